/*
 * Support-fragment base that builds its presenter in `onCreate` via `initPopWindow` and attaches
 * the fragment right away. It detaches in `onDestroy`. The presenter therefore spans the whole
 * fragment instance, not each view creation. A null presenter skips both calls.
 */
package com.cn.melritia.ui.base.mvp;

import android.os.Bundle;

import com.cn.melritia.contract.base.BaseContract;
import com.cn.melritia.ui.base.BaseFragment;

public abstract class MvpBaseFragmentV4<P extends BaseContract.BasePresenter> extends BaseFragment {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initPopWindow();
        attachPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detachPresenter();
    }
}
