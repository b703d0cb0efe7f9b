package com.cn.melritia.dialog;

import android.view.View;

/**
 * Login type 8: dismisses first, then passes 8 to the listener if set.
 */
class DialogExtLogin$6 implements View.OnClickListener {
    DialogExtLogin dialog;

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();

        if (dialog.listener != null) {
            dialog.listener.onLoginTypeSelected(8);
        }
    }
}
