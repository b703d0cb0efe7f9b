/*
 * Base for support-library fragments: onCreate stamps createTime, onCreateView inflates
 * getLayoutId into rootView, and onViewCreated passes the view to initViews. Presenters use it as
 * a BaseContract.BaseView with itself as lifecycle provider, toasts, a popup loading overlay
 * anchored to the fragment view, and LoadSir states. One LoadService, registered on the first
 * showLoading, showError or showEmpty call, switches its target between loading, content, error
 * and empty layouts, and reload taps reach onReload2. Page start and end go to MobclickAgent under
 * the class name.
 */
package com.cn.melritia.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.R;
import com.cn.melritia.contract.base.BaseContract;
import com.cn.melritia.util.PopupWindowTouchInterceptor;
import com.cn.melritia.widget.CustomPopWindow;
import com.cn.melritia.widget.loadsir.EmptyCallback;
import com.cn.melritia.widget.loadsir.ErrorCallback;
import com.cn.melritia.widget.loadsir.LoadingCallback;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public abstract class BaseFragment extends RxFragment implements BaseContract.BaseView {

    protected View rootView;

    /**
     * 界面创建时间
     */
    public long createTime;

    /** The fragment's view; throws when it has not been created (yet). */
    @NonNull
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    /**
     * getValue() runs immediately, so the default LoadSir is fetched when the fragment is
     * constructed.
     */
    private LoadSir loadSir = LazyKt.lazy(new Function0<LoadSir>() {
        @Override
        public LoadSir invoke() {
            return LoadSir.getDefault();
        }
    }).getValue();

    /**
     * Shared by showLoading, showError and showEmpty; the target passed on the first of those
     * calls stays registered, and objects passed on later calls are ignored.
     */
    private LoadService loadService;

    /*************************
     * loading
     ************************
     */
    private CustomPopWindow popWindow = null;

    private void setPopWindowVisible(final boolean visible) {
        // Dropped when the fragment has no view; the posted task reads getView() again when it
        // runs.
        if(getView()==null) return;
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    popWindow.showAsDropDown(getView(), 0, 0);
                } else {
                    popWindow.dismiss();
                }
            }
        });
    }

    private void initPopWindow() {
        if (popWindow == null) {
            // Created once with the fragment's context and screen size, then reused.
            CustomPopWindow.PopupWindowBuilder builder = new CustomPopWindow.PopupWindowBuilder(getContext());
            builder.setLayoutId(R.layout.loadsir_callback_loading);
            builder.setSize(ScreenResolution.getScreenSize(getContext()).first, ScreenResolution.getScreenSize(getContext()).second);
            builder.setFocusable(true);
            builder.setTouchInterceptor(new PopupWindowTouchInterceptor());
            popWindow = builder.create();
        }
    }

    /*************************
     * loading
     ************************
     */

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected abstract int getLayoutId();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded in onCreate, before the view is inflated.
        createTime = System.currentTimeMillis();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtil.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Subclasses receive the view right after onCreateView, the same object kept in rootView.
        initViews(view, savedInstanceState);
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return this;
    }

    @Override
    public void showMsgToast(String str) {
        ToastUtil.showToast(getContext(), str);
    }

    @Override
    public void showPopWindowLoading(boolean isVisible) {
        initPopWindow();
        setPopWindowVisible(isVisible);
    }

    public void showContent(Object object){
    }

    public void showLoading(Object object, boolean show) {
        initLoadService(object);
        // true shows LoadingCallback over the target, false restores its content via
        // SuccessCallback.
        loadService.showCallback(show ? LoadingCallback.class : SuccessCallback.class);
    }

    private void initLoadService(Object object) {
        if (loadService == null) {
            // The listener forwards reload taps on the registered target to onReload2, which does
            // nothing unless a subclass overrides it.
            loadService = loadSir.register(object, new Callback.OnReloadListener() {
                @Override
                public void onReload(View view) {
                    onReload2(view);
                }
            });
        }
    }

    public void onReload2(View view) {

    }

    @Override
    public void showMsgToast(int resId) {
        try {
            // An unknown resource id or other failure is printed and no toast is shown.
            ToastUtil.showToast(getContext(), getResources().getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The retry state over the same target as showLoading; a tap on it calls onReload2. */
    public void showError(Object object) {
        initLoadService(object);
        loadService.showCallback(ErrorCallback.class);
    }

    public void showEmpty(Object object) {
        initLoadService(object);
        // Reuses the same LoadService as showLoading, so the empty layout replaces whichever state
        // the target is in.
        loadService.showCallback(EmptyCallback.class);
    }
}
