/*
 * Runs a subclass's doInit() until one call succeeds, triggered by initialize() from any thread,
 * and logs how long each attempt took.
 */
package com.cn.melritia.util;

import android.os.SystemClock;

import com.cn.selvenor.util.NSLogUtils;

/**
 * 懒加载初始化
 */
public abstract class LazyInitHelper {
    private final String name;
    private boolean initialized = false;

    /**
     * 构造函数
     *
     * @param name 名称, 用于耗时日志
     */
    public LazyInitHelper(String name) {
        this.name = name;
    }

    /**
     * 确保初始化工作已执行, 成功后不再重复执行
     */
    private void ensureInitialized() {
        if (initialized) {
            return;
        }
        synchronized (this) {
            // The second check inside the lock stops a thread that waited here from running
            // doInit() again after another thread has finished it.
            if (initialized) {
                return;
            }
            long start = SystemClock.uptimeMillis();
            try {
                doInit();
                initialized = true;
            } catch (Throwable e) {
                // On failure initialized stays false, so the next initialize() tries again. The
                // timing is logged either way.
                NSLogUtils.INSTANCE.e("performInit", e);
            }
            NSLogUtils.INSTANCE.i(name, "初始化耗时(ms)", SystemClock.uptimeMillis() - start,Thread.currentThread().getName());
        }
    }

    public void initialize() {
        ensureInitialized();
    }

    /**
     * 初始化工作
     */
   protected abstract void doInit();

}
