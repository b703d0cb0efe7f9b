/*
 * Same presenter lifecycle as the plain activity base, on top of `BaseAppCompatActivity`.
 * `initViews` gets the presenter from `initPopWindow`, attaches this activity, then runs
 * `initView`. `onDestroy` detaches it after the superclass teardown. A null presenter skips both
 * steps.
 */
package com.cn.melritia.ui.base.mvp;

import com.cn.melritia.contract.base.BaseContract;
import com.cn.melritia.ui.base.BaseAppCompatActivity;

public abstract class MvpBaseAppCompatActivity<P extends BaseContract.BasePresenter> extends BaseAppCompatActivity {
    protected P presenter;

    private void attachPresenter() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    private void detachPresenter() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected abstract P initPopWindow();

    protected abstract void initView();

    @Override
    protected void initViews() {
        // Assigning the field first is required because `attachPresenter` reads it and does
        // nothing while it is null.
        presenter = initPopWindow();
        attachPresenter();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachPresenter();
    }
}
