/*
 * Base MVP contract: a presenter receives its view through attachView and drops it with
 * detachView. Every view shows toasts, a loading popup, and exposes an RxLifecycle provider.
 */
package com.cn.melritia.contract.base;

import com.trello.rxlifecycle2.LifecycleProvider;

public interface BaseContract {

    interface BasePresenter<T extends BaseView> {

        void attachView(T view);

        void detachView();

    }

    interface BaseView {

        void showMsgToast(String msg);

        void showMsgToast(int msg);

        void showPopWindowLoading(boolean isShow);

        LifecycleProvider getLifecycleProvider();

    }

}
