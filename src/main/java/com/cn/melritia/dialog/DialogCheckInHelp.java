/*
 * Shows a centered help dialog for check-in whose confirm button only dismisses it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogCheckInHelp extends DialogBase {
    public DialogCheckInHelp(Context context, int theme) {
        super(context, theme);
        setWidthFromScreen(context, R.layout.dialog_check_in_help, Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        // The confirm id is taken from another package's R class.
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
