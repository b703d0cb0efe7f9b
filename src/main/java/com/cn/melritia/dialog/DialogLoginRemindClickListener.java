/*
 * Forwards every click to its owner dialog's login listener, so the owner and its listener must be
 * set first.
 */
package com.cn.melritia.dialog;

import android.view.View;

class DialogLoginRemindClickListener implements View.OnClickListener {
    DialogLoginRemind owner;

    @Override
    public void onClick(View v) {
        // Reads the package-private loginListener field of the owner directly.
        owner.loginListener.onLoginRequested();
    }
}
