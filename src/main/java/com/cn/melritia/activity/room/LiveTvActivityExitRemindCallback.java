/*
 * Handles the two answers of the exit reminder dialog for the live room screen.
 */
package com.cn.melritia.activity.room;

import com.cn.melritia.dialog.DialogExitRemind;
import com.cn.melritia.util.SharedPreferencesUtils;

/**
 * Confirming exits the room; requesting an exit first reports action 1 for the current user, but
 * only when logged in.
 */
class LiveTvActivityExitRemindCallback implements DialogExitRemind.ExitRemindCallBack
{

    @Override
    public void onExitConfirmed()
    {
        activity.exitRoom();
    }

    @Override
    public void onExitRequested()
    {
        // Guests skip the report, since there is no user id to send.
        if(SharedPreferencesUtils.getInstance(activity).isLoggedIn())
            activity.roomManager.handleUserAction(1, activity.userInfo.getUserId());
    }

    /**
     * Set by the owner after construction; every callback dereferences it, so it must be assigned
     * before the dialog can answer.
     */
    LiveTvActivity activity;

    LiveTvActivityExitRemindCallback()
    {
        super();
    }
}
