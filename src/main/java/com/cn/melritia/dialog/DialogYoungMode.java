/*
 * Shows a centered young-mode notice that cannot be cancelled, with the app name inserted into its
 * message. It reports the user's choice through OnYoungModeListener. Each button dismisses the
 * dialog first and then calls onConfirm or onClose, so the listener runs after the dialog is gone
 * and must not be null.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogYoungMode extends DialogBase {

    private OnYoungModeListener listener;

    public DialogYoungMode(Context context, int themeResId,OnYoungModeListener listener) {
        super(context, themeResId);
        setWidthFromScreen(context,R.layout.dialog_young_mode, Gravity.CENTER);
        this.listener = listener;
        // Back presses and outside touches are ignored, so the user can leave only through confirm
        // or close.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        TextView textView = (TextView) findViewById(com.jj.shows.R.id.textView);
        String msg = getContext().getString(R.string.young_mode_msg);
        // The young_mode_msg string must contain a placeholder, which receives the app name.
        textView.setText(String.format(msg,getContext().getString(R.string.app_name)));

        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });

        findViewById(com.jj.shows.R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClose();
            }
        });
    }

    public interface OnYoungModeListener{
        void onConfirm();
        void onClose();
    }
}
