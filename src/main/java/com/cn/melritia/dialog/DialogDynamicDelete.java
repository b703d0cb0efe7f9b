/*
 * Asks the user to confirm a delete. Cancel only dismisses; confirm dismisses and then calls the
 * listener's onDelete if a listener was given.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogDynamicDelete extends DialogBase {

    private OnDynamicDeleteListener listener;

    public DialogDynamicDelete(Context context, int theme, OnDynamicDeleteListener listener) {
        super(context, theme);
        this.listener = listener;
        // The width is the first value of the screen size pair minus 150, so a value of 1080 gives
        // a 930-wide centred window.
        setupWindow(R.layout.dialog_dynamic_delete, Gravity.CENTER, ScreenResolution.getScreenSize(context).first.intValue() - 150);
        initViews();
    }

    public void initViews() {
        TextView cancelText = findViewById(R.id.cancel);
        TextView confirmText = findViewById(com.jj.shows.R.id.confirm);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before notifying. A null listener makes confirm just
                // close the dialog.
                dismiss();
                if (DialogDynamicDelete.this.listener != null) {
                    DialogDynamicDelete.this.listener.onDelete();
                }
            }
        });
    }

    /**
     * onDelete fires once for each confirm tap, with no arguments.
     */
    public interface OnDynamicDeleteListener {
        public void onDelete();
    }

}
