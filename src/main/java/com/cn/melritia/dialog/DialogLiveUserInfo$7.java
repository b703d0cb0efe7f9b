package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.util.SharedPreferencesUtils;

/**
 * Closes the dialog first, then asks for login or opens a chat with the shown user.
 */
class DialogLiveUserInfo$7 implements View.OnClickListener {
    DialogLiveUserInfo outer;


    @Override
    public void onClick(View v) {
        outer.dismiss();
        if (!SharedPreferencesUtils.getInstance(outer.getContext()).isIfUserLogin()) {
            outer.listener.onLoginRequired();
        } else {
            outer.listener.onChatWithUser(outer.userId);
        }
    }
}
