package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.util.SharedPreferencesUtils;

/**
 * Send-gift button. When no info is loaded, an empty icon is sent instead of null.
 */
class DialogUserInfo$9 implements View.OnClickListener {
    DialogUserInfo userInfoDialog;

    DialogUserInfo$9() {
    }

    public void onClick(View view) {
        this.userInfoDialog.dismiss();
        if(!SharedPreferencesUtils.getInstance(userInfoDialog.getContext()).isIfUserLogin()) {
            this.userInfoDialog.listener.onLoginRequired();
            return;
        }

        if(this.userInfoDialog.listener != null) {
            this.userInfoDialog.listener.onSendGift(this.userInfoDialog.userId, this.userInfoDialog.nickName, this.userInfoDialog.anchorInfo==null?"":this.userInfoDialog.anchorInfo.getIcon());
        }

    }
}
