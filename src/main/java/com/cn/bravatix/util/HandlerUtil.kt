/*
 * Lazily creates one main-looper handler and posts immediate, delayed or background tasks through
 * it; background tasks wait in the main queue first, then start a new thread.
 */
package com.cn.bravatix.util

import android.os.Handler
import android.os.Looper

object HandlerUtil {

    fun getInstance() = this

    private var mainHandler: Handler? = null

    fun getMainHandler(): Handler {
        if (mainHandler == null) {
            synchronized(HandlerUtil::class.java) {
                // The second check inside the lock stops two racing callers from each creating a
                // handler.
                if (mainHandler == null) mainHandler = Handler(Looper.getMainLooper())
            }
        }
        return mainHandler!!;
    }

    /**主线程 之后任务*/
    fun postOnMainThread(runnable: Runnable) {
        getMainHandler().post(runnable)
    }

    /**非主线程 之后任务*/
    fun runOnBackThread(runnable: Runnable) {
        getMainHandler().post(BackThreadRunnable().apply { this.runnable = runnable })
    }

    fun postDelayedOnMainThread(runnable: Runnable, delayMillis: Long) {
        getMainHandler().postDelayed(runnable, delayMillis)
    }
}
