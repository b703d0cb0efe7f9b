/*
 * Builds the Universal Image Loader DisplayImageOptions used across the app, one factory method
 * per look. Each method starts a new Builder, turns on memory and disk caching and EXIF handling,
 * and decodes to RGB_565. The methods differ only in which drawables fill the loading, empty-URI
 * and failure states, and which displayer draws the bitmap. Each call returns a new options
 * object, so callers that reuse one look can keep the result.
 */
package com.cn.melritia.util

import android.graphics.Bitmap
import com.cn.melritia.R
import com.cn.melritia.imageloader.GaussianBlurDisplayer
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

/**
 * UIL图像加载Options管理类
 */
object CustomDisplayImageOptions {
    /**
     * 默认参数
     */
    fun defaultImageOptions(): DisplayImageOptions {
        // One placeholder covers loading, empty URI and failure. No displayer is set, so the
        // library's default displayer is used.
        val builder = DisplayImageOptions.Builder()
        //占位
        builder.showImageOnLoading(R.drawable.load_default_image)
        //空URI
        builder.showImageForEmptyUri(R.drawable.load_default_image)
        //错误
        builder.showImageOnFail(R.drawable.load_default_image)
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        // Makes the loader read the JPEG EXIF orientation and rotate or flip the decoded image to
        // match.
        builder.considerExifParams(true)
        //解码质量
        builder.bitmapConfig(Bitmap.Config.RGB_565)
        // RGB_565 takes 2 bytes per pixel with no alpha, against 4 for ARGB_8888. For example, a
        // 1000×1000 image needs about 2 MB instead of 4 MB.
        return builder.build()
    }

    /**
     * 带圆角参数
     */
    fun roundedDefaultOptions(radius: Int): DisplayImageOptions {
        val builder = DisplayImageOptions.Builder()
        //占位
        builder.showImageOnLoading(R.drawable.load_default_image)
        //空URI
        builder.showImageForEmptyUri(R.drawable.load_default_image)
        //错误
        builder.showImageOnFail(R.drawable.load_default_image)
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        builder.bitmapConfig(Bitmap.Config.RGB_565)
        // radius is the corner radius in pixels. Apart from the displayer, these options match
        // defaultImageOptions.
        builder.displayer(RoundedBitmapDisplayer(radius))
        return builder.build()
    }
    //flexible图片处理
    fun flexibleRoundedOptions(cornerRadius: Int,borderWidth:Int):DisplayImageOptions{
        val builder = DisplayImageOptions.Builder()
        builder.showImageOnLoading(R.drawable.load_default_image)
        //空URI
        builder.showImageForEmptyUri(R.drawable.load_default_image)
        //错误
        builder.showImageOnFail(R.drawable.load_default_image)
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        builder.bitmapConfig(Bitmap.Config.RGB_565)
        // RoundedBitmapDisplayer takes its second argument as a margin in pixels, so borderWidth
        // insets the drawn image by that many pixels on each side.
        builder.displayer(RoundedBitmapDisplayer(cornerRadius,borderWidth))
        return builder.build()
    }

    /**
     * 处理聊天礼物展示
     */
    fun chatGiftOptions(isLogo: Boolean): DisplayImageOptions {
        val builder = DisplayImageOptions.Builder()
        //礼物占位
        if (isLogo) {
            builder.showImageOnLoading(R.drawable.chat_gift)
        }
        //空URI
        builder.showImageForEmptyUri(R.drawable.chat_gift)
        //错误
        builder.showImageOnFail(R.drawable.chat_gift)
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        //解码质量
        builder.bitmapConfig(Bitmap.Config.RGB_565)
        return builder.build()
    }

    /**
     * 带圆角的对象
     */
    fun roundedAvatarOptions(radius: Int): DisplayImageOptions {
        // Uses the default user icon instead of the generic image in all three states, with
        // rounded corners of radius pixels.
        val builder = DisplayImageOptions.Builder()
        //占位
        builder.showImageOnLoading(R.drawable.icon_user_default)
        //空URI
        builder.showImageForEmptyUri(R.drawable.icon_user_default)
        //错误
        builder.showImageOnFail(R.drawable.icon_user_default)
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        //解码质量
        builder.bitmapConfig(Bitmap.Config.RGB_565)
        builder.displayer(RoundedBitmapDisplayer(radius))
        return builder.build()
    }

    /**
     * 只有图片
     */
    fun plainOptions(): DisplayImageOptions {
        // Sets no placeholder for any state and no displayer, leaving only caching, EXIF handling
        // and decode quality.
        val builder = DisplayImageOptions.Builder()
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        builder.bitmapConfig(Bitmap.Config.RGB_565)
        return builder.build()
    }

    /**
     * 默认的圆形对象
     */
    fun circleAvatarOptions(borderColor: Int, borderWidth: Float): DisplayImageOptions {
        val builder = DisplayImageOptions.Builder()
        //占位
        builder.showImageOnLoading(R.drawable.icon_user_default)
        //空URI
        builder.showImageForEmptyUri(R.drawable.icon_user_default)
        //错误
        builder.showImageOnFail(R.drawable.icon_user_default)
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        builder.bitmapConfig(Bitmap.Config.RGB_565)
        // CircleBitmapDisplayer crops the bitmap to a circle and draws a stroke of borderWidth
        // pixels in borderColor around it.
        builder.displayer(CircleBitmapDisplayer(borderColor, borderWidth))
        return builder.build()
    }

    /**
     * 默认认证人员的logo头像
     */
    fun officialAvatarOptions(): DisplayImageOptions {
        // No loading drawable is set, so only an empty URI or a failure shows the official avatar.
        val builder = DisplayImageOptions.Builder()
        builder.showImageForEmptyUri(R.drawable.official_avatar)
        builder.showImageOnFail(R.drawable.official_avatar)
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        builder.bitmapConfig(Bitmap.Config.RGB_565)
        // A 360 px radius exceeds half of any side up to 720 px, so such images are drawn round
        // rather than with corners.
        builder.displayer(RoundedBitmapDisplayer(360))
        return builder.build()
    }

    /**
     * 毛玻璃风格模糊
     */
    fun blurOptions(): DisplayImageOptions {
        val builder = DisplayImageOptions.Builder()
        //占位
        builder.showImageOnLoading(R.drawable.bg_live_all)
        builder.showImageForEmptyUri(R.drawable.bg_live_all)
        //错误
        builder.showImageOnFail(R.drawable.bg_live_all)
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        builder.bitmapConfig(Bitmap.Config.RGB_565)
        builder.displayer(GaussianBlurDisplayer())
        return builder.build()
    }
}
