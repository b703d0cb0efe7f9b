/*
 * Adds up how long the live room spends in the background or on the lock screen, in milliseconds.
 * setPauseStartTime opens a pause. onResumeFromBackground adds the elapsed span, clamped to 0 to 5
 * minutes, to totalBackgroundTime and closes the pause. getTotalBackgroundTime also counts a pause
 * that is still open, measured up to now. The resume time is kept as frontEndTime, and
 * isStallAfterFront compares a stall start time against it.
 */
package com.cn.melritia.helper

import com.cn.selvenor.util.NSLogUtils

/**
 * 直播间挂后台与锁屏时长统计工具。
 */
object LivePlayConstantHelper {

    fun getInstance() = this

    private var isForeground = false
    private var pauseStartTime :Long = 0
    private var frontEndTime :Long = 0

    private var lastResumeTime :Long = 0

    private var totalBackgroundTime :Long = 0

    /**
     * Negative spans become 0 and long ones are capped; for example, 7 minutes (420000 ms) becomes
     * 300000.
     */
    private fun clampDuration(duration: Long):Long{
        if(duration < 0){
            return 0
        }
        if (duration > 5 * 60 * 1000L) {
            return 5 * 60 * 1000L
        }
        return duration
    }

    private fun computeCurrentDuration():Long{
        // A pause is open while pauseStartTime is set; lastResumeTime is back at 0 after every
        // resume and after reset.
        return if (pauseStartTime > 0 && lastResumeTime == 0L) {
            val current = System.currentTimeMillis()
            val duration = current - pauseStartTime
            clampDuration(duration)
        } else {
            0L
        }
    }

    fun setForeground(isForeground:Boolean){
        this.isForeground = isForeground
    }

    fun isForeground():Boolean{
        return isForeground
    }

    /**
     * Leaves frontEndTime and the foreground flag as they are.
     */
    fun reset(){
        pauseStartTime = 0
        lastResumeTime = 0
        totalBackgroundTime = 0
    }

    fun getTotalBackgroundTime():Long{
        return totalBackgroundTime + computeCurrentDuration()
    }

    fun setPauseStartTime(startTime:Long){
        pauseStartTime = startTime
    }
    fun isStallAfterFront(stallStartTime:Long): Boolean{
        val intervalTime = stallStartTime - frontEndTime
        // True when the stall starts 1 to 799 ms after the last resume; for example, a resume at
        // 10000 and a stall at 10500 give 500, which is true, while a stall at 10000 gives 0,
        // which is false.
        val intervalTime2 = 1 <= intervalTime && intervalTime <= 799
        if(intervalTime2){
            NSLogUtils.iTag("NSLogZeGo", "侦查航--前台与卡顿结束时间差", intervalTime)

        }
        return intervalTime2
    }
    fun onResumeFromBackground(resumeTime:Long){

        frontEndTime = resumeTime
        lastResumeTime = resumeTime
        // A resume time of 0 or less falls back to the current clock.
        val now = if (resumeTime > 0) resumeTime else System.currentTimeMillis()
        // Without a recorded pause the resume adds nothing to the total.
        val duration = if (pauseStartTime > 0) now - pauseStartTime else 0L
        val deltaDuration = clampDuration(duration)
        totalBackgroundTime += deltaDuration
        NSLogUtils.iTag("NSLogZeGo", "挂后台|锁屏--累计时长", totalBackgroundTime,  "单次时长", deltaDuration)
        pauseStartTime = 0L
        lastResumeTime = 0L
    }
}
