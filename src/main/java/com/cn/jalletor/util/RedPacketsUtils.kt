/*
 * Detects rapid repeat clicks by storing each click's time in a view tag and comparing it with the
 * previous click's time.
 */
package com.cn.jalletor.util

import android.view.View
import com.cn.jalletor.R

object RedPacketsUtils {


    /**是否快速点击View*/
    fun View.isFastDoubleClickView(interval: Long): Boolean {
        var flag: Boolean
        try {
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTimeTag = (getTag(R.id.red_packets_tag_view_time) as? Long) ?: 0L
            // With no earlier tag the time is compared against 0, so a first click returns false.
            val timeD: Long = Math.abs(currentTimeMillis - lastClickTimeTag)
            setTag(R.id.red_packets_tag_view_time, currentTimeMillis);
            flag = if (timeD < interval) true else false
        } catch (e: Exception) {
            flag = false
        }
        return flag
    }

}
