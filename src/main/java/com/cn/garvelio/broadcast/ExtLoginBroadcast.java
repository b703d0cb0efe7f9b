/*
 * Receiver that calls the login listener when an intent with the login action arrives.
 */
package com.cn.garvelio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Description 拓展登录广播
 */
public class ExtLoginBroadcast extends BroadcastReceiver {

    private OnWXLoginListener listener;

    public ExtLoginBroadcast(OnWXLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && "com.cn.garvelio.extapi.login".equals(intent.getAction())) {
            listener.onLogin();
        }
        // Runs for every received intent, whatever its action and even when there is no listener.
        // In an ordered broadcast this stops the intent from reaching lower-priority receivers.
        this.abortBroadcast();
    }

    /**
     * 登录监听
     */
    public interface OnWXLoginListener {
        void onLogin();
    }
}
