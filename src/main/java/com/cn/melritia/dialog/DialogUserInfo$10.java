package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.util.SharedPreferencesUtils;

/**
 * Report button. The dialog is closed first. When the user is logged out, login is requested
 * without checking whether the listener is null.
 */
class DialogUserInfo$10 implements View.OnClickListener {
    DialogUserInfo userInfoDialog;

    DialogUserInfo$10() {
    }

    public void onClick(View view) {
        this.userInfoDialog.dismiss();
        if(!SharedPreferencesUtils.getInstance(userInfoDialog.getContext()).isIfUserLogin()) {
            this.userInfoDialog.listener.onLoginRequired();
            return;
        }

        if(this.userInfoDialog.listener != null) {
            this.userInfoDialog.listener.onReportUser(this.userInfoDialog.userId, this.userInfoDialog.roomId);
        }

    }
}
