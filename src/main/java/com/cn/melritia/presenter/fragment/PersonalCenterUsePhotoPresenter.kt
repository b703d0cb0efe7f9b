/*
 * Holds the anchor for the photo tab and forwards it to the view; nothing is loaded here.
 */
package com.cn.melritia.presenter.fragment

import com.cn.melritia.contract.fragment.PersonalCenterUserPhotoContract
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.presenter.base.BasePresenter

class PersonalCenterUsePhotoPresenter : BasePresenter<PersonalCenterUserPhotoContract.View>(), PersonalCenterUserPhotoContract.Presenter {

    // 当前用户主播信息
    private var anchorInfo : Anchorinfo? = null

    /**
     * Stores even a null anchor and only reaches the view when one is attached.
     */
    fun setAnchorInfo(anchorInfo: Anchorinfo?) {
        this.anchorInfo = anchorInfo

        mView?.showAnchorInfo(anchorInfo)
    }

}
