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
    protected var mView:T? = null
        private set

    /** The same view under the name some presenters read it by. */
    protected val view:T?
        @JvmName("currentView") get() = mView

    override fun attachView(view: T) {
        this.mView = view
    }

    protected fun getView():T?{
        return mView
    }

    override fun detachView() {
        if (mView != null) {
            mView = null
        }
    }
}
