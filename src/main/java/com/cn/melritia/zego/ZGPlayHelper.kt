/*
 * Pulls live streams through the room held by ZGBaseHelper, either by stream id alone or with an
 * extra FLV URL, and sets or clears the player and event callbacks. Every call does nothing or
 * returns false while that room is null.
 */
package com.cn.melritia.zego

import android.view.View
import com.cn.melritia.entity.LivePullVo
import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2

/**
 * 即构拉流助手类
 */

object ZGPlayHelper {

    fun startPlaying(streamID: String, playView: View): Boolean {
        return ZGBaseHelper.liveRoom?.startPlayingStream(streamID, playView) ?: false
    }


    fun startPlayingWithUrl(streamID: String, playView: View, extPath: String): Boolean {
        val playInfo = ZegoStreamExtraPlayInfo()
        // The built URL is the only FLV address given for the stream.
        playInfo.flvUrls = arrayOf(extPath)
        return ZGBaseHelper.liveRoom?.startPlayingStream(streamID, playView, playInfo) ?: false
    }

    fun buildPlayUrl(livePullVo: LivePullVo): String {
        val extPath = String.format("http://%s/%s/%s?%s",
                livePullVo.pullDomain, livePullVo.streamDir, livePullVo.streamName, livePullVo.streamParameter)
        return extPath
    }


    fun setPlayerCallback(callback: IZegoLivePlayerCallback2) {
        ZGBaseHelper.liveRoom?.setZegoLivePlayerCallback(callback)
    }


    fun setEventCallback(callback: IZegoLiveEventCallback?) {
        ZGBaseHelper.liveRoom?.setZegoLiveEventCallback(callback)
    }

    fun clearCallbacks() {
        ZGBaseHelper.liveRoom?.setZegoLivePlayerCallback(null)
        ZGBaseHelper.liveRoom?.setZegoLiveEventCallback(null)
    }

    fun stopPlayingStream(streamID: String?) {
        if (streamID == null) return
        ZGBaseHelper.liveRoom?.stopPlayingStream(streamID)
    }
}
