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

  /** Nothing to load on first show: the activity hands each page its profile through loadAnchorInfo. */
  override fun lazyLoad() {
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
