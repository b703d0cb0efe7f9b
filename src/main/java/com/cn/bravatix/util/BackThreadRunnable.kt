/*
 * When run, starts the assigned runnable on a new thread.
 */
package com.cn.bravatix.util

internal class BackThreadRunnable : Runnable {
    lateinit var runnable: Runnable

    override fun run() {
        Thread(runnable).start()
    }
}
