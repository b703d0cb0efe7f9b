package com.cn.melritia.util

import android.app.ActivityManager
import android.content.Context

/**
 * Process facts the application needs at start.
 */
object AppUtils {

    /** The name of the process with the given pid, or null when the system does not list it. */
    fun getProcessName(context: Context, pid: Int): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}
