/*
 * Wraps the Universal Image Loader singleton. Plain functions read its memory cache or load a
 * bitmap synchronously or asynchronously. ImageView extensions call displayImage with options
 * taken from a CustomDisplayImageOptions factory. The four non-extension functions return early
 * for a null or empty URL, while the display extensions hand any URL straight to the loader.
 */
package com.cn.melritia.util

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.nostra13.universalimageloader.utils.MemoryCacheUtils

/**
 * 获取缓存中的Bitmap
 * 当缓存不存在或已被回收时返回null
 */
fun getCachedBitmap(url: String?): Bitmap? {
    if (url.isNullOrEmpty()) {
        return null
    }
    // The memory cache can hold one bitmap per decoded size of the same URI. All of them are
    // fetched, and the first one not yet recycled is returned, or null if none qualifies.
    val bitmap = ImageLoader.getInstance()?.memoryCache
        ?.let { MemoryCacheUtils.findCachedBitmapsForImageUri(url, it) }
        ?.firstOrNull { it != null && !it.isRecycled }
    if (bitmap != null && bitmap.isRecycled) {
        return null
    }
    return bitmap
}

/**
 * 加载图片资源 阻塞 返回Bitmap
 */
fun loadBitmapSync(url: String?): Bitmap? {
    if (url.isNullOrEmpty()) {
        return null
    }
    // Blocks the calling thread until the image is loaded and decoded, and returns null when
    // loading fails.
    return ImageLoader.getInstance().loadImageSync(url)
}

/**
 * 模糊处理
 */
fun ImageView.setImageGaussianBlurUrl(url: String?) {
    // Unlike the plain functions, this extension and the ones below pass a null or empty URL to
    // displayImage unchanged, leaving that case to the loader.
    ImageLoader.getInstance().displayImage(url, this, CustomDisplayImageOptions.blurOptions())
}

/**
 * 官方头像加载
 */
fun ImageView.setImageOfficialAvatarIconUrl(url: String?) {
    ImageLoader.getInstance().displayImage(url, this, CustomDisplayImageOptions.officialAvatarOptions())
}

/**
 * 图片加载可用这个
 */
fun ImageView.setImageUrl(url: String?) {
    // No options are given, so the default display options from the loader's configuration apply.
    ImageLoader.getInstance().displayImage(url, this)
}

/**
 * 直接加载
 */
fun loadImage(url: String?, listener: ImageLoadingListener) {
    if (url.isNullOrEmpty()) {
        return
    }
    ImageLoader.getInstance().loadImage(url, listener)
}

/**
 * 直接加载
 */
fun loadImageWithSuccessCallback(url: String?,size:Int,
                                 success: ((String?, Bitmap?) -> Unit)) {
    if (url.isNullOrEmpty()) {
        return
    }

    // The bitmap is decoded for a square target; for example, size 100 requests 100 by 100.
    // Failure and cancellation are ignored, so success may never be called.
    ImageLoader.getInstance().loadImage(url, ImageSize(size, size), object : ImageLoadingListener {
        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            success.invoke(imageUri, loadedImage)
        }
        override fun onLoadingStarted(imageUri: String?, view: View?) {
        }
        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        }
        override fun onLoadingCancelled(imageUri: String?, view: View?) {
        }

    })
}

/**
 * 头像
 */
fun ImageView.setImageDefaultUserIconUrl(url: String?) {
    ImageLoader.getInstance().displayImage(url, this, CustomDisplayImageOptions.roundedAvatarOptions(360))
}

/**
 * 礼物显示
 */
fun ImageView.setImageDefaultGiftIconUrl(url: String?, isShowName: Boolean) {
    // The options used depend on isShowName, as chatGiftOptions returns them.
    ImageLoader.getInstance().displayImage(url, this, CustomDisplayImageOptions.chatGiftOptions(isShowName))
}

/**
 * 带颜色的圆形
 */
fun ImageView.setImageCircleColorUrl(url: String?, color: Int, borderWidth: Float) {
    ImageLoader.getInstance().displayImage(url, this, CustomDisplayImageOptions.circleAvatarOptions(color, borderWidth))
}

/**
 * 加载默认图片
 */
fun ImageView.setImageDefaultLoadIconUrl(url: String?) {
    ImageLoader.getInstance().displayImage(url, this, CustomDisplayImageOptions.defaultImageOptions())
}

/**
 * 圆角
 */
fun ImageView.setImageRadiusUrl(url: String?, radius: Int) {
    // These extensions differ only in which factory supplies the options; radius and the other
    // arguments are forwarded unchanged.
    ImageLoader.getInstance().displayImage(url, this, CustomDisplayImageOptions.roundedDefaultOptions(radius))
}

/**
 * 自适应圆角
 */
fun ImageView.setImageFlexibleRoundedDefaultLoadIconUrl(url: String?, radius: Int, defaultImg: Int) {
    ImageLoader.getInstance().displayImage(url, this, CustomDisplayImageOptions.flexibleRoundedOptions(radius, defaultImg))
}
