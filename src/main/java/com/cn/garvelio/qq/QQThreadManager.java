/*
 * Lazily creates one shared Handler on the main looper; the method is synchronized, so concurrent
 * first calls still create only one.
 */
package com.cn.garvelio.qq;

import android.os.Handler;
import android.os.Looper;

/**
 * QQ 调用所在的线程：主线程
 */
public class QQThreadManager {

    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
