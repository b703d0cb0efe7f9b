/*
 * Centred confirm/cancel dialog whose message depends on the isShield flag given at construction.
 * Both buttons dismiss first and then notify the optional listener. Confirm passes the same
 * isShield flag back, so the caller can tell which action was confirmed.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogShieldHate extends DialogBase {

    private OnShieldHateListener listener;
    /**
     * Fixed at construction; it picks the message text and is echoed back in onConfirm.
     */
    private boolean isShield;

    public DialogShieldHate(Context context, int theme, boolean isShield, OnShieldHateListener listener) {
        super(context, theme);
        this.listener = listener;
        this.isShield = isShield;
        setWidthWithMargin(
                context,
                R.layout.dialog_shield_hate,
                Gravity.CENTER
        );

        initUi();
    }

    private void initUi() {

        TextView sureView = (TextView) findViewById(com.jj.shows.R.id.confirm);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm(isShield);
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

        TextView message = (TextView) findViewById(R.id.message);
        // When isShield is false, the message keeps the text set in the layout.
        if (isShield) {
            message.setText(getContext().getString(R.string.shield_msg_hint_isShield));
        }
    }

    /**
     * onCancel fires only from the cancel button, not from other ways of closing the dialog.
     */
    public interface OnShieldHateListener {
        void onConfirm(boolean isShield);

        void onCancel();
    }
}
