/*
 * Tracks whether the app has gone to the background by registering Activity lifecycle callbacks on
 * the Application. Each time an activity stops, isAppOnTop works out which package is on top. If
 * that package is not this app, it calls onEnterBackground, which sets the shared inBackground
 * flag and may show a toast. When an activity resumes while the flag is set, resumeFromBackground
 * clears it and asks the socket manager to check for a heartbeat timeout. Both public static flags
 * are plain fields shared with the rest of the package, and BackgroundReceiver also sets
 * inBackground.
 */
package com.cn.melritia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.socket.SocketManager;

import java.lang.reflect.Field;
import java.util.List;

public class AntiHijackingUtil {
    /**
     * Set by onEnterBackground and cleared only in resumeFromBackground. onActivityResumed reads
     * it so that the resume work runs once per return to the foreground, not on every resume.
     */
    public static boolean inBackground = false;
    /** 是否有 OpenClickActivity 以外的页面启动或恢复过 */
    public static boolean hasVisibleActivity;

    /**
     * 恢复前台：清除后台标记并检测心跳。
     */
    private static void resumeFromBackground() {
        // The flag is cleared before the heartbeat check, so a resume that follows does not repeat
        // the check.
        inBackground = false;
        NSLogUtils.INSTANCE.iTag("AntiHijacking", "---重新使用应用");
        SocketManager.getInstance().checkHeartbeatTimeout();
    }

    /**
     * 返回 processState 为 2 的前台进程名，找不到时返回 null
     */
    private static String getForegroundProcessName(Context context){
        Field field = null;
        try {
            // The field is looked up by reflection. If the lookup fails, field stays null, each
            // getInt below throws and is caught, state stays 0, no process matches and the method
            // returns null.
            field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo currentProcess = null;
        // 枚举进程
        for (int i = 0, size = processes.size(); i < size; i++) {
            ActivityManager.RunningAppProcessInfo info = processes.get(i);
            // Only processes marked IMPORTANCE_FOREGROUND are considered, and the state read below
            // must also match.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                int state = 0;
                try {
                    state = field.getInt(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The first foreground entry whose state reads exactly 2 is taken, and the loop
                // stops there, so later matches are ignored.
                if (state == 2) {
                    currentProcess = info;
                    break;
                }
            }
        }
        if (currentProcess != null) {
            // isAppOnTop compares this name with contains, so a process name that adds a suffix
            // after the package name still counts as this app.
            return currentProcess.processName;
        }

        return null;
    }

    /**
     * Called from isAppOnTop and from BackgroundReceiver. The flag is set before the toast, so it
     * stays set even if building or showing the toast throws, which is caught and only printed.
     */
    static void onEnterBackground(boolean isShowToast) {
        inBackground = true;
        if (isShowToast){
            try {
                String appName = MelritiaApplication.getInstance().getString(R.string.app_name);
                ToastUtil.showToast(MelritiaApplication.getInstance(), appName + "进入后台运行", Toast.LENGTH_LONG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        NSLogUtils.INSTANCE.iTag("AntiHijacking", "---后台");
    }

    /**
     * 注册 Activity 生命周期回调，用于检测应用进入后台与恢复前台。
     *
     * @param app Application 实例
     */
    //检测进入后台
    public static void registerLifecycleLogger(android.app.Application app) {
        // Each call registers one more callback object, so calling this twice would run every
        // check twice per event.
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(android.app.Activity activity, android.os.Bundle bundle) {
                NSLogUtils.INSTANCE.iTag("AntiHijacking", activity.getClass().getSimpleName() + "---onActivityCreated");
            }

            @Override
            public void onActivityDestroyed(android.app.Activity activity) {
                NSLogUtils.INSTANCE.iTag("AntiHijacking", activity.getClass().getSimpleName() + "---onActivityDestroyed");
            }

            @Override
            public void onActivityPaused(android.app.Activity activity) {
                NSLogUtils.INSTANCE.iTag("AntiHijacking", activity.getClass().getSimpleName() + "---onActivityPaused");
            }

            @Override
            public void onActivityResumed(android.app.Activity activity) {
                // The exclusion compares only the class's simple name, so any activity class with
                // that simple name, in any package, is skipped.
                if (!"OpenClickActivity".equals(activity.getClass().getSimpleName())) hasVisibleActivity = true;
                NSLogUtils.INSTANCE.iTag("AntiHijacking", activity.getClass().getSimpleName() + "---onActivityResumed");
                // Resume handling only runs after a background mark, so normal navigation between
                // this app's own activities does nothing here.
                if (inBackground) {
                    resumeFromBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle bundle) {
            }

            @Override
            public void onActivityStarted(android.app.Activity activity) {
                if (!"OpenClickActivity".equals(activity.getClass().getSimpleName())) hasVisibleActivity = true;
                NSLogUtils.INSTANCE.iTag("AntiHijacking", activity.getClass().getSimpleName() + "---onActivityStarted");
            }

            @Override
            public void onActivityStopped(android.app.Activity activity) {
                NSLogUtils.INSTANCE.iTag("AntiHijacking", activity.getClass().getSimpleName() + "---onActivityStopped");

                // The check is timed only for the log. The result is only logged here, and the
                // real effect is the background marking done inside isAppOnTop.
                long startTime = System.currentTimeMillis();
                boolean result = isAppOnTop(activity);
                long endTime = System.currentTimeMillis();
                NSLogUtils.INSTANCE.iTag("AntiHijacking", activity.getClass().getSimpleName() + "---onActivityStopped--是否处于前台?",result, "checkTime", endTime - startTime);
            }
        });
    }

    /**
     * 检测应用是否在 top
     */
    private static boolean isAppOnTop(Context context) {
        String runningActivityPackageName = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int version = 0;
            try {
                // Build.VERSION.SDK is a string. If parsing fails, version stays 0 and the older
                // getRunningTasks path is used.
                version = Integer.parseInt(Build.VERSION.SDK);
            } catch (NumberFormatException numberFormatException) {
                //ignore
            }
            if (version >= 21) {//5.0及以上的系统使用此方法
                runningActivityPackageName = getForegroundProcessName(context);
            } else {
                // Before API 21, the package of the top activity of the first running task is
                // used.
                ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
                runningActivityPackageName = runningTaskInfo.topActivity.getPackageName();
            }
            NSLogUtils.INSTANCE.iTag("AntiHijacking", "runningActivityPackageName--first", runningActivityPackageName);
            // A non-null name containing our package means we are on top. A null name falls back
            // to the task list, and any other name marks the app as backgrounded with a toast.
            if (runningActivityPackageName != null && runningActivityPackageName.contains(context.getPackageName())) {
                return true;
            } else if (runningActivityPackageName == null){
                if (activityManager != null) {
                    runningActivityPackageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
                }
                NSLogUtils.INSTANCE.iTag("AntiHijacking", "runningActivityPackageName--again", runningActivityPackageName);
                // The fallback requires an exact package match, unlike the contains test above.
                if (context.getPackageName().equals(runningActivityPackageName)) {
                    return true;
                }
                // If the top package contains either of these two package names, the app is marked
                // backgrounded without a toast. Any other package, or null, marks it with a toast.
                if (runningActivityPackageName != null && (
                        runningActivityPackageName.contains("com.tencent.mobileqq") ||
                                runningActivityPackageName.contains("com.sina.weibo"))) {
                    onEnterBackground(false);
                } else {
                    onEnterBackground(true);
                }

            } else {
                onEnterBackground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on every path that is not on top. Any exception is printed and also ends here,
        // but then nothing is marked as backgrounded.
        return false;
    }

}
