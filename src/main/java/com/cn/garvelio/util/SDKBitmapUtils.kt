/*
 * Shrinks a bitmap's JPEG encoding toward a kilobyte limit by re-encoding at falling quality, then
 * logs and returns the final bytes.
 */
package com.cn.garvelio.util

import android.graphics.Bitmap
import com.cn.selvenor.util.NSLogUtils
import java.io.ByteArrayOutputStream

object SDKBitmapUtils {

    /***
     * 按JPEG逐步降低质量压缩，直到大小不超过sizeLimitKb
     */
    fun Bitmap.compressBmp2LimitSize(sizeLimitKb: Int): ByteArray {
        var quality = 100
        val baos = ByteArrayOutputStream()
        compress(Bitmap.CompressFormat.JPEG, quality, baos)
        var length: Int = baos.toByteArray().size
        // Integer division floors the size, so 1500 bytes counts as 1 KB; qualities tried are 100,
        // 90, … 0, at most eleven encodings.
        while (length / 1024 > sizeLimitKb) {
            baos.reset()
            quality -= 10
            if (quality < 0) quality = 0
            compress(Bitmap.CompressFormat.JPEG, quality, baos)
            length = baos.toByteArray().size
            // Stops at zero even if still over the limit, returning that smallest encoding.
            if (quality == 0) break
        }

        val bytes = baos.toByteArray()
        NSLogUtils.i("compressBmp2LimitSize", "bytes.length=${bytes.size / 1024}KB");
        try {
            baos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bytes
    }

}
