/*
 * Throttles clicks in three ways: a global timestamp check, a per-view counter that starts
 * throttling only from the sixth call, and a per-view timestamp stored in view tags.
 */
@file:JvmName("ViewExt")

package com.cn.melritia.ktx

import android.view.View

import com.cn.melritia.R

import kotlin.math.abs

/**
 * This value is shared by every caller of isFastDoubleClick, so clicks on different views count
 * against each other.
 */
private var lastClickTime = 0L

fun isFastDoubleClick(clickInterval: Long): Boolean {
    val time = System.currentTimeMillis()
    val timeD = Math.abs(time - lastClickTime)
    lastClickTime = time
    return timeD < clickInterval
}

fun View?.isFastClickByCount(clickInterval: Long): Boolean {
    this ?: return false
    var counts = (getTag(R.id.tag_view_count) as? Int) ?: 0
    setTag(R.id.tag_view_count, ++counts)
    // The first five calls return false, and from the sixth call on the shared global timer
    // decides; the count is never reset.
    return if (counts > 5) isFastDoubleClick(clickInterval) else false
}

/**
 * view 防抖 ，过于频繁的点击会拦截
 */
fun View.isFastDoubleClickView(clickInterval: Long): Boolean{
    return try {
        val time = System.currentTimeMillis()
        val timeD = abs(time - (getTag(R.id.tag_view_time) as? Long ?: 0L))
        setTag(R.id.tag_view_time, time)
        timeD < clickInterval
    } catch (ex: Exception) {
        false
    }
}
