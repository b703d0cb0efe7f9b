/*
 * Bottom sheet with a single report action. It reuses the dialog_dynamic_more layout and replaces
 * the confirm label. Cancel only dismisses; confirm dismisses and then calls onReport if a
 * listener was given.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogDynamicReport extends DialogBase {

    private OnDynamicReportListener listener;

    public DialogDynamicReport(Context context, int theme, OnDynamicReportListener listener) {
        super(context, theme);
        this.listener = listener;
        setWidthFromScreen(context, R.layout.dialog_dynamic_more, Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        TextView confirmText = findViewById(com.jj.shows.R.id.confirm);
        TextView cancelText = findViewById(R.id.cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Overrides the shared layout's confirm text so that it reads as a report action here.
        confirmText.setText(getContext().getString(R.string.live_more_report2Dynamic));
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first; a null listener leaves the tap with no further effect.
                dismiss();
                if (listener != null)
                    listener.onReport();
            }
        });
    }

    public interface OnDynamicReportListener {
        public void onReport();
    }

}
