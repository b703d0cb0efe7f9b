/*
 * Contract for the popular dynamics page, where the view adds nothing to the base view and the
 * presenter only exposes releaseTopic.
 */
package com.cn.melritia.contract.activity

import com.cn.melritia.contract.base.BaseContract

/**
 * 动态热门页
 */
class DynamicPopularContract {

    interface View : BaseContract.BaseView {

    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun releaseTopic()
    }
}
