package com.cn.melritia.dialog;

import android.content.Context;
import android.view.View;

import com.cn.melritia.activity.PersonalCenterNewActivity;

/**
 * Opens the shown user's personal center after closing the dialog, the same as operation 5.
 */
class DialogLiveUserInfo$6 implements View.OnClickListener {
    DialogLiveUserInfo outer;

    @Override
    public void onClick(View v) {
        outer.dismiss();
        PersonalCenterNewActivity.Companion companion = PersonalCenterNewActivity.Companion;
        Context context = outer.getContext();
        companion.startWithChatOption(context, outer.userId, false);
    }
}
