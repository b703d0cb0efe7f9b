/*
 * Base for RxFragmentActivity screens: onCreate prepares density, inflates getLayoutId, records
 * createTime, registers the activity with MelritiaApplication, applies the status theme and calls
 * initViews with the saved state. onDestroy and the Back key unregister it, and onDestroy also
 * releases ToastUtil before the superclass teardown. As a BaseContract.BaseView it returns itself
 * as lifecycle provider and offers toasts and a popup loading overlay built on first use and shown
 * or hidden via a post to the content view. getResources passes every returned Resources through
 * DisplayUtil.passThroughResources.
 */
package com.cn.melritia.ui.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.contract.base.BaseContract;
import com.cn.melritia.util.AppControlUtils;
import com.cn.melritia.util.DisplayUtil;
import com.cn.melritia.util.PopupWindowTouchInterceptor;
import com.cn.melritia.util.StatusThemeUtils;
import com.cn.melritia.widget.CustomPopWindow;
import com.kingja.loadsir.core.LoadSir;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public abstract class BaseFragmentActivity extends RxFragmentActivity implements BaseContract.BaseView {

    /**
     * 页面创建时间
     */
    public long createTime;
    /**
     * getValue() is called at once, so LoadSir.getDefault() runs during construction.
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
        final View contentView = findViewById(Window.ID_ANDROID_CONTENT);
        // Posting to the content view runs the show or dismiss on the UI thread after the view is
        // attached, even when called from another thread.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    popWindow.showAsDropDown(contentView, 0, 0);
                } else {
                    popWindow.dismiss();
                }
            }
        });
    }

    private void initPopWindow() {
        if (popWindow == null) {
            // Built on the first showPopWindowLoading call and reused, sized to the pair
            // ScreenResolution.getScreenSize returns.
            CustomPopWindow.PopupWindowBuilder builder = new CustomPopWindow.PopupWindowBuilder(getBaseContext());
            builder.setLayoutId(R.layout.loadsir_callback_loading);
            builder.setSize(ScreenResolution.getScreenSize(this).first, ScreenResolution.getScreenSize(this).second);
            builder.setFocusable(true);
            builder.setTouchInterceptor(new PopupWindowTouchInterceptor());
            popWindow = builder.create();
        }
    }
    /*************************
     * loading
     ************************
     */

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    public Resources getResources() {
        Resources resource = super.getResources();
        DisplayUtil.passThroughResources(resource);
        return resource;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only while isLegacyControlDisabled is true and the font scale is not exactly 1 (say 1.3)
        // is getResources called, so passThroughResources runs before the superclass handles the
        // new configuration.
        if (AppControlUtils.isLegacyControlDisabled()) {
            if (!(newConfig.fontScale == 1)) {
                getResources();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDensity precedes setContentView so the layout inflates after it; initViews runs
        // last, once that layout is in place.
        DisplayUtil.initDensity(this);
        setContentView(getLayoutId());
        createTime = System.currentTimeMillis();
        MelritiaApplication.getInstance().addActivity(this);
        StatusThemeUtils.INSTANCE.applyStatusTheme(this);
        // Gets the same bundle onCreate received, null on a fresh start.
        initViews(savedInstanceState);
    }

    protected void onDestroy() {
        MelritiaApplication.getInstance().removeActivity(this);
        ToastUtil.release();
        super.onDestroy();
    }

    /**
     * Back also removes this activity from the application list.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MelritiaApplication.getInstance().removeActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return this;
    }

    @Override
    public void showMsgToast(String str) {
        ToastUtil.showToast(this, str);
    }

    @Override
    public void showPopWindowLoading(boolean isVisible) {
        initPopWindow();
        setPopWindowVisible(isVisible);
    }

    @Override
    public void showMsgToast(int resId) {
        try {
            // An unknown resource id or other failure is printed and no toast is shown.
            ToastUtil.showToast(this, getResources().getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
