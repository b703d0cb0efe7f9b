/*
 * Collects free-text feedback in a centered dialog that setWidthWithMargin sizes. Send closes the
 * dialog and passes the text to OnFeedbackListener only when the text is not blank after trimming.
 * Cancel only closes the dialog. The listener is kept from construction and may be null.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.bravatix.util.YValidateUtil;

/**
 *
 * 类描述: 意见反馈对话框
 */
public class DialogFeedback extends DialogBase {
    private OnFeedbackListener listener;

    public DialogFeedback(Context context, int theme, OnFeedbackListener listener) {
        super(context, theme);
        this.listener = listener;
        setWidthWithMargin(context, R.layout.dialog_feedback, Gravity.CENTER);
        initViews();
    }
    
    private void initViews() {
        final EditText input = (EditText) findViewById(R.id.setting_feedback_input);
        TextView send = (TextView) findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the check, so a blank entry or a null listener
                // still closes it, just without a callback.
                dismiss();
                if(listener != null && !YValidateUtil.isEmpty(input.getText().toString().trim())) {
                    // The untrimmed text is passed on; trimming only decides whether anything is
                    // submitted.
                    listener.onFeedbackSubmit(input.getText().toString());
                }
            }
        });

        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnFeedbackListener {
        void onFeedbackSubmit(String feadback);
    }
}
