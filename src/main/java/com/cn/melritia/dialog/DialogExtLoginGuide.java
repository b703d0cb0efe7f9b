/*
 * Shows a centered dialog that guides the user toward another login method, and its hint text and
 * confirm button depend on a numeric login type. The constructor loads the layout with
 * setWidthFromScreen and then binds the views, so updateLoginType can only be called after
 * construction because it writes to mHintText and mEnsureButton. Pressing confirm passes the
 * stored type to GuideCallBack and closes the dialog. The stored type stays at 1 until
 * updateLoginType changes it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 *
 * 类描述: 外部登录引导弹窗
 * 功能详细描述:用于引导用户选择允许带的第三方登录客户端登录
 */
public class DialogExtLoginGuide extends DialogBase {
    // 默认为手机
    private int mLoginType = 1;
    private TextView mEnsureButton;
    private GuideCallBack mCallBack;
    private TextView mHintText;

    public DialogExtLoginGuide(Context context, int theme, GuideCallBack callBack) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.dialog_ext_login_guide, Gravity.CENTER);
        mCallBack = callBack;
        initViews();
    }

    /**
     * Types 3, 4 and 1 each set the hint, the button label and the button background. Any other
     * value is still stored, but the views keep their earlier text, so the callback later gets
     * that value alongside the old label.
     */
    public void updateLoginType(int loginType) {
        mLoginType = loginType;
        if (3 == loginType) {
            mHintText.setText(String.format(getContext().getString(R.string.ext_login_guide_hint), "微信客户端"));
            mEnsureButton.setText("使用QQ登录");
            mEnsureButton.setBackgroundResource(R.drawable.force_launch_item_blue_r20);
        } else if (4 == loginType) {
            mHintText.setText(String.format(getContext().getString(R.string.ext_login_guide_hint), "QQ客户端"));
            mEnsureButton.setText("使用微信登录");
            mEnsureButton.setBackgroundResource(R.drawable.force_launch_item_green_r20);
        } else if (1 == loginType) {
            mHintText.setText(String.format(getContext().getString(R.string.ext_login_guide_hint), "QQ客户端或微信客户端"));
            mEnsureButton.setText("手机登录");
            mEnsureButton.setBackgroundResource(R.drawable.force_launch_item_orange_r20);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (com.jj.shows.R.id.close == v.getId()) {
            dismiss();
        } else if (com.jj.shows.R.id.ensure == v.getId()) {
            // Passes the value last given to updateLoginType, or 1 if it was never called, and
            // dismisses only after the callback returns.
            mCallBack.onLoginTypeSelected(mLoginType);
            dismiss();
        }
    }

    private void initViews() {
        // Relies on the layout that the constructor set just before this call.
        mEnsureButton = (TextView) findViewById(com.jj.shows.R.id.ensure);
        mHintText = (TextView) findViewById(com.jj.shows.R.id.textView);
        findViewById(com.jj.shows.R.id.close).setOnClickListener(this);
        mEnsureButton.setOnClickListener(this);
    }

    public interface GuideCallBack {
        /**
         * 选中登录类型
         */
        void onLoginTypeSelected(int loginType);
    }
}
