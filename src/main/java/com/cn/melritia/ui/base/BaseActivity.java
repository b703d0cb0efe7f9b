/*
 * Base for plain RxActivity screens: onCreate inflates getLayoutId, registers the activity with
 * MelritiaApplication, applies the status theme and calls initViews last, while onDestroy and the
 * Back key unregister it. Presenters drive the screen through BaseContract.BaseView, which it
 * serves with itself as lifecycle provider, toasts, a popup loading overlay and a LoadSir loading
 * state. The overlay is built on first use and shown or hidden from a task posted to the content
 * view. Every getResources call passes its result through DisplayUtil.passThroughResources.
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
import com.cn.melritia.widget.loadsir.LoadingCallback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.components.RxActivity;
import com.umeng.analytics.MobclickAgent;

import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public abstract class BaseActivity extends RxActivity implements BaseContract.BaseView {

    /**
     * getValue() is called right away, so LoadSir.getDefault() runs when the activity is
     * constructed, not on first use.
     */
    private LoadSir loadSir = LazyKt.lazy(new Function0<LoadSir>() {
        @Override
        public LoadSir invoke() {
            return LoadSir.getDefault();
        }
    }).getValue();

    /**
     * Registered by the first showLoading call on the object given then; later calls reuse it
     * whatever object they pass.
     */
    private LoadService loadService;

    /**
     * 页面启动时间
     */
    public long startActivityTime;

    /*************************
     * loading
     ************************
     */
    private CustomPopWindow popWindow = null;

    private void setPopWindowVisible(final boolean visible){
        final View contentView = findViewById(Window.ID_ANDROID_CONTENT);
        // View.post runs the task on the UI thread once the content view is attached, so the call
        // also works from other threads and before attachment.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if(visible){
                    // popWindow is set here because showPopWindowLoading calls initPopWindow
                    // before this method.
                    popWindow.showAsDropDown(contentView,0,0);
                }else{
                    popWindow.dismiss();
                }
            }
        });
    }

    private void initPopWindow(){
        // Built once and reused: sized to the two values ScreenResolution.getScreenSize returns,
        // focusable, with touches routed through PopupWindowTouchInterceptor.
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


    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public Resources getResources() {
        Resources resource = super.getResources();
        DisplayUtil.passThroughResources(resource);
        return resource;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources runs only when isLegacyControlDisabled is true and the new font scale
        // differs from 1 (1.15 does, 1.0 does not), so passThroughResources sees the resources
        // before the superclass applies the change.
        if (AppControlUtils.isLegacyControlDisabled()) {
            if (!(newConfig.fontScale == 1)) {
                getResources();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Density setup precedes setContentView so the layout inflates after it; initViews comes
        // last so subclasses can find views in that layout.
        DisplayUtil.initDensity(this);
        setContentView(getLayoutId());
        startActivityTime = System.currentTimeMillis();
        MelritiaApplication.getInstance().addActivity(this);
        StatusThemeUtils.INSTANCE.applyStatusTheme(this);
        initViews();
    }

    protected void onDestroy() {
        MelritiaApplication.getInstance().removeActivity(this);
        super.onDestroy();
        releaseToast();
    }

    /**
     * Back removes the activity from the application list before default handling; finishing by
     * other means removes it in onDestroy.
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

    public void releaseToast() {
        ToastUtil.release();
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return this;
    }

    public void showLoading(Object object, boolean show) {
        if (loadService == null) {
            loadService = loadSir.register(object);
        }

        // true shows LoadingCallback over the target; false shows SuccessCallback, LoadSir's state
        // for the target's own content.
        loadService.showCallback(show ? LoadingCallback.class : SuccessCallback.class);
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
        // An unknown id or any other failure is printed and no toast appears.
        try {
            ToastUtil.showToast(this,getResources().getString(resId));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
