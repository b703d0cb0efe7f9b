package com.cn.selvenor.custom

/**
 * Starts the given task on a new background thread.
 */
internal class RunOnBackThread2 : Runnable {

    var task: Runnable? = null

    /**
     * Each call starts a new thread; a null task makes that thread do nothing.
     */
    override fun run() {
        Thread(task).start()
    }
}
