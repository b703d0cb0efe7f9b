/*
 * Schedules a heartbeat broadcast to HeartPackageReceiver. When the application's ROM type is
 * "MIUI", a runnable is posted on the main thread and sends the broadcast directly; otherwise
 * AlarmManager fires a PendingIntent ten seconds after now. startHeartAlarm and cancelHeartAlarm
 * build the same action and request code 0, so the cancelled PendingIntent matches the scheduled
 * one. One lazily created instance holds the heartRunnable shared by both methods.
 */
package com.cn.melritia.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.broadcast.HeartPackageReceiver;
import com.cn.bravatix.util.HandlerUtil;

import java.lang.ref.WeakReference;

public class AlarmManagerUtil {

    private static AlarmManagerUtil instance;

    /**
     * The context argument is not used; all system access goes through
     * MelritiaApplication.getInstance().
     */
    public static AlarmManagerUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmManagerUtil.class) {
                if (instance == null) {
                    instance = new AlarmManagerUtil();
                }
            }
        }
        return instance;
    }

    private MyRunnable heartRunnable = new MyRunnable(this);

    /**
     * A static nested class holding only a weak reference, so the posted runnable does not keep
     * the utility reachable; if it has been collected, run does nothing.
     */
    private static class MyRunnable implements Runnable {
        private WeakReference<AlarmManagerUtil> utilRef;

        public MyRunnable(AlarmManagerUtil util) {
            this.utilRef = new WeakReference<>(util);
        }

        @Override
        public void run() {
            if (utilRef.get() != null)
                utilRef.get().sendHeartBroadcast();
        }
    }

    public AlarmManager getAlarmManager() {
        return (AlarmManager) MelritiaApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
    }

    @SuppressLint("NewApi")
    public void startHeartAlarm() {
        Intent intent = new Intent(MelritiaApplication.getInstance(), HeartPackageReceiver.class);
        intent.setAction(Utils.getHeartPackageAction(MelritiaApplication.getInstance()));
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for this intent and request code,
        // so a new alarm replaces the earlier one instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(MelritiaApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerAtTime = System.currentTimeMillis();
        AlarmManager am = getAlarmManager();
        if ("MIUI".equals(MelritiaApplication.getInstance().getRomType())) {
            if (heartRunnable != null)
                HandlerUtil.INSTANCE.postDelayedOnMainThread(heartRunnable, 10);
        } else {
            // From KitKat on, set may be deferred or batched by the system, so setExact is used to
            // keep the ten-second delay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                am.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime + 10 * 1000, pi);
            else
                am.set(AlarmManager.RTC_WAKEUP, triggerAtTime + 10 * 1000, pi);
        }
    }

    public void cancelHeartAlarm() {
        AlarmManager am = getAlarmManager();
        Intent intent = new Intent(MelritiaApplication.getInstance(), HeartPackageReceiver.class);
        intent.setAction(Utils.getHeartPackageAction(MelritiaApplication.getInstance()));
        PendingIntent pi = PendingIntent.getBroadcast(MelritiaApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
        if (heartRunnable != null)
            HandlerUtil.INSTANCE.getMainHandler().removeCallbacks(heartRunnable);
    }

    /**
     * The explicit component restricts delivery to the receiver in this package; any exception is
     * printed and swallowed.
     */
    private void sendHeartBroadcast() {
        try {
            Intent intent = new Intent(MelritiaApplication.getInstance(), HeartPackageReceiver.class);
            intent.setAction(Utils.getHeartPackageAction(MelritiaApplication.getInstance()));
            intent.setComponent(new ComponentName(MelritiaApplication.getInstance().getPackageName(), "com.cn.melritia.broadcast.HeartPackageReceiver"));
            MelritiaApplication.getInstance().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
