/*
 * Handles the heartbeat alarm broadcast. When the intent's action matches the app's heartbeat
 * action, it sends one heartbeat through the shared SocketManager and then calls startHeartAlarm
 * again.
 */
package com.cn.melritia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.manager.socket.SocketManager;
import com.cn.melritia.util.AlarmManagerUtil;
import com.cn.melritia.util.Utils;

public class HeartPackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
       YLogUtil.logD("intent.getAction()",intent.getAction());
        // The configured action is on the left of equals, so an intent with a null action gives
        // false instead of throwing.
        if (Utils.getHeartPackageAction(context).equals(intent.getAction())) {
            // 心跳包
            SocketManager.getInstance(context.getApplicationContext()).sendHeartbeat();
            AlarmManagerUtil.getInstance(context).startHeartAlarm();
        }
    }
}
