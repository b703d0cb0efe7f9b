/*
 * Runs the application's SDK initialization helper when executed on HandlerUtil's background
 * thread.
 */
package com.cn.melritia

object GoInitRunnable : Runnable {
    override fun run() {
        MelritiaApplication.sdkInitHelper.initialize()
    }
}
