package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.util.SharedPreferencesUtils;

/**
 * Chat button. The dialog stays open when the user is logged in, and closes only before the login
 * request.
 */
class DialogUserInfo$13 implements View.OnClickListener{
    DialogUserInfo userInfoDialog;

    DialogUserInfo$13() {
    }

    @Override
    public void onClick(View view) {
        if(!SharedPreferencesUtils.getInstance(userInfoDialog.getContext()).isIfUserLogin()){
            userInfoDialog.dismiss();
            userInfoDialog.listener.onLoginRequired();
        }else {
            userInfoDialog.listener.onChatWithUser(userInfoDialog.userId);
        }
    }
}
