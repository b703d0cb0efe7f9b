/*
 * Measures playback quality for one stream pull, with all times in System.currentTimeMillis()
 * milliseconds. start() records the start time and a fresh random id. onLiveEvent() then adds up
 * retry pauses and separate video and audio stall durations. stop() works out the play times from
 * the clock, and buildJson() packages the totals for reporting; isReady() only passes after a
 * stop() that produced positive times. reset() clears every counter and also resets the shared
 * LivePlayConstantHelper singleton, whose background-time and foreground state stop() and the
 * stall handlers read.
 */
package com.cn.melritia.zego

import android.text.TextUtils
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.entity.JsonParseInterface
import com.cn.melritia.helper.LivePlayConstantHelper
import com.cn.melritia.util.AntiHijackingUtil
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * @Description 播放质量监控相关信息
 *
 */
class ZGPlayQuality : JsonParseInterface() {
    /**
     * 视频累计播放时长
     */
    private var videoCumulativePlayTime: Long = 0L

    /**
     * 音频累计播放时长
     */
    private var audioCumulativePlayTime: Long = 0L

    /**
     * 视频累计播放卡顿时长
     */
    private var videoCumulativePlayBreakTime: Long = 0L

    /**
     * 音频累计播放卡顿时长
     */
    private var audioCumulativePlayBreakTime: Long = 0L

    /**
     * 拉流开始时间
     */
    private var pullStartTime: Long = 0L

    /**
     * 拉流结束时间
     */
    private var pullEndTime: Long = 0L

    /**
     * 视频流后台时间(锁屏，在后台的总时间)
     **/
    private var bgOrScreenOffTime = 0L

    /**
     *  event:8
     * 最后一次视频卡顿时长
     */
    private var lastVideoStallTime = 0L

    /**
     * event:10
     * 最后一次音频卡顿时长
     */
    private var lastAudioStallTime = 0L

    /**
     * event:7
     * 视频卡顿开始时间
     */
    private var videoStallStartTime = 0L

    /**
     * event:9
     * 音频卡顿开始时间
     */
    private var audioStallStartTime = 0L

    /**
     * event:1&event:5
     * 开始重拉时开始的时间
     */
    private var retryPullStartTime = 0L

    /**
     * event:1&event:2
     * 重试拉流暂停时长
     */
    private var retryPullPausedTime = 0L

    /**
     * Replaces any earlier listener, and passing null stops notifications; the listener gets the
     * stall's kind (true for video), start, end and duration, and is only called for durations
     * above zero.
     */
    fun setStallCallback(callback: ((isVideo: Boolean, startTime: Long, endTime: Long, stallTime: Long) -> Unit)?) {
        stallCallback = callback
    }

    /**
     * 监听卡顿，回调
     */
    private var stallCallback: ((isVideo: Boolean, startTime: Long, endTime: Long, stallTime: Long) -> Unit)? =
        null

    /**
     * 播放质量监控的唯一id
     */
    private var qualityId = ""

    /**
     * 获取播放质量监控的唯一id
     */
    fun getQualityId() = qualityId

    /**
     * build json
     */
    override fun buildJson(): JSONObject {
        try {
            // Each call starts from a new empty object, so keys from an earlier build are not
            // carried over; only totals, the pull bounds and the id are written, never the
            // stall-start or retry fields.
            json = JSONObject()
            put("videoCumulativePlayTime", videoCumulativePlayTime)
            put("audioCumulativePlayTime", audioCumulativePlayTime)
            put("videoCumulativePlayBreakTime", videoCumulativePlayBreakTime)
            put("audioCumulativePlayBreakTime", audioCumulativePlayBreakTime)
            put("pullStartTime", pullStartTime)
            put("pullEndTime", pullEndTime)
            put("bgOrScreenOffTime", bgOrScreenOffTime)
            put("qualityId", qualityId)
        } catch (e: JSONException) {
            // On a JSONException the partly filled object is still returned rather than null.
            e.printStackTrace()
        }

        return json
    }

    override fun parseJson(obj: JSONObject?) {
    }

    override fun getShortName(): String {
        // Yields the lowercase simple class name, "zgplayquality".
        return ZGPlayQuality::class.java.simpleName.toLowerCase()
    }

    /**
     * 检查必须上数据(视频播放时长、音频播放时长、拉流开始时间)
     */
    fun isReady(): Boolean {
        // Both play times are only set by stop(), so this is false while playback is running, e.g.
        // after start() alone the video time is still 0.
        return videoCumulativePlayTime > 0
                && audioCumulativePlayTime > 0
                && pullStartTime > 0
    }

    /**
     * Needed before reusing the object, because start() overwrites only the start time and id and
     * leaves earlier stall and retry totals in place.
     */
    fun reset() {
        videoCumulativePlayTime = 0
        audioCumulativePlayTime = 0
        videoCumulativePlayBreakTime = 0
        audioCumulativePlayBreakTime = 0
        pullStartTime = 0
        pullEndTime = 0
        bgOrScreenOffTime = 0
        qualityId = ""
        lastVideoStallTime = 0
        lastAudioStallTime = 0
        videoStallStartTime = 0
        audioStallStartTime = 0
        retryPullStartTime = 0
        retryPullPausedTime = 0
        // Clearing the helper too keeps background time from a previous session out of the next
        // stop().
        LivePlayConstantHelper.getInstance().reset()
    }

    /**
     * 计时开始
     */
    fun start() {
        pullStartTime = System.currentTimeMillis()
        // 生成播放的唯一ID
        qualityId = UUID.randomUUID().toString()
        // Resets the helper so background time counted before this session is not subtracted at
        // stop().
        LivePlayConstantHelper.getInstance().reset()
    }

    override fun toString(): String {
        return "ZGPlayQuality(videoCumulativePlayTime=$videoCumulativePlayTime, audioCumulativePlayTime=$audioCumulativePlayTime, " +
                "videoCumulativePlayBreakTime=$videoCumulativePlayBreakTime, " +
                "audioCumulativePlayBreakTime=$audioCumulativePlayBreakTime, " +
                "pullStartTime=$pullStartTime, pullEndTime=$pullEndTime, " +
                "bgOrScreenOffTime=$bgOrScreenOffTime, qualityId='$qualityId'" +
                ")"
    }

    /**
     * 停止计时
     */
    fun stop() {
        pullEndTime = System.currentTimeMillis()

        // Read from the shared helper at stop time, so it covers whatever it gathered since the
        // last reset.
        bgOrScreenOffTime = LivePlayConstantHelper.getInstance().getTotalBackgroundTime()

        // Example: start 1,000,000, stop 1,060,000, retry pauses 5,000 and background 10,000 give
        // total 55,000, audio 55,000 and video 45,000; only video has background time removed.
        val totalPlayTime = pullEndTime - pullStartTime - retryPullPausedTime

        // 视频播放时长，把后台时长也减去
        videoCumulativePlayTime = totalPlayTime - bgOrScreenOffTime
        // 音频播放时长
        audioCumulativePlayTime = totalPlayTime

        // Logs the final values through toString() before they are reported.
        NSLogUtils.iTag("NSLogZeGo", "停止计时、准备上报数据", toString())
    }

    /**
     * 拉流相关事件回调
     * EVENT_1 	开始重拉流	    startTime	  重试拉流起始时间
     * EVENT_2  拉流成功	    duration	  单次重拉流时长
     * EVENT_5  开始重拉流	    startTime	  重试拉流起始时间
     *
     * EVENT_7  视频播放卡顿	startTime	  卡顿起始时间
     * EVENT_8  卡顿结束	    duration	  单次卡顿时长
     *
     * EVENT_9  音频播放卡顿	startTime	  卡顿起始时间
     * EVENT_10 卡顿结束	    duration	  单次卡顿时长
     *
     * @param eventType 事件类型
     */
    fun onLiveEvent(eventType: Int) {
        NSLogUtils.wTag("NSLogZeGo", "onLiveEvent", eventType)
        // Event codes other than 1, 2, 5, 7, 8, 9 and 10 are ignored.
        when (eventType) {
            // 开始重拉流
            1 -> {
                // Events 1 and 5 are handled the same way; a second retry start before success
                // overwrites the first, so only the latest window is counted.
                retryPullStartTime = System.currentTimeMillis()
            }
            // 拉流成功
            2 -> {
                // Without an earlier retry start (value 0) a success adds nothing.
                if (retryPullStartTime > 0) {
                    val duration = System.currentTimeMillis() - retryPullStartTime
                    // Example: retry start at 2,000 and success at 3,500 add 1,500 to the paused
                    // total that stop() subtracts.
                    retryPullPausedTime += duration
                    NSLogUtils.iTag(
                        "NSLogZeGo",
                        "重试拉流成功--单次暂停拉流时长",
                        duration,
                        "累计暂停拉流时长",
                        retryPullPausedTime
                    )
                }
            }
            // 开始重拉流
            5 -> {
                retryPullStartTime = System.currentTimeMillis()
            }
            // 视频播放卡顿
            7 -> {
                // A new stall start overwrites any earlier one that never ended.
                videoStallStartTime = System.currentTimeMillis()
            }
            // 视频播放卡顿结束
            8 -> {
                // Checks run in order: app in background, then the helper's isForeground() being
                // true, then no session id; any of them drops this stall with no total change and
                // no callback.
                if (AntiHijackingUtil.inBackground) {
                    // 后台不计算卡顿时长
                    NSLogUtils.iTag("NSLogZeGo", "挂后台--跳过卡顿统计(视频)")
                    return
                }
                if (LivePlayConstantHelper.getInstance().isForeground()) {
                    NSLogUtils.iTag("NSLogZeGo", "锁屏中--跳过卡顿统计(视频)")
                    return
                }
                // An empty id means start() has not run since construction or the last reset().
                if (TextUtils.isEmpty(qualityId)) {
                    NSLogUtils.iTag("NSLogZeGo", "质量id为空--跳过卡顿统计(视频)")
                    return
                }

                // With no recorded stall start (0) the end event is ignored.
                if (videoStallStartTime > 0) {
                    val stallEndTime = System.currentTimeMillis()
                    // When the helper reports the stall ended after returning to the front, it is
                    // discarded entirely.
                    if (LivePlayConstantHelper.getInstance()
                            .isStallAfterFront(stallEndTime)
                    ) {
                        NSLogUtils.iTag("NSLogZeGo", "侦查航--跳过卡顿统计(视频)")
                        return
                    }

                    // Example: start 10,000 and end 10,800 give 800, which is added to the video
                    // total.
                    lastVideoStallTime = stallEndTime - videoStallStartTime

                    videoCumulativePlayBreakTime += lastVideoStallTime

                    NSLogUtils.wTag(
                        "NSLogZeGo",
                        "卡顿结束(视频)--单次卡顿时长",
                        lastVideoStallTime,
                        "累计卡顿时长",
                        videoCumulativePlayBreakTime
                    )

                    // The total is updated even for a zero duration, but the callback fires only
                    // when it is positive, e.g. (true, 10000, 10800, 800).
                    if (lastVideoStallTime > 0) {
                        stallCallback?.invoke(
                            true,
                            videoStallStartTime,
                            stallEndTime,
                            lastVideoStallTime
                        )
                    }
                }
            }
            // 音频播放卡顿
            9 -> {
                // Overwrites any unfinished audio stall start.
                audioStallStartTime = System.currentTimeMillis()
            }
            // 音频播放卡顿结束
            10 -> {
                // Same skip rules and order as the video branch, applied to audio.
                if (AntiHijackingUtil.inBackground) {
                    // 后台不计算卡顿时长
                    NSLogUtils.iTag("NSLogZeGo", "挂后台--跳过卡顿统计(音频)")
                    return
                }
                if (LivePlayConstantHelper.getInstance().isForeground()) {
                    NSLogUtils.iTag("NSLogZeGo", "锁屏中--跳过卡顿统计(音频)")
                    return
                }
                if (TextUtils.isEmpty(qualityId)) {
                    NSLogUtils.iTag("NSLogZeGo", "质量id为空--跳过卡顿统计(音频)")
                    return
                }
                if (audioStallStartTime > 0) {
                    val stallEndTime = System.currentTimeMillis()

                    if (LivePlayConstantHelper.getInstance()
                            .isStallAfterFront(stallEndTime)
                    ) {
                        NSLogUtils.iTag("NSLogZeGo", "侦查航--跳过卡顿统计(音频)")
                        return
                    }
                    // Example: start 20,000 and end 20,300 add 300 to the audio total.
                    lastAudioStallTime = stallEndTime - audioStallStartTime

                    audioCumulativePlayBreakTime += lastAudioStallTime

                    NSLogUtils.wTag(
                        "NSLogZeGo",
                        "卡顿结束(音频)--单次卡顿时长",
                        lastAudioStallTime,
                        "累计卡顿时长",
                        audioCumulativePlayBreakTime
                    )

                    if (lastAudioStallTime > 0) {
                        // Called with false to mark an audio stall; zero-length stalls are counted
                        // in the total but not reported here.
                        stallCallback?.invoke(
                            false,
                            audioStallStartTime,
                            stallEndTime,
                            lastAudioStallTime
                        )
                    }
                }
            }
            else -> {
                // do nothing
            }
        }
    }
}
