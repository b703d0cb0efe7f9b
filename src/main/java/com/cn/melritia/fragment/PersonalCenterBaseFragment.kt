package com.cn.melritia.fragment

import com.cn.melritia.contract.base.BaseContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.ui.base.mvp.MvpBaseLazyFragmentV4

/**
 * Subclasses are pages of the personal center that get the profile they show through
 * loadAnchorInfo.
 */
abstract class PersonalCenterBaseFragment<P : BaseContract.BasePresenter<*>> : MvpBaseLazyFragmentV4<P>() {

  /**
   * The anchor info may be null when the profile has not been loaded yet.
   */
  abstract fun loadAnchorInfo(anchorInfo: Anchorinfo?)

  /** The profile the activity loaded before the pager made this page (and its presenter). */
  var loadedAnchorInfo: Anchorinfo? = null

  /** On first show the page takes the profile the activity loaded before it existed. */
  override fun lazyLoad() {
    loadedAnchorInfo?.let { loadAnchorInfo(it) }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
