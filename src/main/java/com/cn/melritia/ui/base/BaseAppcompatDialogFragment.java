/*
 * Base for bottom-anchored dialog fragments: onCreateView inflates getLayoutId into rootView and
 * sets the dialog window to bottom-centre gravity with no title. onViewCreated hands the view to
 * initViews and then posts resizeRootView, which sets rootView's height to the display height
 * minus getBottomOffset, and onResume makes the window full width with a transparent background.
 * As a BaseContract.BaseView it supplies itself as lifecycle provider, toasts, and a popup loading
 * overlay anchored to the fragment view. Page views are reported to MobclickAgent under the class
 * name.
 */
package com.cn.melritia.ui.base;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.R;
import com.cn.melritia.contract.base.BaseContract;
import com.cn.melritia.util.PopupWindowTouchInterceptor;
import com.cn.melritia.widget.CustomPopWindow;
import com.kingja.loadsir.core.LoadSir;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment;
import com.umeng.analytics.MobclickAgent;

import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public abstract class BaseAppcompatDialogFragment extends RxAppCompatDialogFragment implements BaseContract.BaseView {

    protected View rootView;

    /**
     * getValue() runs immediately, so LoadSir.getDefault() is called when the fragment is
     * constructed.
     */
    private LoadSir loadSir = LazyKt.lazy(new Function0<LoadSir>() {
        @Override
        public LoadSir invoke() {
            return LoadSir.getDefault();
        }
    }).getValue();

    /*************************
     * loading
     ************************
     */
    private CustomPopWindow popWindow = null;

    private void setPopWindowVisible(final boolean visible) {
        // With no fragment view there is nothing to anchor to, so the call is dropped; getView()
        // is read again when the posted task runs.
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
        // Built once from the fragment's context, sized by ScreenResolution.getScreenSize, and
        // reused afterwards.
        if (popWindow == null) {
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.currentTimeMillis();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Gravity and the no-title feature are set here because requestFeature must come before
        // the dialog's content view is set, which happens after onCreateView returns.
        getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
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
        // Page end here pairs with page start in onResume, both keyed by the concrete class name.
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        // Reapplied on every resume: full width, content height and a transparent window
        // background, so only the inflated layout draws; resizeRootView then sets rootView's own
        // height.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
        // Posted so the resize runs after initViews has finished and once rootView is attached to
        // the dialog.
        view.post(new Runnable() {

            @Override
            public void run() {
                resizeRootView();
            }
        });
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

    @Override
    public void showMsgToast(int resId) {
        try {
            ToastUtil.showToast(getContext(), getResources().getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 底部间距
     */
    private int bottomOffset = 0;

    /**
     * Returns 0 because bottomOffset is never reassigned; a subclass overriding it reserves that
     * many pixels, since getDialogHeight subtracts the value.
     */
    public int getBottomOffset() {
        return bottomOffset;
    }


    /**
     * 获取dialog显示的高度
     */
    private int getDialogHeight() {
        if (getContext() != null) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getSize(size);
                // Example: a display 2340 pixels tall with offset 0 gives 2340, and with offset
                // 200 gives 2140; without a context or WindowManager 1920 is returned.
                return size.y - getBottomOffset();
            }
        }
        return 1920;
    }

    /**
     * 调整布局高度
     */
    public void resizeRootView() {
        // Changes rootView's existing layout params, so it depends on the view being attached,
        // which the post in onViewCreated ensures.
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = getDialogHeight();
        rootView.setLayoutParams(params);
    }
}
