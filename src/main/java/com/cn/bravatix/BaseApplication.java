/*
 * Holds the application in a static field once onCreate runs, and keeps the open activities in the
 * order they were added, so the last entry counts as the top screen. Screens add and remove
 * themselves; the other methods search this list by exact class name to finish screens, check
 * whether one is open, or tell which one is on top. Every method that touches the list is
 * synchronized on the application object.
 */
package com.cn.bravatix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of open activities (the base screens add and remove themselves), so that the
 * app can ask which screens are open and close them by class name.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getAppContext returns null before the application has been created.
        instance = this;
    }

    /** The running application, for code with no Context at hand (toasts from the HTTP layer). */
    public static Context getAppContext() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // An activity added twice is kept once, at its first position.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void finishActivity(Activity activity) {
        activities.remove(activity);
        // Calls finish() only when the activity is not already finishing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every open activity of the named class. */
    public synchronized void finishActivity(String className) {
        // Iterates over a copy because finishActivity removes entries from the list during the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getName().equals(className)) {
                finishActivity(activity);
            }
        }
    }

    /** Finishes every open activity except those of the named class. */
    public synchronized void finishAllActivities(String exceptClassName) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Compares with the fully qualified name from getClass().getName(); a null name
            // matches no activity, so every activity is finished.
            if (!activity.getClass().getName().equals(exceptClassName)) {
                finishActivity(activity);
            }
        }
    }

    /** True while an activity of the named class is open. */
    public synchronized boolean hasActivity(String className) {
        for (Activity activity : activities) {
            // An activity that is finishing but not yet removed does not count as open.
            if (activity.getClass().getName().equals(className) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** The last activity opened, or null when none is open. */
    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** True when the activity is the last one opened. */
    public synchronized boolean isTopActivity(Activity activity) {
        return !activities.isEmpty() && activities.get(activities.size() - 1) == activity;
    }

    /** True when the last activity opened is of the named class. */
    public synchronized boolean isTopActivity(String className) {
        return !activities.isEmpty()
                && activities.get(activities.size() - 1).getClass().getName().equals(className);
    }

    /** Closes every screen and ends the process. */
    public synchronized void exitApp() {
        // Passing null finishes every screen, then killProcess ends the process at once.
        finishAllActivities(null);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
