/*
 * Wraps the default uncaught-exception handler. A crash on any thread first goes to the listener
 * as the thread name plus the stack trace, then to the handler that was in place before.
 */
package com.cn.melritia.util;

import android.util.Log;

/**
 * Reports uncaught exceptions to a listener before the default handler ends the process.
 */
public class CrashUtils {

    public interface OnCrashListener {
        void onCrash(String crashInfo, Throwable e);
    }

    public static void init(final OnCrashListener listener) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                if (listener != null) {
                    listener.onCrash(thread.getName() + "\n" + Log.getStackTraceString(e), e);
                }
                // Passing the crash on keeps the previous handler's behaviour. Each further init
                // wraps the last one, so two inits report a crash twice.
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
