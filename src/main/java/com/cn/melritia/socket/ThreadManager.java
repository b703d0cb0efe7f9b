/*
 * Shares one cached thread pool, created on first use, for the socket code's connect, receive,
 * heartbeat and send tasks. execute ignores null tasks and replaces a shut-down pool with a new
 * one, so tasks can still be run after shutdown().
 */
package com.cn.melritia.socket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private ExecutorService executor;
    private static ThreadManager instance;

    private ThreadManager() {
        // A cached pool adds threads as needed, so long-running loops such as the heartbeat each
        // keep their own thread without blocking short sends.
        executor = Executors.newCachedThreadPool();
    }

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    private void ensureExecutor() {
        if (executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ensureExecutor();
        executor.execute(runnable);
    }

    public void shutdown() {
        try {
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
