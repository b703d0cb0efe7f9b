/*
 * Shows a centered result dialog whose message is the resource string filled with the received
 * count and the given title. Its confirm button only dismisses it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogMatureMitao extends DialogBase{
    public DialogMatureMitao(Context context, int themeResId, String title,
                             int getMitaoNum) {
        super(context, themeResId);
        setWidthFromScreen(context, R.layout.dialog_mature_mitao_result, Gravity.CENTER);
        showResult(title, getMitaoNum);
    }

    /**
     * num is converted to its text before formatting (for example 5 becomes "5") and passed ahead
     * of title.
     */
    private void showResult(String title, int num) {
        TextView button = ((TextView) findViewById(com.jj.shows.R.id.confirm));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tipMsg = (TextView) findViewById(R.id.mitao_plan_mature_result_msg);
        tipMsg.setText(String.format(
                getContext().getString(R.string.mitao_plan_mature_result_msg),
                String.valueOf(num), title));
    }
}
