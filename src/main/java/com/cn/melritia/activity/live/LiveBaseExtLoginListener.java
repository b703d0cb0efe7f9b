/*
 * Passes the external-login dialog's choices to a LiveBaseActivity: tag 6 asks for storage
 * permission and other tags go to handleExtLoginAction.
 */
package com.cn.melritia.activity.live;

import android.content.Intent;

import com.cn.melritia.activity.RegisterActivity;
import com.cn.melritia.dialog.DialogExtLogin;

class LiveBaseExtLoginListener implements DialogExtLogin.OnExtLoginListener {

    /**
     * Both fields are set from outside and must be assigned before any callback fires.
     */
    int loginType;
    LiveBaseActivity activity;

    @Override
    public void onExtLoginType(int tag) {
        if (tag == 6) {
            this.activity.requestStoragePermission();
        } else {
            activity.handleExtLoginAction(tag);
        }
    }

    @Override
    public void onSwitchAccountLogin() {
        activity.showLoginDialog(loginType);
    }

    @Override
    public void onExtRegister() {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        activity.startActivityForResult(intent, 0);
    }

}
