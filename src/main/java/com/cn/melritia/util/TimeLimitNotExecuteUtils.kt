/*
 * Runs a block only when more than interval milliseconds have passed since the last run that went
 * through.
 */
package com.cn.melritia.util

class TimeLimitNotExecuteUtils(private val interval: Long) {
    private var lastExecuteTime: Long = 0

    fun executeIfIntervalPassed(execute: () -> Unit) {
        val now = System.currentTimeMillis()
        if (now - lastExecuteTime > interval) {
            execute()
            lastExecuteTime = now
        }
    }
}
