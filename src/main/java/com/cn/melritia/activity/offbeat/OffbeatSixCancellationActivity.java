/*
 * Runs account cancellation in two server steps on one screen. The code button sends an SMS code
 * to the typed phone. Submit checks the phone through CancellationModel and, once the model
 * reports success, applies the cancellation. The activity is the model's listener, so each step's
 * outcome arrives in the callbacks below. The progress indicator is shown at submit and hidden on
 * any failure or on final success.
 */
package com.cn.melritia.activity.offbeat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cn.melritia.R;
import com.cn.melritia.activity.SendCodeCallback;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.model.CancellationModel;


/**
 * Account cancellation from the account security screen: the phone bound to the account is
 * checked (CancellationModel.verifyCancellation), then the cancellation is applied (U188) with the
 * SMS code and the reason; success hands "cancellation" back to the caller.
 */
public class OffbeatSixCancellationActivity extends YActivity implements CancellationModel.OnCancellationListener {
    /**
     * Log tag passed with the code request.
     */
    private static final String TAG = OffbeatSixCancellationActivity.class.getSimpleName();

    private CancellationModel model;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText reasonInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offbeat_six_cancellation);
        registerActivity();
        initTitleBar();
        setTitleText(getString(R.string.cancellation_title));
        model = new CancellationModel(this, this);
        phoneInput = (EditText) findViewById(R.id.cancellation_phone);
        codeInput = (EditText) findViewById(R.id.cancellation_code);
        reasonInput = (EditText) findViewById(R.id.cancellation_reason);
        findViewById(R.id.cancellation_getCode).setOnClickListener(this);
        findViewById(R.id.cancellation_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancellation_getCode) {
            requestCode();
        } else if (v.getId() == R.id.cancellation_submit) {
            // Phone and code must be non-blank after trimming; the reason may be empty and is sent
            // as it is.
            if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                phoneInput.setError(getString(R.string.error_field_required));
            } else if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                codeInput.setError(getString(R.string.error_field_required));
            } else {
                showProgress(true);
                model.verifyCancellation(phoneInput.getText().toString().trim());
            }
        } else {
            // Any other view falls through to YActivity's click handling.
            super.onClick(v);
        }
    }

    private void requestCode() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.error_field_required));
            return;
        }
        // Sends only the phone; the reply is handled by SendCodeCallback, not by this screen.
        MelriTiaManager.getInstance().postMobileOnly(this, TAG, phone, new SendCodeCallback(this));
    }

    @Override
    public void onStatusLoaded(Result codeResult, boolean anchor) {
    }

    @Override
    public void onVerifySucceeded() {
        // The fields are read again here, so the apply step sends what they hold when verification
        // returns; the first argument is always 1.
        model.applyCancellation(1, phoneInput.getText().toString().trim(),
                codeInput.getText().toString().trim(), reasonInput.getText().toString().trim());
    }

    @Override
    public void onVerifyFailed(String message) {
        showProgress(false);
        showMsgToast(message);
    }

    @Override
    public void onApplySucceeded() {
        showProgress(false);
        Intent intent = new Intent();
        intent.putExtra("cancellation", true);
        // The caller gets RESULT_CANCELED and must read the "cancellation" extra to tell a
        // finished cancellation apart.
        setResult(RESULT_CANCELED, intent);
        exitActivity();
    }

    @Override
    public void onApplyFailed() {
        // Only the progress is cleared; no message is shown here.
        showProgress(false);
    }
}
