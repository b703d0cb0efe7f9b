// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): nothing leaves the
// device; events are kept in memory so the app's own reporting can be seen.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> events = new ArrayList<>();

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    /**
     * The attribute map and the label are dropped here and only the event id is kept, unlike
     * Umeng, which reports them with the event.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId);
    }

    /** The event ids reported so far, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }
}
