/*
 * Watches screen-on, screen-off and user-present broadcasts and forwards each one to a
 * ScreenStateListener. startListening stores the listener, registers the receiver on the given
 * context, and then at once reports the current screen state read from PowerManager, so the caller
 * need not wait for the next change. stopListening unregisters that same receiver, so it must
 * follow a startListening call: Android throws IllegalArgumentException when asked to unregister a
 * receiver that is not registered.
 */
package com.cn.melritia.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenListener {
    private Context context;
    private ScreenStateListener screenStateListener;

    private ScreenBroadcastReceiver screenReceiver;

    /**
     * 接收亮灭屏广播
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                screenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                screenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
                screenStateListener.onUserPresent();
            }

        }
    }

    public ScreenListener(Context context) {
        this.context = context;
        // Created once, so stopListening unregisters the very instance that was registered.
        screenReceiver = new ScreenBroadcastReceiver();
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts reach only receivers registered at runtime like this one,
        // not receivers declared in the manifest.
        context.registerReceiver(screenReceiver, filter);
    }

    private void dispatchCurrentState() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // If the power service is unavailable, no initial state is sent and only later broadcasts
        // reach the listener.
        if (pm == null) {
            return;
        }
        boolean isScreenOn;
        isScreenOn = pm.isScreenOn();
        if (isScreenOn) {
            if (screenStateListener != null) {
                screenStateListener.onScreenOn();
            }
        } else {
            if (screenStateListener != null) {
                screenStateListener.onScreenOff();
            }
        }
    }

    public void startListening(ScreenStateListener listener) {
        this.screenStateListener = listener;
        registerScreenReceiver();
        // Runs after registration, so the listener learns the current state right away instead of
        // waiting for the next broadcast.
        dispatchCurrentState();
    }

    public void stopListening() {
        context.unregisterReceiver(screenReceiver);
    }


    /**
     * onUserPresent follows the user getting past the keyguard, which comes after onScreenOn.
     */
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
