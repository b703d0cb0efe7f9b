package com.cn.melritia.dialog;

import android.view.View;

/**
 * Login type 4: dismisses first, then passes 4 to the listener if set.
 */
class DialogExtLogin$3 implements View.OnClickListener {
    DialogExtLogin dialog;

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();

        if (dialog.listener != null) {
            dialog.listener.onLoginTypeSelected(4);
        }
    }
}
