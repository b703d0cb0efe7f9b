/*
 * Lazy-fragment base that ties a presenter to fragment creation and destruction. `onCreate`
 * obtains it from `createPresenter` and attaches this fragment. `onDestroy` detaches it. The field
 * is marked `@Nullable`, and subclasses should null-check it, because `createPresenter` may return
 * null and the attach and detach steps then do nothing.
 */
package com.cn.melritia.ui.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cn.melritia.contract.base.BaseContract;
import com.cn.melritia.ui.base.BaseLazyFragment;

public abstract class MvpBaseLazyFragmentV4<P extends BaseContract.BasePresenter> extends BaseLazyFragment {

    @Nullable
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

    protected abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        attachPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detachPresenter();
    }
}
