/*
 * Looks up gift image URLs in the application's gift map and decodes raw resources into bitmaps,
 * both through the MelritiaApplication singleton.
 */
package com.cn.melritia.util

import android.graphics.Bitmap
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.entity.Gift

object ImageUtils {

    /**
     * 获取礼物图片
     */
    fun getGiftImage(giftId: String): String {
        val application = MelritiaApplication.getInstance()
        // A gift id missing from giftMap yields an empty string rather than null.
        val gift = application.giftMap[giftId]
        val giftImg: String
        if (gift != null) {
            giftImg = gift.image
        } else {
            giftImg = ""
        }
        return giftImg
    }


    fun loadRawBitmap(resId: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val application = MelritiaApplication.getInstance()
            // raw本地资源
            val iStream = application.resources.openRawResource(resId)
            bitmap = BitmapUtil.decodeStream(iStream)
        } catch (e: OutOfMemoryError) {
            NSLogUtils.e(e.message)
        } catch (e: Exception) {
            NSLogUtils.e(e.message)
        }
        return bitmap
    }


}
