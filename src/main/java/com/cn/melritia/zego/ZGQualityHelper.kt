/*
 * Turns a ZegoPlayStreamQuality snapshot into multi-line display text: end-to-end delay as given,
 * and four video frame rates plus the bitrate each rounded to one decimal.
 */
package com.cn.melritia.zego

import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality

object ZGQualityHelper {

    /**
     * 格式化播放质量
     */
    fun formatQuality(zegoPlayStreamQuality: ZegoPlayStreamQuality): String {
        val peerToPeerDelay = zegoPlayStreamQuality.peerToPeerDelay
        // String.format without a Locale uses the default locale, so 29.97 shows as "30.0" or
        // "30,0".
        val vdecFps = String.format("%.1f", zegoPlayStreamQuality.vdecFps)
        val vdjFps = String.format("%.1f", zegoPlayStreamQuality.vdjFps)
        val vnetFps = String.format("%.1f", zegoPlayStreamQuality.vnetFps)
        val vrndFps = String.format("%.1f", zegoPlayStreamQuality.vrndFps)
        val vkbps = String.format("%.1f", zegoPlayStreamQuality.vkbps)

        return "端到端延迟(ms):$peerToPeerDelay" +
                "\n视频帧率(解码):$vdecFps" +
                "\n视频帧率(dejitter):$vdjFps" +
                "\n视频帧率(网络接收):$vnetFps" +
                "\n视频帧率(渲染):$vrndFps" +
                "\n视频码率(kb/s):$vkbps"
    }
}
