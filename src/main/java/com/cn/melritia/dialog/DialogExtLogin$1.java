package com.cn.melritia.dialog;

import android.view.View;

/**
 * Primary action: dismisses first, then notifies the listener if one is set.
 */
class DialogExtLogin$1 implements View.OnClickListener {
    DialogExtLogin dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        if (dialog.listener != null) {
            dialog.listener.onPrimaryAction();
        }
    }
}
