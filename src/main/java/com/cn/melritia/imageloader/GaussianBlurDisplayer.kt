/*
 * Shows each bitmap from Universal Image Loader blurred, by passing it with the application
 * context and 10 to Blur.blurBitmap, then darkens the wrapped ImageView with a multiply color
 * filter; a null bitmap changes nothing.
 */
package com.cn.melritia.imageloader

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ImageView

import com.cn.melritia.MelritiaApplication
import com.cn.melritia.blurry.Blur
import com.nostra13.universalimageloader.core.assist.LoadedFrom
import com.nostra13.universalimageloader.core.display.BitmapDisplayer
import com.nostra13.universalimageloader.core.imageaware.ImageAware

class GaussianBlurDisplayer : BitmapDisplayer {
    override fun display(bitmap: Bitmap?, imageAware: ImageAware?, loadedFrom: LoadedFrom?) {
        bitmap?.let {
            imageAware?.setImageBitmap(
                Blur.blurBitmap(
                    MelritiaApplication.getInstance(), it, 10
                )
            )
            (imageAware?.wrappedView as ImageView).setColorFilter(
                Color.parseColor("#5f5969"), PorterDuff.Mode.MULTIPLY
            )
        }
    }

}
