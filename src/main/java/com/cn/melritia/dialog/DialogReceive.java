/*
 * Asks the user to confirm or cancel: either button closes the dialog, and only confirm then calls
 * OnReceiveDialogListener.onConfirm().
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogReceive extends DialogBase {

    private OnReceiveDialogListener listener;

    public DialogReceive(Context context, int theme, OnReceiveDialogListener listener) {
        super(context, theme);
        this.listener = listener;
        setWidthFromScreen(context, R.layout.dialog_receive, Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        // Both buttons route to onClick, which tells them apart by id.
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == com.jj.shows.R.id.confirm) {
            // Dismissing before the callback means the listener runs with the dialog already
            // closed; other view ids only reach super.onClick.
            dismiss();
            listener.onConfirm();
        }
    }

    public interface OnReceiveDialogListener {
        void onConfirm();
    }
}
