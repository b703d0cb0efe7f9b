/*
 * A broadcast receiver that marks the app as backgrounded, without a toast, on every broadcast it
 * receives.
 */
package com.cn.melritia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BackgroundReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AntiHijackingUtil.onEnterBackground(false);
    }
}
