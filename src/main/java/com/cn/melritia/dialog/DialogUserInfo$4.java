package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.util.SharedPreferencesUtils;

/**
 * Toggles the mute state based on the current isForbidSpeak flag, "y" meaning muted. If nothing is
 * loaded yet, the failure on anchorInfo is caught and logged.
 */
class DialogUserInfo$4 implements android.view.View.OnClickListener {
    DialogUserInfo userInfoDialog;

    DialogUserInfo$4() {
    }

    public void onClick(View view) {
        try {
            this.userInfoDialog.dismiss();
            if(!SharedPreferencesUtils.getInstance(userInfoDialog.getContext()).isIfUserLogin()) {
                this.userInfoDialog.listener.onLoginRequired();
                return;
            }

            if(this.userInfoDialog.listener != null) {
                if("y".equals(this.userInfoDialog.anchorInfo.getIsForbidSpeak())) {
                    this.userInfoDialog.listener.onUnmuteUser(this.userInfoDialog.userId, this.userInfoDialog.nickName);
                    return;
                }

                this.userInfoDialog.listener.onMuteUser(this.userInfoDialog.userId, this.userInfoDialog.nickName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
