package com.cn.melritia.custom;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Expression (smile) image in text, scaled to the text's height and centred on the line.
 */
public class SmileSpan extends VerticalImageSpan {

    // ImageSpan loads a new drawable on each getDrawable(); the one sized in getSize is kept here.
    private final Drawable drawable;

    public SmileSpan(Context context, int resourceId) {
        super(context, resourceId);
        drawable = super.getDrawable();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
        int size = fontFm.descent - fontFm.ascent;
        int width = drawable.getIntrinsicHeight() > 0 ? size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : size;
        drawable.setBounds(0, 0, width, size);
        return super.getSize(paint, text, start, end, fm);
    }
}
