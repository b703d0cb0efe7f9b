/*
 * Wraps one ZegoMediaPlayer that plays a media URL into a view. initPlayer or initPlayerWithMode
 * must run first, since every other method does nothing while player is null; playUrl then binds
 * the view and starts playback. SDK events arrive on playerCallback, which logs them and forwards
 * only video start, error and resume to the listener given at init. release detaches the callback
 * before uninit and drops the player, so the helper must be initialised again before reuse.
 */
package com.cn.melritia.zego

import android.graphics.Bitmap
import android.view.View
import com.cn.selvenor.util.NSLogUtils
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback
import com.zego.zegoavkit2.ZegoMediaPlayer

/**
 * 即构流媒体助手类
 */

class ZGMediaPlayerHelper{

    private var player: ZegoMediaPlayer? = null
    /**
     * Kept after release; a later init simply replaces it.
     */
    var listener: ZGMediaPlayerListener? = null
        private set

    private val playerCallback = object : IZegoMediaPlayerWithIndexCallback {


        override fun onPlayStart(index: Int) {
            NSLogUtils.iTag("NSLogZeGo","媒体播放器--onPlayStart")
        }

        override fun onPlayPause(index: Int) {
            NSLogUtils.iTag("NSLogZeGo","媒体播放器--onPlayPause")
        }

        override fun onPlayStop(index: Int) {
            NSLogUtils.iTag("NSLogZeGo","媒体播放器--onPlayStop")
        }

        override fun onPlayResume(index: Int) {
            NSLogUtils.iTag("NSLogZeGo","媒体播放器--onPlayResume")
            listener?.onPlayResume()
        }

        override fun onPlayError(index: Int, errorCode: Int) {
            NSLogUtils.eTag("NSLogZeGo","媒体播放器--onPlayError")
            listener?.onPlayError()
        }

        override fun onVideoBegin(index: Int) {
            NSLogUtils.iTag("NSLogZeGo","媒体播放器--onVideoBegin")
            listener?.onVideoBegin()
        }

        override fun onAudioBegin(index: Int) {

        }

        override fun onPlayEnd(index: Int) {
            NSLogUtils.iTag("NSLogZeGo","媒体播放器--onPlayEnd")
        }

        override fun onBufferBegin(index: Int) {

        }

        override fun onBufferEnd(index: Int) {

        }

        override fun onSnapshot(bitmap: Bitmap?, index: Int) {

        }

        override fun onLoadComplete(index: Int) {

        }

        override fun onProcessInterval(timestamp: Long, index: Int) {

        }

        override fun onSeekComplete(index: Int, totalDuration: Long, errorCode: Int) {

        }

        override fun onReadEOF(index: Int) {

        }
    }

    fun pausePlaying() {
        player?.pause()
    }

    fun resumePlaying() {
        player?.resume()
    }

    fun stopPlaying() {
        player?.stop()
    }

    fun release() {
        // The callback is removed first so no event arrives during or after uninit.
        player?.setEventWithIndexCallback(null)
        player?.uninit()
        player = null
    }

    fun initPlayer(callback: ZGMediaPlayerListener) {
        // Uses mode 0; initPlayerWithMode lets callers pick another.
        initPlayerWithMode(callback, 0)
    }


    fun initPlayerWithMode(callback: ZGMediaPlayerListener, mode: Int) {
        this.listener = callback
        player = ZegoMediaPlayer()
        player?.init(0, mode)
        player?.setVolume(100)
        player?.setEventWithIndexCallback(playerCallback)
    }

    fun playUrl(path: String?, view: View) {
        // Null or empty paths are ignored, leaving any current playback untouched.
        if (path == null || path.isEmpty()) return
        player?.setView(view)
        player?.start(path, true)
    }


    /**
     * Only affects an existing player; calls before init are dropped.
     */
    fun setViewMode(mode: Int) {
        player?.setViewMode(mode)
    }
}
