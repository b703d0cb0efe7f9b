package com.cn.melritia.dialog;

import android.view.View;

/**
 * Close button.
 */
class DialogUserInfo$3 implements View.OnClickListener {
    DialogUserInfo userInfoDialog;

    DialogUserInfo$3() {
    }

    public void onClick(View view) {
        this.userInfoDialog.dismiss();
    }
}
