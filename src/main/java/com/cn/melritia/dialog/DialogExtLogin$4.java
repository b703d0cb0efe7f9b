package com.cn.melritia.dialog;

import android.view.View;

/**
 * Login type 3: dismisses first, then passes 3 to the listener if set.
 */
class DialogExtLogin$4 implements View.OnClickListener {
    DialogExtLogin dialog;

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();

        if (this.dialog.listener != null) {
            this.dialog.listener.onLoginTypeSelected(3);
        }
    }
}
