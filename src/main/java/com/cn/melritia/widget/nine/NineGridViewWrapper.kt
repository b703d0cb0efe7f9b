/*
 * Image view used for each grid cell: it applies a multiply colour filter to its picture while
 * pressed and, when given a positive count, paints a mask over the image with a centred "+N"
 * label. NineGridView's setAdapter calls setMoreNum on the last visible cell. onDraw reads the
 * count and label stored there, and the touch handler swaps the drawable's filter without
 * consuming the event.
 */
package com.cn.melritia.widget.nine

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v4.view.ViewCompat
import android.support.v7.widget.AppCompatImageView
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent

import com.cn.melritia.R
import com.cn.bravatix.util.YUnitUtil

class NineGridViewWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Count of hidden images; the mask and label are drawn only while it is above zero.
     */
    private var moreNum: Int = 0
    private val maskColor = -0x78000000
    private var textSize = 0
    private var textColor: Int = 0

    private val textPaint: TextPaint
    private var text: String = ""
    init {
        // The label size is fixed at construction from spToPx(35f, context).
        textSize = YUnitUtil.spToPx(35f, context)
        textColor = -0x1
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.NineGridViewWrapper
        )
        // the attribute is read but its value is not used
        typedArray.getDimensionPixelSize(
            R.styleable.NineGridViewWrapper_textSize,
            35
        )
        typedArray.recycle()
        //计算字体的显示位置
        textPaint = TextPaint()
        // Centre alignment makes x the horizontal midpoint of the text, so drawText can pass width
        // / 2 directly.
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true
        textPaint.textSize = textSize.toFloat()
        textPaint.color = textColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画蒙版
        if(moreNum > 0){
            // The mask is drawn over the whole canvas on top of the image, because super.onDraw
            // has already run.
            canvas.drawColor(maskColor)
            //写字
            val x: Float = ((width / 2).toFloat())
            //Paint.FontMetrics {top, ascent, descent, bottom, leading}，它们以baseline为基准线，baseline的值为0，ascent、top的值小于0，descent、bottom的值大于0。当要在某个baseline处写字时，x仍传入原始值，而y则需传入baseline+ascent，或者baseline+top（方法名可能会有点误导，但实际意思是这样的），若要将字写在矩形的中间，则baseline值如下：
            //（1）对于top和bottom，baseline = bottom + (top - bottom) / 2
            //（2）对于ascent和descent，baseline = bottom + (ascent - descent) / 2
            val y: Float  = (height / 2 - (textPaint.ascent() + textPaint.descent()) / 2)
            // Centring the baseline: with ascent -30 and descent 8, (ascent + descent) / 2 = -11,
            // so the baseline sits 11 px below the middle and the glyphs' vertical centre lands on
            // it.
            canvas.drawText(text, x, y, textPaint)
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // The null check covers a cell with no image loaded yet; clearing restores the
                // normal look when the finger lifts or the gesture is cancelled.
                if (drawable != null) {
                    drawable.clearColorFilter()
                    ViewCompat.postInvalidateOnAnimation(this)
                }
            }
            MotionEvent.ACTION_DOWN -> {
                if (drawable != null) {
                    // postInvalidateOnAnimation redraws on the next frame so the filter shows
                    // while the finger is down.
                    drawable.colorFilter = maskColorFilter
                    ViewCompat.postInvalidateOnAnimation(this)
                }
            }
        }
        // Returns the superclass result, so clicks and the grid's click listener still fire.
        return super.onTouchEvent(event)
    }
    /**
     * Initialised during construction, after the init block, so it exists before any touch event
     * reaches onTouchEvent.
     */
    private val maskColorFilter = PorterDuffColorFilter(-0x777778, PorterDuff.Mode.MULTIPLY)

    fun setMoreNum(moreNum: Int){
        this.moreNum = moreNum
        // The text is built even for 0 but drawn only when moreNum > 0; invalidate makes onDraw
        // show or drop the mask.
        this.text = "+${moreNum}"
        invalidate()
    }
}
