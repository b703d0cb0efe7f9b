/*
 * Fragment-activity base that builds and attaches a presenter inside `initViews(Bundle)` and
 * detaches it on destroy. The saved-instance bundle is passed through unchanged to the subclass's
 * `initView`. That call comes after `initPopWindow` has produced the presenter and this activity
 * is attached to it, so restoration code can use the presenter.
 */
package com.cn.melritia.ui.base.mvp;

import android.os.Bundle;

import com.cn.melritia.contract.base.BaseContract;
import com.cn.melritia.ui.base.BaseFragmentActivity;

public abstract class MvpBaseFragmentActivity<P extends BaseContract.BasePresenter> extends BaseFragmentActivity {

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

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachPresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        presenter = initPopWindow();
        attachPresenter();
        // `savedInstanceState` is forwarded as received. It is null on a fresh start.
        initView(savedInstanceState);
    }
}
