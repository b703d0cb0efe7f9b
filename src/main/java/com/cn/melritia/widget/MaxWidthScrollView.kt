/*
 * Horizontal scroll view whose measured width is capped at 200dp, converted to pixels once at
 * construction. onMeasure keeps the parent's width mode and only lowers the size.
 */
package com.cn.melritia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView

import com.cn.bravatix.util.YUnitUtil

/**
 * 最大宽度指限制的
 */
class MaxWidthScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : HorizontalScrollView(context, attrs, defStyle) {

    private var maxWidth: Int = 0

    init {
        maxWidth = YUnitUtil.dipToPx(context, 200f)
    }

    private fun getRealWidth(width: Int): Int {
        return if (width > maxWidth) maxWidth else width
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthNum = View.MeasureSpec.getSize(widthMeasureSpec)
        // An AT_MOST 300dp spec becomes AT_MOST 200dp, while EXACTLY 150dp passes through
        // unchanged.
        val width = View.MeasureSpec.makeMeasureSpec(getRealWidth(widthNum), widthMode)

        super.onMeasure(width, heightMeasureSpec)
    }
}
