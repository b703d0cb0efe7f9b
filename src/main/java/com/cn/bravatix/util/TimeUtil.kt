/*
 * Formats the current moment as a fifteen-digit stamp running from a two-digit year down to
 * milliseconds, with no separators.
 */
package com.cn.bravatix.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

object TimeUtil {

    @SuppressLint("SimpleDateFormat")
    private val sFormat = SimpleDateFormat("yyMMddHHmmssSSS")


    @SuppressLint("SimpleDateFormat")
    private val monthDHmsSsDateFormat = SimpleDateFormat("MM-dd HH:mm:ss.SSS")

    fun formatCurrentTime(): String {
        return sFormat.format(Date())
    }
}
