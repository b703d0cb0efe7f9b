/*
 * Takes the permissions still to be asked for from intent extras, optionally shows a
 * non-cancelable dialog with the message, then calls requestPermissions. When the system answers,
 * or the user cancels the dialog, it finishes and has AcpManager check again which of those
 * permissions are granted. A saved flag keeps a recreated screen from asking a second time.
 */
package com.cn.bravatix.acp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

/**
 * A see-through screen that shows the reason (when there is one), asks the system for the
 * permissions, and hands the answer to the app's AcpManager.
 */
public class AcpActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "acp_permissions";
    static final String EXTRA_MESSAGE = "acp_message";
    private static final int REQUEST_CODE = 0x5A;
    private static final String STATE_REQUESTED = "acp_requested";
    private String[] permissions;
    private boolean requested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the permissions extra there is nothing to ask, so the screen closes without
        // calling AcpManager.
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null) {
            finish();
            return;
        }
        // After recreation, for example a rotation while the system prompt is up, the request is
        // already in flight, so nothing is asked again.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_REQUESTED)) {
            requested = true;
            return;
        }
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        // An empty or absent message skips the dialog and asks the system straight away.
        if (TextUtils.isEmpty(message)) {
            requested = true;
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requested = true;
                        ActivityCompat.requestPermissions(AcpActivity.this, permissions, REQUEST_CODE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling still reports through onResult, which then lists every
                        // permission that is not yet granted as denied.
                        finishWithResult();
                    }
                })
                .show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_REQUESTED, requested);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        finish();
        // The outcome is read back from the system through this context, not taken from
        // grantResults.
        Acp.getInstance().getManager().onResult(this, permissions);
    }
}
