/*
 * Runs work on the UI thread: one Handler, bound to the main looper when the class loads, queues
 * each runnable.
 */
package com.cn.melritia.manager.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper for the whole process, to run work on the UI thread.
 */
public class MainHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static boolean post(Runnable runnable) {
        return HANDLER.post(runnable);
    }
}
