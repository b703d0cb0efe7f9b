/*
 * Reports the device's download speed as a text line by comparing the total received kilobytes and
 * the wall-clock time against the previous sample. recordSnapshot sets the baseline, and each
 * getSpeedText call measures from the last sample and then moves the baseline forward.
 */
package com.cn.melritia.network

import android.net.TrafficStats

import com.cn.melritia.MelritiaApplication

object NetWorkSpeedUtils {

    private var lastRxKb: Long = 0
    private var lastSampleTime: Long = 0

    // Total received kilobytes on the device, or 0 when traffic stats are not supported for this app
    private fun getTotalRxKb(): Long {
        val app = MelritiaApplication.getInstance()
        return if (TrafficStats.getUidRxBytes(app.applicationInfo.uid) == TrafficStats.UNSUPPORTED.toLong()) {
            0L
        } else {
            TrafficStats.getTotalRxBytes() / 1024
        }
    }

    /**
     * Builds the speed text from the kilobytes received since the previous sample, then stores the
     * current sample as the new baseline, so calls should be spaced apart and preceded by
     * recordSnapshot.
     */
    fun getSpeedText(): String {
        val rx = getTotalRxKb()
        val nowTime = System.currentTimeMillis()
        val deltaTime = nowTime - lastSampleTime

        val speed: Long
        val decimal: Long
        if (deltaTime > 0) {
            // With 250 KB received over 600 ms, the whole part is 250000 / 600 = 416, and the
            // decimal line gives 250000 % 600 = 400, then 400 * 10 / 600 = 6, so the text shows
            // 416.6.
            speed = 1000L * (rx - lastRxKb) / deltaTime
            decimal = 1000L * (rx - lastRxKb) % deltaTime * 10 / deltaTime
        } else {
            // A zero or negative interval, such as two calls within the same millisecond or a
            // clock moved backwards, reports 0.0 instead of dividing by zero.
            speed = 0L
            decimal = 0L
        }

        lastSampleTime = nowTime
        lastRxKb = rx

        return "网络速度(kb/s):$speed.$decimal"
    }

    fun recordSnapshot() {
        lastRxKb = getTotalRxKb()
        lastSampleTime = System.currentTimeMillis()
    }
}
