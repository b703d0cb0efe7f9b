/*
 * Two-button confirmation dialog. Each button dismisses it first and then, if a listener was
 * given, calls onConfirm or onCancel. Closing it any other way calls neither method.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogSwitchAccount extends DialogBase {

    /**
     * Optional; with a null listener both buttons just close the dialog.
     */
    private OnSwitchAccountListener listener;

    public DialogSwitchAccount(Context context, int theme, OnSwitchAccountListener listener) {
        super(context, theme);
        this.listener = listener;
        setWidthWithMargin(
                context,
                R.layout.dialog_switch_account,
                Gravity.CENTER
        );

        initViews();

    }

    private void initViews() {
        TextView sureView = (TextView) findViewById(com.jj.shows.R.id.confirm);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        TextView cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Exactly one method fires per button tap, after the dialog has been dismissed.
     */
    public interface OnSwitchAccountListener {
        void onConfirm();

        void onCancel();
    }
}
