/*
 * A recharge prompt shown when a horn use fails. The confirm button closes the dialog and then
 * calls the recharge listener if one was given, while the underlined cancel text only closes it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * 喇叭使用失败，充值提醒
 */
public class DialogHornFail extends DialogBase {
    private OnNowRechargeListener rechargeListener;

    public DialogHornFail(Context context, int theme, OnNowRechargeListener listener) {
        super(context, theme);
        this.rechargeListener = listener;
        this.setWidthWithMargin(context, R.layout.dialog_horn_fail, Gravity.CENTER);
        bindButtons();
    }

    private void bindButtons() {
        TextView textView = (TextView) this.findViewById(com.jj.shows.R.id.confirm);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With a null listener, confirm behaves just like cancel.
                if (rechargeListener != null) {
                    rechargeListener.onRecharge();
                }
            }
        });
        textView = (TextView) this.findViewById(R.id.cancel);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // setFlags replaces all the paint's flags, so anti-aliasing is turned back on afterwards.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    public interface OnNowRechargeListener {
        public void onRecharge();
    }
}
