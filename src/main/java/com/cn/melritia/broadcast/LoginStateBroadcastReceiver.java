/*
 * Turns a login-state broadcast into exactly one callback on the listener given to the
 * constructor. Which callback fires depends on which extra key the intent carries, not on that
 * key's value.
 */
package com.cn.melritia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.melritia.util.Utils;

/**
 * 登录状态变化广播
 */

public class LoginStateBroadcastReceiver extends BroadcastReceiver {
    private OnLoginStateChangeListener loginStateListener;

    public LoginStateBroadcastReceiver(OnLoginStateChangeListener loginStateListener) {
        this.loginStateListener = loginStateListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only intents whose action equals Utils.getLoginStateChangeAction(context) are handled; the listener sees nothing
        // from any other action.
        if (Utils.getLoginStateChangeAction(context).equals(intent.getAction())) {
            // An intent with no extras is dropped before any key is checked, so a sender must put
            // at least one of the four keys in.
            if (intent.getExtras() == null) {
                return ;
            }
            // Keys are tested in a fixed order and only the first match fires: an intent holding
            // both "reLogin" and "logout" calls onReLogin alone.
            if (intent.getExtras().containsKey("reLogin")) {
                loginStateListener.onReLogin();
            } else if (intent.getExtras().containsKey("loginSucceed")) {
                loginStateListener.onLoginSucceed();
            } else if (intent.getExtras().containsKey("nowRegister")) {
                loginStateListener.onNowRegister();
            } else if (intent.getExtras().containsKey("logout")) {
                loginStateListener.onLogout();
            }

        }

    }


    public interface OnLoginStateChangeListener {
        void onReLogin();
        void onLoginSucceed();
        void onNowRegister();
        void onLogout();
    }

}
