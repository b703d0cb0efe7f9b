package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.util.SharedPreferencesUtils;

/**
 * Follow button. The dialog is closed first. When the user is logged out, login is requested.
 */
class DialogUserInfo$5 implements View.OnClickListener {
    DialogUserInfo userInfoDialog;

    DialogUserInfo$5() {
    }

    public void onClick(View view) {
        this.userInfoDialog.dismiss();
        if(!SharedPreferencesUtils.getInstance(userInfoDialog.getContext()).isIfUserLogin()) {
            this.userInfoDialog.listener.onLoginRequired();
            return;
        }

        if(this.userInfoDialog.listener != null) {
            this.userInfoDialog.listener.onFollowUser(this.userInfoDialog.userId, this.userInfoDialog.nickName);
        }

    }
}
