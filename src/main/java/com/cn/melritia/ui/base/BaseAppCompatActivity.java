/*
 * Base for RxAppCompatActivity screens: onCreate sets the layout from getLayoutId2, registers the
 * activity with MelritiaApplication, applies the status theme and calls initViews last; onDestroy
 * unregisters it and releases ToastUtil before the superclass teardown. It serves
 * BaseContract.BaseView with itself as lifecycle provider, toasts by string or resource id, and a
 * popup loading overlay built on first use. getResources hands every result to
 * DisplayUtil.passThroughResources, which onConfigurationChanged relies on when the font scale
 * changes.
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
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public abstract class BaseAppCompatActivity extends RxAppCompatActivity implements BaseContract.BaseView   {
    /**
     * Resolved at construction by the immediate getValue() call.
     */
    private LoadSir loadSir = LazyKt.lazy(new Function0<LoadSir>() {
        @Override
        public LoadSir invoke() {
            return LoadSir.getDefault();
        }
    }).getValue();

    protected abstract int getLayoutId2();

    protected abstract void initViews();

    /*************************
     * loading
     ************************
     */
    private CustomPopWindow popWindow = null;

    private void setPopWindowVisible(final boolean visible){
        final View contentView = findViewById(Window.ID_ANDROID_CONTENT);
        // Show and dismiss are posted to the content view so they run on the UI thread after it is
        // attached, whichever thread calls showPopWindowLoading.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if(visible){
                    popWindow.showAsDropDown(contentView,0,0);
                }else{
                    popWindow.dismiss();
                }
            }
        });
    }

    private void initPopWindow(){
        // Created once with the screen size from ScreenResolution, then reused for every later
        // show or hide.
        if(popWindow==null){
            CustomPopWindow.PopupWindowBuilder  builder = new CustomPopWindow.PopupWindowBuilder(getBaseContext());
            builder.setLayoutId(R.layout.loadsir_callback_loading);
            builder.setSize(ScreenResolution.getScreenSize(this).first,ScreenResolution.getScreenSize(this).second);
            builder.setFocusable(true);
            builder.setTouchInterceptor(new PopupWindowTouchInterceptor());
            popWindow = builder.create();
        }
    }
    /*************************
     * loading
     ************************
     */

    public Resources getResources() {
        Resources resource = super.getResources();
        DisplayUtil.passThroughResources(resource);
        return resource;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (AppControlUtils.isLegacyControlDisabled()) {
            // A font scale other than exactly 1 makes getResources run its pass-through step
            // before super.onConfigurationChanged, but only while isLegacyControlDisabled returns
            // true.
            if (!(newConfig.fontScale == 1)) {
                getResources();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDensity comes before setContentView so inflation happens after it; initViews runs
        // once the layout from getLayoutId2 is in place.
        DisplayUtil.initDensity(this);
        setContentView(getLayoutId2());
        long startActivityTime = System.currentTimeMillis();
        MelritiaApplication.getInstance().addActivity(this);
        StatusThemeUtils.INSTANCE.applyStatusTheme(this);
        initViews();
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
        // MobclickAgent.onPause here and onResume below bracket each period the activity is in the
        // foreground, for analytics sessions.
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
    public void showMsgToast(int resId){
        try {
            // Failures such as an unknown resource id are printed, and no toast is shown.
            ToastUtil.showToast(this,getResources().getString(resId));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
