package com.cn.melritia.dialog;

import android.view.View;

/**
 * Passes the possibly null anchorInfo along so the next screen can show it without fetching it
 * again.
 */
class DialogUserInfo$8 implements View.OnClickListener {
    DialogUserInfo userInfoDialog;

    DialogUserInfo$8() {
    }

    public void onClick(View view) {
        this.userInfoDialog.dismiss();
        if(this.userInfoDialog.listener != null) {
            this.userInfoDialog.listener.onViewAnchorInfo(this.userInfoDialog.userId, this.userInfoDialog.anchorInfo);
        }

    }
}
