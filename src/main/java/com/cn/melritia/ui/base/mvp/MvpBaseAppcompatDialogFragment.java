/*
 * Dialog-fragment base that ties a presenter to the fragment's create and destroy callbacks. In
 * `onCreate` the subclass supplies the presenter through `getDialogHeight`, and the private
 * `initPopWindow` attaches this fragment to it. `onDestroy` detaches it. A null presenter turns
 * both into no-ops.
 */
package com.cn.melritia.ui.base.mvp;

import android.os.Bundle;

import com.cn.melritia.contract.base.BaseContract;
import com.cn.melritia.ui.base.BaseAppcompatDialogFragment;

public abstract class MvpBaseAppcompatDialogFragment<P extends BaseContract.BasePresenter> extends BaseAppcompatDialogFragment {

    protected P presenter;

    private void initPopWindow() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    private void detachPresenter() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Called once per `onCreate`; may return null when the dialog needs no presenter.
     */
    protected abstract P getDialogHeight();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the superclass `onCreate`, so anything that base class sets up is
        // already in place when the presenter is built and attached.
        presenter = getDialogHeight();
        initPopWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detachPresenter();
    }
}
