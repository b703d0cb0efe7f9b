/*
 * Pairs a view and an empty presenter for the place page, where the view takes a nullable list of
 * guide info or a nullable request exception.
 */
package com.cn.melritia.contract.fragment

import com.cn.melritia.contract.base.BaseContract
import com.cn.melritia.entity.AnchorGuideInfo

/**
 * @描述:Presenter Contract
 */
class PlaceContract {

    interface View : BaseContract.BaseView {

        fun showGuideInfo(guides: ArrayList<AnchorGuideInfo>?)

        fun onRequestError(e: Exception?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {

    }
}
