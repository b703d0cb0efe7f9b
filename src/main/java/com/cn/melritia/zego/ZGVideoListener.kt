/*
 * Declares the callbacks through which a player reports start, readiness, stop, time progress,
 * video size, buffering, status codes, stream id and live status changes.
 */
package com.cn.melritia.zego

interface ZGVideoListener {
    fun onTimeUpdate(currentTime: Long)

    fun onVideoStop()

    fun onVideoSizeChanged(streamId: String, width: Int, height: Int)

    fun onStateChanged(played: Boolean, liveingToOver: Boolean)

    fun onStatusCode(statusCode: Int)

    fun onStreamIdChanged(streamId: String)

    fun onVideoStart()

    fun onVideoReady()

    fun onBufferingChanged(buffering: Boolean)

    /**
     * The new state may be null.
     */
    fun onLiveStatusChanged(newState: ZGLiveStatus?)

}
