/*
 * Builds the interval-limit dialog from the caller's message and sends both buttons through one
 * onClick. Every tap closes the dialog. Only the recharge button also notifies the listener and
 * then opens RechargeActivity from the dialog's own context.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.activity.RechargeActivity;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * Shown when the IM refuses a private message for its sending interval (ReceiverAndSendMsgBroadcast,
 * state 5015): the server's text, and a button to the recharge screen that lifts the limit.
 */
public class DialogChatRecharge extends DialogBase {
    /**
     * Must not be null, because a tap on the recharge button calls it without a check.
     */
    private OnChatRechargeListener listener;

    public DialogChatRecharge(Context context, int theme, boolean cancelable, String message, OnChatRechargeListener listener) {
        super(context, theme);
        this.listener = listener;
        // Sets the layout that the findViewById lookups below read, so this call must come before
        // them.
        setWidthWithMargin(context, R.layout.dialog_chat_recharge, Gravity.CENTER);
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.dialog_chat_recharge_msg)).setText(message);
        findViewById(R.id.dialog_chat_recharge_btn).setOnClickListener(this);
        findViewById(R.id.dialog_chat_recharge_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Dismissing before the branch means the close button needs no case of its own.
        dismiss();
        if (view.getId() == R.id.dialog_chat_recharge_btn) {
            listener.onRecharge();
            getContext().startActivity(new Intent(getContext(), RechargeActivity.class));
        }
    }

    public interface OnChatRechargeListener {
        void onRecharge();
    }
}
