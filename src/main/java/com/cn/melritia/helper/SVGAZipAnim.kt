/*
 * Plays a queue of SVGA animation files in an optional SVGAImageView. Each play method resolves a
 * directory through SVGAEffectsUtils, replaces the queue with the files found there and starts the
 * first one. The caller then calls playNext after each animation to drop the head and start the
 * following file. onFinish fires when the queue runs out, when no files are found, or when parsing
 * fails, which also empties the queue.
 */
package com.cn.melritia.helper

import android.widget.RelativeLayout
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.util.FileUtils
import com.cn.melritia.util.SVGAEffectsUtils
import com.cn.melritia.util.SVGAParserExt
import com.cn.bravatix.util.YUnitUtil
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File

/**
 * svga 解析zip 文件帮助类
 */
class SVGAZipAnim(val imageView: SVGAImageView? = null) {

    /**
     * The head of the list is the file playing now; playNext and parse errors change it.
     */
    private var fileList: ArrayList<File> = arrayListOf()

    var onFinish: (() -> Unit)? = null

    fun getFileList(): ArrayList<File> {
        return fileList
    }

    fun playSvgaByKind(svgaKind: Int) {
        val svgaCategoryPath = SVGAEffectsUtils.getSvgaPath(SVGAEffectsUtils.SVGA_TYPE_CAR, svgaKind)
        loadSvgaFiles(svgaCategoryPath)
    }

    private fun loadSvgaFiles(svgaGiftPath: String?) {
        // Any running animation stops before the queue is replaced, even when the new directory
        // turns out to be empty.
        imageView?.stopAnimation()
        fileList = FileUtils.listSvgaFiles(svgaGiftPath)
        if (fileList.isEmpty()) {
            NSLogUtils.wTag("NSLogEffects", "加载svga特效失败(zip下载)--没找到文件")
            onFinish?.invoke()
            return
        }
        playSvgaFile(fileList[0])
    }

    /**
     * 播放礼物 Svga
     * @param giftId String
     */
    fun playGiftSvga(giftId: String) {
        val svgaGiftPath = SVGAEffectsUtils.getSvgaPath(SVGAEffectsUtils.SVGA_TYPE_GIFT, giftId)

        loadSvgaFiles(svgaGiftPath)
    }

    fun playSvgaByType(svgaType: Int) {
        val svgaCategoryPath = SVGAEffectsUtils.getSvgaPath(SVGAEffectsUtils.actType, svgaType)

        loadSvgaFiles(svgaCategoryPath)
    }

    fun updateLayout(flag: Boolean, fullScreenHeight: Int) {
        if (imageView == null) return
        val params = imageView.layoutParams as RelativeLayout.LayoutParams
        // A true flag gives a height of -1 (MATCH_PARENT) and no top margin. Otherwise a
        // fullScreenHeight of 1600 gives a height of 1200 px and a 75 dp top margin. The cast
        // requires the view to sit in a RelativeLayout.
        params.height = if (flag) -1 else fullScreenHeight * 3 / 4
        params.topMargin = if (flag) 0 else YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 75F)
        imageView.layoutParams = params
    }

    /**
     * 清除当前数据
     */
    fun clearFiles() {
        fileList.clear()
    }

    /**
     * 播放下一条数据
     */
    fun playNext() {
        // An empty queue, or one that empties after the finished head is removed, ends the run
        // through onFinish. With [a, b], a is dropped and b plays.
        if (fileList.isEmpty()) {
            onFinish?.invoke()
        } else {
            fileList.removeAt(0)
            if (fileList.isEmpty()) {
                onFinish?.invoke()
            } else {
                playSvgaFile(fileList[0])
            }
        }
    }

    private fun playSvgaFile(file: File) {
        NSLogUtils.iTag("NSLogEffects", "加载svga特效", file.path)
        SVGAParserExt.parse(file, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                NSLogUtils.iTag("NSLogEffects", "加载svga特效成功(zip下载)，开始播放")
                val drawable = SVGADrawable(videoItem)
                imageView?.setImageDrawable(drawable)
                imageView?.startAnimation()
            }

            override fun onError() {
                fileList.clear()
                onFinish?.invoke()
                NSLogUtils.eTag("NSLogEffects", "加载svga特效失败(zip下载)")
            }
        })
    }
}
