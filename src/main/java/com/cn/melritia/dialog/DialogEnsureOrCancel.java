/*
 * Confirm/cancel dialog whose message and button labels come from the constructor. It also holds a
 * separate spinner ProgressDialog that the caller can show through showProgress2. Confirm calls
 * the callback and then dismisses; cancel only dismisses. Dismissing through dismiss also hides
 * the spinner.
 */
package com.cn.melritia.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogEnsureOrCancel extends DialogBase {

    private ConfirmCallBack callBack;

    private TextView confirmButton, cancelButton, messageText;
    private ProgressDialog progressDialog;

    private String message;
    private String confirmText;
    private String cancelText;


    public DialogEnsureOrCancel(Context context, int theme, String message, String confirmText, String cancelText, ConfirmCallBack call) {
        super(context, theme);
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.callBack = call;
        setWidthFromScreen(context, R.layout.dialog_ensure_or_cancel, Gravity.CENTER);
        initViews();
        // Runs after initViews. Until it runs, showProgress2 returns without effect because the
        // field is still null.
        initProgressDialog(context);

    }

    private void initProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.car_progressDialog_msg));
        // Not cancellable, so it stays up until showProgress2(false) or this dialog's dismiss
        // closes it.
        progressDialog.setCancelable(false);
    }

    private void initViews() {
        messageText = (TextView) findViewById(R.id.message);
        confirmButton = (TextView) findViewById(com.jj.shows.R.id.confirm);
        cancelButton = (TextView) findViewById(R.id.cancel);
        messageText.setText(message);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(this);

        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(this);
    }

    public interface ConfirmCallBack {
        void onConfirm();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Hides the spinner after the dialog itself, so a spinner started during the confirm
        // callback is closed as well.
        showProgress2(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.jj.shows.R.id.confirm:
                // Runs before dismiss, so the callback can still use the dialog or start the
                // spinner, and the following dismiss then hides both.
                callBack.onConfirm();
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public void showProgress2(boolean show) {
        if (progressDialog == null) {
            return;
        }
        if (show) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Updates both the stored field and the visible text, so it works after construction.
     */
    public void setMessage(String message) {
        this.message = message;
        messageText.setText(message);
    }
}
