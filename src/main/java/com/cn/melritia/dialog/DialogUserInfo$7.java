package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.util.SharedPreferencesUtils;

/**
 * Opens the room operation dialog with mode 4. Its result comes back to this dialog through
 * OnOperateRoomListener.
 */
class DialogUserInfo$7 implements View.OnClickListener {
    DialogUserInfo userInfoDialog;

    DialogUserInfo$7() {
    }

    public void onClick(View view) {
        if(!SharedPreferencesUtils.getInstance(userInfoDialog.getContext()).isIfUserLogin()) {
            userInfoDialog.listener.onLoginRequired();
            return;
        }

        if(this.userInfoDialog.anchorInfo == null) {
            return;
        }

        new DialogOperateRoom(userInfoDialog.getContext(), R.style.Theme_dialog, this.userInfoDialog.userId, this.userInfoDialog.anchorInfo.getNickName(), 4,userInfoDialog).show();
    }
}
