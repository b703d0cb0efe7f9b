/*
 * Stacks a TextureView under a cover ImageView and plays the stored url through a
 * ZGMediaPlayerHelper, which reports back through this view's listener methods. setUrl must come
 * before start. start always releases any earlier helper and builds a new one, so each start plays
 * from the beginning. The cover shows on release and on error and hides on onVideoBegin. pause,
 * resume and stop do nothing before start or after release.
 */
package com.cn.melritia.zego.widget

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.cn.melritia.zego.ZGMediaPlayerHelper
import com.cn.melritia.zego.ZGMediaPlayerListener

/**
 * A video of a url played by the Zego media player (ZGMediaPlayerHelper), with a cover image that
 * stays until the first frame and a tap callback (the short video and young mode screens).
 */
class ZGMediaPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ZGMediaPlayerListener {

    private val videoView = TextureView(context)

    @JvmField
    val coverView = ImageView(context)

    private var playerHelper: ZGMediaPlayerHelper? = null
    private var url: String? = null
    private var tapCallBack: OnVideoTapEventCallBack? = null

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        coverView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Added after the video, so it is drawn on top and hides the surface until the first
        // frame.
        addView(coverView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The whole frame is the tap target; with no callback set a tap does nothing.
        setOnClickListener { tapCallBack?.onVideoTap() }
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun setOnVideoTapEventCallBack(callBack: OnVideoTapEventCallBack?) {
        tapCallBack = callBack
    }

    /** Plays the url from the start, in a new player (an older one is released first). */
    fun start() {
        release()
        val helper = ZGMediaPlayerHelper()
        // The listener is attached before playUrl, so the begin and error events of this play
        // reach this view.
        helper.initPlayer(this)
        helper.playUrl(url, videoView)
        playerHelper = helper
    }

    fun pause() {
        playerHelper?.pausePlaying()
    }

    fun resume() {
        playerHelper?.resumePlaying()
    }

    fun stop() {
        playerHelper?.stopPlaying()
    }

    fun release() {
        playerHelper?.release()
        playerHelper = null
        // Shown again so the next start begins covered, like a fresh view.
        coverView.visibility = View.VISIBLE
    }

    override fun onVideoBegin() {
        coverView.visibility = View.GONE
    }

    override fun onPlayError() {
        coverView.visibility = View.VISIBLE
    }

    override fun onPlayResume() {
    }

    interface OnVideoTapEventCallBack {
        fun onVideoTap()
    }
}
