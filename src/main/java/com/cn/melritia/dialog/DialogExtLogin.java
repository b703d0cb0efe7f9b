/*
 * Bottom sheet of login choices that forwards each tap to an OnExtLoginListener. The register and
 * account buttons call their own listener methods. Five other buttons share LoginTypeClick, each
 * built with a fixed integer that is passed to onExtLoginType. Every handler dismisses first and
 * skips the call when no listener was set.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogExtLogin extends DialogBase {

    /**
     * May be null; each click handler checks it before calling.
     */
    OnExtLoginListener listener;

    public DialogExtLogin(Context context, int theme, OnExtLoginListener listener) {
        super(context, theme);
        this.listener = listener;
        setWidthFromScreen(context, R.layout.dialog_ext_login, Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.extLogin_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (listener != null) {
                    listener.onExtRegister();
                }
            }
        });
        findViewById(R.id.extLogin_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if (listener != null) {
                    listener.onSwitchAccountLogin();
                }
            }
        });
        // These integers are the values onExtLoginType receives. Only 3, 4, 5, 6 and 8 can come
        // from this dialog, so 7 never arrives from here.
        findViewById(R.id.extLogin_wechat).setOnClickListener(new LoginTypeClick(3));
        findViewById(R.id.extLogin_weibo).setOnClickListener(new LoginTypeClick(4));
        findViewById(R.id.extLogin_qq).setOnClickListener(new LoginTypeClick(5));
        findViewById(R.id.extLogin_device).setOnClickListener(new LoginTypeClick(6));
        findViewById(R.id.extLogin_sinaWeibo).setOnClickListener(new LoginTypeClick(8));
    }

    /**
     * Login type N: dismisses first, then passes N to the listener if set.
     */
    private class LoginTypeClick implements View.OnClickListener {
        /**
         * Fixed per instance, so each button always reports the value it was built with.
         */
        private final int loginType;

        LoginTypeClick(int loginType) {
            this.loginType = loginType;
        }

        @Override
        public void onClick(View v) {
            dismiss();

            if (listener != null) {
                listener.onExtLoginType(loginType);
            }
        }
    }

    /**
     * onExtLoginType receives the tapped button's fixed integer; the other two methods take no
     * arguments.
     */
    public interface OnExtLoginListener {
        public void onExtLoginType(int loginType);

        public void onExtRegister();

        public void onSwitchAccountLogin();

    }
}
