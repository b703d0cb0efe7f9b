/*
 * Pairs a view and an empty presenter for the photo tab of a user's personal center, where the
 * view only takes a nullable anchor.
 */
package com.cn.melritia.contract.fragment

import com.cn.melritia.contract.base.BaseContract
import com.cn.melritia.entity.Anchorinfo

/**
 * @描述:Presenter Contract
 */
class PersonalCenterUserPhotoContract {

    interface View : BaseContract.BaseView {

        fun showAnchorInfo(anchor: Anchorinfo?)

    }

    interface Presenter : BaseContract.BasePresenter<View> {

    }
}
