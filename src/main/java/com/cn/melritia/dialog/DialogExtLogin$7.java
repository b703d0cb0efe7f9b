package com.cn.melritia.dialog;

import android.view.View;

/**
 * Login type 6: dismisses first, then passes 6 to the listener if set.
 */
class DialogExtLogin$7 implements View.OnClickListener {
    DialogExtLogin dialog;

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();

        if (this.dialog.listener != null) {
            this.dialog.listener.onLoginTypeSelected(6);
        }
    }
}
