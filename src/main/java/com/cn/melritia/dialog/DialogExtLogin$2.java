package com.cn.melritia.dialog;

import android.view.View;

/**
 * Secondary action: dismisses first, then notifies the listener if one is set.
 */
class DialogExtLogin$2 implements View.OnClickListener {
    DialogExtLogin dialog;

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();

        if (dialog.listener != null) {
            dialog.listener.onSecondaryAction();
        }
    }
}
