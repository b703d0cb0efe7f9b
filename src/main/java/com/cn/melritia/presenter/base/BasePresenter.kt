package com.cn.melritia.presenter.base

import com.cn.melritia.contract.base.BaseContract

/**
 * @description: Presenter控制器
 */
open class BasePresenter<T : BaseContract.BaseView> : BaseContract.BasePresenter<T> {

    /**
     * Null while no view is attached; callbacks that arrive after detach must go through
     * getView()?. and become no-ops.
     */
    private var view:T? = null

    override fun attachView(view: T) {
        this.view = view
    }

    protected fun getView():T?{
        return view
    }

    override fun detachView() {
        if (view != null) {
            view = null
        }
    }
}
