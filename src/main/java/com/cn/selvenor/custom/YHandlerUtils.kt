/*
 * Posts Runnables to the main thread's queue through one Handler, created lazily on first use and
 * reused for every later post.
 */
package com.cn.selvenor.custom

import android.os.Handler
import android.os.Looper

object YHandlerUtils {
    private var mainHandler: Handler? = null

    /**
     * 获取一个主线程的Handler
     */
    private val mainHandlerSingle: Handler
        get() {
            if (mainHandler == null) {
                synchronized(YHandlerUtils::class.java) {
                    // The second check inside the lock stops two threads that both saw null from
                    // each creating a Handler.
                    if (mainHandler == null) {
                        mainHandler = Handler(Looper.getMainLooper())
                    }
                }
            }
            return mainHandler!!
        }

    /**
     * 把Runnable 任务添加到主线程队列中，并且可以设置延迟时间
     */
    fun runOnMainThreadDelayed(runnable: Runnable, delayInMillis: Long) {
        mainHandlerSingle.postDelayed(runnable, delayInMillis)
    }
}
