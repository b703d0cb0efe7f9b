/*
 * Retry callback for the IM connection-failure dialog; it reruns the owning activity's login
 * check.
 */
package com.cn.melritia.activity.room;

import com.cn.melritia.dialog.DialogIMConnectFail;

class ImConnectFailListener implements DialogIMConnectFail.OnConnectImFailListener {
    LiveTvBaseActivity activity;

    @Override
    public void onRetry() {
        activity.checkLoginState();
    }
}
