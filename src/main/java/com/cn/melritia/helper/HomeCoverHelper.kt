/*
 * Starts animated GIF or WebP covers only for the grid items on screen, once the list has stopped
 * scrolling. One of the two attach methods must run first: it stores the list and its
 * GridLayoutManager, sets up the shared WebPGifParser, and hooks the idle-scroll event to
 * loadVisibleCovers. Each pass stops and forgets the views it started last time. It then takes
 * each visible item whose dynamicCoverImageView carries a non-empty String tag, keeps a weak
 * reference to that view and asks the parser to decode the URL. A decoded drawable is applied only
 * if the view's tag still equals that URL.
 */
package com.cn.melritia.helper

import android.support.rastermill.FrameSequenceDrawable
import android.support.rastermill.WebPGifParser
import android.support.rastermill.widget.ImageViewGifOrWebP
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.jcodecraeer.xrecyclerview.YRecyclerView
import java.lang.ref.WeakReference
import java.net.URL

/**
 * 首页封面显示及动图加载
 */
class HomeCoverHelper {

    private lateinit var gridLayoutManager: GridLayoutManager
    private  lateinit var recyclerView: RecyclerView
    /**
     * Holds weak references to the covers started by the last pass, so views the list drops can
     * still be collected; stopAllAnimations stops each live one and empties the list.
     */
    private val dynamicCoverRefs = ArrayList<WeakReference<ImageViewGifOrWebP>>()

    fun attachRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // The list must already have its layout manager, and it must be a GridLayoutManager, or
        // this cast throws.
        this.gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
        // 初始化 WebP 解码（应用单例）

        WebPGifParser.shareParser().apply {
            init(MelritiaApplication.getInstance())
        }
        // 在滚动结束时加载可见封面
        this.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the settled state triggers loading, so covers are not decoded on every
                // frame of a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadVisibleCovers()
                }
            }
        })
    }

    fun stopAllAnimations() {

        dynamicCoverRefs.forEach {
            it.get()?.stopAnimation()
        }
        dynamicCoverRefs.clear()
    }


    fun attachYRecyclerView(recyclerView: YRecyclerView) {
        this.gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
        // 初始化 WebP 解码（应用单例）
        WebPGifParser.shareParser().apply {
            init(MelritiaApplication.getInstance())
        }
        // This variant listens through the YRecyclerView's own idle callback instead of a scroll
        // listener.
        recyclerView.setScrollIdleStateListener {
            loadVisibleCovers()
        }
        this.recyclerView = recyclerView
    }

    fun loadVisibleCovers() {
        val layoutManager = gridLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // NO_POSITION is returned when nothing is laid out, for example an empty list; returning
        // here leaves any running animations untouched.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            NSLogUtils.w("数据列表为空")
            return
        }

        // 停止所有动画

        stopAllAnimations()
        // 遍历所有可见项
        for (i in first..last) {
            val itemView = layoutManager.findViewByPosition(i)
            val cover = itemView?.findViewById<ImageViewGifOrWebP>(R.id.dynamicCoverImageView)
            // The cover URL travels in the view's tag, and this cast throws if the tag holds a
            // non-String object.
            val url = cover?.tag as String?
            if (url.isNullOrEmpty() || cover == null) continue
            val weakRef = WeakReference(cover!!)
            dynamicCoverRefs.add(weakRef)
            startDynamicCover(weakRef.get(), url)
        }

    }

    private fun startDynamicCover(imageView: ImageViewGifOrWebP?, url: String) {
        if (TextUtils.isEmpty(url)) return
        // A string without a known protocol makes URL throw MalformedURLException, which
        // propagates out of loadVisibleCovers.
        val uri = URL(url)
        WebPGifParser.shareParser().decodeFromURL(uri, object : WebPGifParser.ParseCompletion {
            override fun onComplete(frameSequenceDrawable: FrameSequenceDrawable) {
                // The callback may arrive after scrolling has moved on; the view is only set if
                // its tag still holds this URL.
                if (imageView?.tag != url) return
                imageView?.setImageDrawable(frameSequenceDrawable)
            }

            // On a failed decode the view keeps whatever image it already had.
            override fun onError() {
            }
        })
    }

    /** 空闲延迟，单位毫秒 */
    fun getIdleDelay()=1000L


}
