/*
 * Bottom-anchored login dialog that collects an account and password, prefilled from saved values,
 * and passes the outcome to an OnLoginDialogResultListener. The window carries FLAG_SECURE, so its
 * contents are kept out of screenshots and off non-secure displays. The retrieve-password,
 * register and auto-login links dismiss the dialog before notifying the listener, while
 * attemptLogin validates the fields first and forwards credentials only when every check passes.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;

/**
 * 登录对话框
 */
public class DialogLogin extends DialogBase {

    private EditText userNameInput, passwordInput;
    /**
     * Passed to onLogin as isSaveUserName; isAccountValid overwrites it on each attempt that
     * reaches the account check.
     */
    private boolean rememberAccount = true;
    /**
     * May be null; each callback site checks before calling it.
     */
    private OnLoginDialogResultListener resultListener;

    public DialogLogin(Context context, int theme, OnLoginDialogResultListener listener) {
        super(context, theme);
        if (getWindow() != null)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        this.resultListener = listener;
        setWidthFromScreen(context, R.layout.dialog_login, Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        TextView cancelBtn = (TextView) findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        userNameInput = findViewById(com.jj.shows.R.id.user_name_input);
        passwordInput = findViewById(R.id.user_pw_input);

        // Saved values prefill the fields only when YValidateUtil reports them non-empty;
        // otherwise the inputs keep their layout defaults.
        String username = LocalUserInfo.getInstance(getContext()).getStringValue("username");
        if (!YValidateUtil.isEmpty(username)) {
            userNameInput.setText(username);
        }
        // A saved pw2 value fills the password field.
        String pw2 = LocalUserInfo.getInstance(getContext()).getStringValue("pw2");
        if (!YValidateUtil.isEmpty(pw2)) {
            passwordInput.setText(pw2);
        }
        Button loginBtn = findViewById(com.jj.shows.R.id.loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        TextView retrievePW = (TextView) findViewById(R.id.user_pw_retrievePW);
        retrievePW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (resultListener != null) {
                    resultListener.onRetrievePassword();
                }
            }
        });

        TextView userRegister = (TextView) findViewById(R.id.user_register);
        userRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (resultListener != null) {
                    resultListener.onRegister();
                }
            }
        });
        TextView autoLoginBtn = (TextView) findViewById(R.id.autoLoginBtn);
        autoLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (resultListener != null) {
                    resultListener.onAutoLogin(6);
                }
            }
        });
        // The auto-login entry is shown only when Utils.isTrueFlag() returns true.
        autoLoginBtn.setVisibility(Utils.isTrueFlag() ? View.VISIBLE : View.GONE);
    }


    /**
     * Clears old errors, then checks in order: empty account, empty password, account check,
     * password length. Only the first failure is flagged and focused, so with both fields empty
     * only the account is marked. When all pass, the dialog closes and onLogin gets the untrimmed
     * text.
     */
    public void attemptLogin() {
        userNameInput.setError(null);
        passwordInput.setError(null);

        String account = userNameInput.getText().toString();
        String password = passwordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(account)) {
            userNameInput.setError(getContext().getString(R.string.error_field_required));
            focusView = userNameInput;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getContext().getString(R.string.error_field_required));
            focusView = passwordInput;
            cancel = true;
        } else if (!isAccountValid(account)) {
            // 验证账号
            userNameInput.setError(getContext().getString(R.string.error_invalid_account));
            focusView = userNameInput;
            cancel = true;
        } else if (!isPasswordValid(password)) {
            // 验证密码
            passwordInput.setError(getContext().getString(R.string.error_invalid_password));
            focusView = passwordInput;
            cancel = true;
        }
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            dismiss();
            if (null != resultListener) {
                resultListener.onLogin(account, password, rememberAccount);
            }
        }
    }

    /**
     * Requires at least six characters: "12345" fails, "123456" passes.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 5;
    }

    /**
     * Always accepts the account. The YValidateUtil.isEmpty result only decides whether the username
     * should be saved.
     */
    private boolean isAccountValid(String account) {
        // Reached only after TextUtils.isEmpty has rejected an empty account in attemptLogin.
        if (YValidateUtil.isEmpty(account)) {
            rememberAccount = true;
            return true;
        }
        rememberAccount = false;
        return true;
    }

    /**
     * Implemented by the caller to act on each dialog outcome; the dialog performs no login
     * itself.
     */
    public interface OnLoginDialogResultListener {
        void onRetrievePassword();

        void onLogin(String username, String password, boolean isSaveUserName);

        void onRegister();

        void onAutoLogin(int type);

    }

}
