/*
 * Supplies the image list to NineGridView, creates each cell as a NineGridViewWrapper, and offers
 * an overridable click hook that does nothing by default.
 */
package com.cn.melritia.widget.nine

import android.content.Context
import android.widget.ImageView

abstract class NineGridViewAdapter( val imageInfo: MutableList<ImageInfo>) {

    open fun onImageItemClick(context: Context, nineGridView: NineGridView, position: Int, imageInfo: List<ImageInfo>){}

    fun generateImageView(context: Context): ImageView{
        return NineGridViewWrapper(context)
    }

}
