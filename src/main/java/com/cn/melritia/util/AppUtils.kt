/*
 * Looks up a process name by pid through ActivityManager. It also reads or replaces the channel
 * flags, which are kept as channel.json in the application's files directory.
 */
package com.cn.melritia.util

import android.app.ActivityManager
import android.content.Context
import com.cn.melritia.MelritiaApplication
import java.io.File

/**
 * Process facts the application needs at start, and the stored channel guide flags.
 */
object AppUtils {

    /** The name of the process with the given pid, or null when the system does not list it. */
    fun getProcessName(context: Context, pid: Int): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        // runningAppProcesses may be null, and a pid missing from the list also gives null; the
        // first entry with that pid wins.
        return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }

    /** The channel guide flags (a ChannelVo under its short name) as stored, "" when none are. */
    @JvmStatic
    fun readChannelJson(): String = FileUtils.readFileToString(channelFile().takeIf { it.exists() })

    /** Replaces the stored channel guide flags. */
    @JvmStatic
    fun writeChannelJson(json: String) = FileUtils.writeStringToFile(channelFile(), json)

    /**
     * Needs the application instance to exist; the path is rebuilt on every call.
     */
    private fun channelFile() = File(MelritiaApplication.getInstance().filesDir, "channel.json")
}
