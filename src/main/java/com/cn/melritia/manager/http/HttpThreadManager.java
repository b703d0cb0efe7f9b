/*
 * Keeps a lazily built pool of five threads for background jobs, and a lazily built main-looper
 * handler for their results. Both are static and are built under the class lock, so concurrent
 * first calls share one instance. After shutdown, the next task builds a fresh pool.
 */
package com.cn.melritia.manager.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool that runs the HTTP tasks (and other short background jobs), and the main-thread
 * handler their results are posted to.
 */
public class HttpThreadManager {

    private static ExecutorService pool;
    private static Handler handler;

    private static synchronized ExecutorService getPool() {
        if (pool == null || pool.isShutdown()) {
            pool = Executors.newFixedThreadPool(5);
        }
        return pool;
    }

    /** Runs the task on the pool. */
    public static void submit(Runnable task) {
        // submit wraps the task in a Future that is dropped here, so an exception the task throws
        // stays in that Future; execute lets it reach the worker thread's uncaught-exception
        // handler.
        getPool().submit(task);
    }

    public static void execute(Runnable task) {
        getPool().execute(task);
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static synchronized void shutdown() {
        if (pool != null) {
            // shutdownNow interrupts running tasks and drops queued ones.
            pool.shutdownNow();
            pool = null;
        }
    }
}
