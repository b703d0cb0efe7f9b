/*
 * A TextView that draws its text twice each frame to give it an outline. The first pass draws a
 * fake-bold stroke in outerColor, and the second pass fills the glyphs in innerColor on top. For
 * each pass the colour is written both to TextView's private mCurTextColor field, through
 * reflection, and to the view's own paint. strokeEnabled is never changed in this class, so both
 * passes always run.
 */
package com.cn.bravatix.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cn.bravatix.R;

import java.lang.reflect.Field;

/**
 * 说明：带描边的TextView
 * 使用：属性StrokeTV_strokeWidth，float,描边宽度
 * 属性innnerColor，color,TextView的字符内部颜色
 * 属性outerColor，color,TextView的字符外边框(描边)颜色
 */
public class StrokeTextView extends TextView {

    /**
     * Paint 对象
     */
    TextPaint paint = getPaint();
    /**
     * 描边宽度
     */
    float strokeWidth;
    /**
     * 文字内部颜色
     */
    int innerColor;
    /**
     * 文字描边颜色
     */
    int outerColor;
    /**
     * 描边开关
     */
    private boolean strokeEnabled = true;


    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // Colors missing from the XML default to 0x00ffffff, whose alpha of zero makes them
        // invisible. A missing stroke width defaults to 5.
        innerColor = typedArray.getColor(R.styleable.StrokeTextView_innnerColor, 0x00ffffff);
        outerColor = typedArray.getColor(R.styleable.StrokeTextView_outerColor, 0x00ffffff);
        strokeWidth = typedArray.getFloat(R.styleable.StrokeTextView_StrokeTV_strokeWidth, 5f);
        typedArray.recycle();
    }

    /**
     * Leaves strokeWidth at 0, unlike the XML constructor's default of 5.
     */
    public StrokeTextView(Context context, int outerColor, int innerColor) {
        super(context);
        this.innerColor = innerColor;
        this.outerColor = outerColor;
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr, int outerColor, int innerColor) {
        super(context, attrs, defStyleAttr);
        this.innerColor = innerColor;
        this.outerColor = outerColor;
    }


    //使用反射的方法进行赋值
    private void setTextColorUseReflection(int color) {
        Field textColor = null;
        try {
            textColor = TextView.class.getDeclaredField("mCurTextColor");
            textColor.setAccessible(true);
            // Failures are only printed, and the paint colour below is set in any case.
            textColor.set(this, color);
            textColor.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeEnabled) {
            setTextColorUseReflection(outerColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(true);
            paint.setShadowLayer(1, 0, 0, 0);
            super.onDraw(canvas);
            // After the outline is drawn, the paint goes back to innerColor with zero stroke
            // width, no fake bold and a zero-radius shadow, so the final super.onDraw fills the
            // glyphs over the centre of the stroke.
            setTextColorUseReflection(innerColor);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(false);
            paint.setShadowLayer(0, 0, 0, 0);
        }
        // Runs in both cases. With the stroke enabled it is the second, inner pass; otherwise it
        // is the only draw.
        super.onDraw(canvas);
    }

}
