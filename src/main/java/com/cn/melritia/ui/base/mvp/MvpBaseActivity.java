/*
 * Base activity that creates its presenter when the views are set up and releases it on destroy.
 * `initViews` asks the subclass for the presenter through `initPopWindow`, attaches this activity
 * to it, then calls `initView`. `onDestroy` detaches it again. A null presenter is allowed and
 * skips both calls.
 */
package com.cn.melritia.ui.base.mvp;

import com.cn.melritia.contract.base.BaseContract;
import com.cn.melritia.ui.base.BaseActivity;

public abstract class MvpBaseActivity<P extends BaseContract.BasePresenter> extends BaseActivity {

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
    protected void onDestroy() {
        super.onDestroy();
        detachPresenter();
    }

    @Override
    protected void initViews() {
        // The presenter is attached before `initView` runs, so code in `initView` can already call
        // into an attached presenter.
        presenter = initPopWindow();
        attachPresenter();
        initView();
    }
}
