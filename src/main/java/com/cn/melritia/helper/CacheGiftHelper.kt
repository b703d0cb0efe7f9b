/*
 * Warms the image cache with gift pictures in batches. cacheGifts walks the application's gift map
 * and skips gifts with no picture or whose bitmap is already cached. It requests up to num images
 * with itself as the listener, and onLoadingComplete stores each loaded bitmap in the shared
 * cache.
 */
package com.cn.melritia.helper

import android.graphics.Bitmap
import android.view.View
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.util.loadImage
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

/**
 * 礼物图片分批缓存
 */

class CacheGiftHelper : ImageLoadingListener {

    fun cacheGifts(num: Int): Int {
        var size = 0
        val app = MelritiaApplication.getInstance()
        val giftMap = app.giftMap
        for (key in giftMap.keys) {
            val gift = giftMap[key]
            val picpath = gift?.image
            if (picpath.isNullOrEmpty()) {
                continue
            }
            if (MelritiaApplication.getInstance().cacheUtils.hasBitmap(picpath)) {
                continue
            }
            // The counter rises before the check. With num = 5, the sixth uncached gift makes size
            // 6, and 6 is returned without that gift being loaded. A result above num means more
            // gifts remain; otherwise the result equals the number of images requested.
            if (++size > num) {
                NSLogUtils.i("分批缓存礼物图片，size", size)
                return size
            }
            loadImage(picpath)
        }
        NSLogUtils.i("分批缓存礼物图片，size", size)
        return size
    }

    fun loadImage(picpath: String?) {
        loadImage(picpath, this)
    }

    override fun onLoadingStarted(imageUri: String?, view: View?) {

    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {

    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        if (imageUri == null || loadedImage == null) {
            return
        }
        MelritiaApplication.getInstance().cacheUtils.putBitmap(imageUri, loadedImage)
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {

    }


}
