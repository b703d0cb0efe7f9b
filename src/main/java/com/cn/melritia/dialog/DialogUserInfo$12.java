package com.cn.melritia.dialog;

import android.view.View;

/**
 * Opens the user's card page. The listener is optional here.
 */
class DialogUserInfo$12 implements View.OnClickListener {
    DialogUserInfo userInfoDialog;

    DialogUserInfo$12() {
    }

    public void onClick(View view) {
        this.userInfoDialog.dismiss();
        if(this.userInfoDialog.listener != null) {
            this.userInfoDialog.listener.onUserCardClick(this.userInfoDialog.userId);
        }

    }
}
