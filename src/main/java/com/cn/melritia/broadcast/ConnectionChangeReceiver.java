/*
 * Broadcast receiver that, on each connectivity-change broadcast, asks
 * NetworkImpl.isNetworkAvailable and calls the listener's onConnected or onDisconnected. The
 * nested ConnectionChangeListener adds nothing and is only a second name for the same callback
 * pair.
 */
package com.cn.melritia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cn.melritia.network.NetworkImpl;

/**
 * 网络切换广播：registered for ConnectivityManager.CONNECTIVITY_ACTION, it tells the listener
 * whether a network is available after each change.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    private final OnNetworkChangeListener listener;

    public ConnectionChangeReceiver(OnNetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener there is no one to tell, and any other action delivered here is
        // ignored.
        if (listener == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // Availability is read through NetworkImpl when the broadcast is delivered, not from the
        // intent's extras.
        if (NetworkImpl.isNetworkAvailable(context)) {
            listener.onConnected();
        } else {
            listener.onDisconnected();
        }
    }

    public interface OnNetworkChangeListener {
        void onConnected();

        void onDisconnected();
    }

    /** The name the older room screens use for the same listener. */
    public interface ConnectionChangeListener extends OnNetworkChangeListener {
    }
}
