package com.cn.melritia.dialog;

import android.view.View;

/**
 * Login type 5: dismisses first, then passes 5 to the listener if set.
 */
class DialogExtLogin$5 implements View.OnClickListener {
    DialogExtLogin dialog;


    @Override
    public void onClick(View v) {
        this.dialog.dismiss();

        if (this.dialog.listener != null) {
            this.dialog.listener.onLoginTypeSelected(5);
        }
    }
}
