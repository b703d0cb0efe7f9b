/*
 * Routes every level through one private log function gated by SHOW_LOG, a plain mutable flag read
 * on each call.
 */
package com.cn.selvenor.util

import android.util.Log

/**
 * The app's logger. Every call joins its arguments with spaces into one line; the xTag forms take
 * the tag first. Nothing is written while SHOW_LOG is off (AboutActivity turns it on).
 */
object NSLogUtils {
    private const val TAG = "NSLog"

    /**
     * Read on every call, so a change takes effect with the next log line.
     */
    var SHOW_LOG = false

    @JvmStatic
    fun d(vararg msg: Any?) = log(Log.DEBUG, TAG, msg)

    @JvmStatic
    fun i(vararg msg: Any?) = log(Log.INFO, TAG, msg)

    @JvmStatic
    fun w(vararg msg: Any?) = log(Log.WARN, TAG, msg)

    @JvmStatic
    fun e(vararg msg: Any?) = log(Log.ERROR, TAG, msg)

    /**
     * Only the tagged form offers the verbose level.
     */
    @JvmStatic
    fun vTag(tag: String?, vararg msg: Any?) = log(Log.VERBOSE, tag, msg)

    @JvmStatic
    fun dTag(tag: String?, vararg msg: Any?) = log(Log.DEBUG, tag, msg)

    @JvmStatic
    fun iTag(tag: String?, vararg msg: Any?) = log(Log.INFO, tag, msg)

    @JvmStatic
    fun wTag(tag: String?, vararg msg: Any?) = log(Log.WARN, tag, msg)

    @JvmStatic
    fun eTag(tag: String?, vararg msg: Any?) = log(Log.ERROR, tag, msg)

    /** Logs the throwable with its stack trace. */
    @JvmStatic
    fun eThrow(e: Throwable?) {
        if (SHOW_LOG) {
            // The message goes out together with the throwable's stack trace.
            Log.e(TAG, e?.message, e)
        }
    }

    private fun log(priority: Int, tag: String?, msg: Array<out Any?>) {
        if (SHOW_LOG) {
            // A null tag falls back to NSLog. Null arguments print as the word null, so d("a",
            // null, 3) logs "a null 3".
            Log.println(priority, tag ?: TAG, msg.joinToString(" "))
        }
    }
}
