/*
 * Runs a two-step check before a password login may go on. requestCode has the backend send an SMS
 * code to the typed phone, and submitCode sends that phone and code with the userId passed in at
 * start. Both calls go through the MelriTiaManager singleton under TAG, and each shows the
 * progress view that every callback hides again. Only a status-0 answer closes the screen, and no
 * result is set for the starter.
 */
package com.cn.melritia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * A password login from a new device (status 2097) is verified here: a code goes to the phone
 * bound to the account ("safePhoneTip" shows it masked) and U274 checks it; the user then logs in
 * again.
 */
public class ForceLoginValidateActivity extends YActivity {
    private static final String TAG = ForceLoginValidateActivity.class.getSimpleName();

    /**
     * Comes only from the start extra, so it is null if the screen was opened without it; it is
     * sent unchanged with the code.
     */
    private String userId;
    private EditText phoneInput;
    private EditText codeInput;

    public static void start(Context context, String userId, String safePhoneTip) {
        Intent intent = new Intent(context, ForceLoginValidateActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("safePhoneTip", safePhoneTip);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_login_validate);
        registerActivity();
        initTitleBar();
        setTitleText(getString(R.string.loginValidate_title));
        userId = getIntent().getStringExtra("userId");
        // A missing tip becomes an empty string, so the format never prints the word null.
        String tip = getIntent().getStringExtra("safePhoneTip");
        ((TextView) findViewById(R.id.loginValidate_tip)).setText(
                getString(R.string.loginValidate_tip, tip == null ? "" : tip));
        phoneInput = (EditText) findViewById(R.id.loginValidate_phone);
        codeInput = (EditText) findViewById(R.id.loginValidate_code);
        findViewById(R.id.loginValidate_getCode).setOnClickListener(this);
        findViewById(R.id.loginValidate_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginValidate_getCode) {
            requestCode();
        } else if (v.getId() == R.id.loginValidate_submit) {
            submitCode();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Checks only that the trimmed phone is not blank. The reply goes to SendCodeCallback, which
     * hides the progress view and picks the toast.
     */
    private void requestCode() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.error_field_required));
            return;
        }
        showProgress(true);
        MelriTiaManager.getInstance().postMobileOnly(this, TAG, phone, new SendCodeCallback(this));
    }

    /**
     * Checks the phone before the code, so with both blank only the phone field shows its error;
     * both values are trimmed before sending.
     */
    private void submitCode() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.error_field_required));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            codeInput.setError(getString(R.string.error_field_required));
            return;
        }
        showProgress(true);
        MelriTiaManager.getInstance().postUserVerifyCode(this, TAG, userId, phone, code, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only hides the progress view; the inputs stay filled so the
                // user can retry.
                showProgress(false);
            }

            @Override
            public void onResponse(String response, int id) {
                showProgress(false);
                Result result = JsonUtil.parseJSonObject(Result.class, response);
                // Status 0 means verified, so the screen toasts and closes. Another status shows
                // the answer's decr, and an unparsable answer (null) shows nothing.
                if (result != null && result.status == 0) {
                    showMsgToast(R.string.loginValidate_succeed);
                    exitActivity();
                } else if (result != null) {
                    showMsgToast(result.decr);
                }
            }
        });
    }
}
