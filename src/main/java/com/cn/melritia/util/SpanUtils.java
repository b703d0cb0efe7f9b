/*
 * Builds styled text piece by piece in one SpannableStringBuilder. Each append records where the
 * new piece starts, and every style setter spans from there to the current end, so it styles only
 * the last piece. Setters chain and stack on the same range, and create sets the builder itself as
 * the view's text.
 */
package com.cn.melritia.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * Builds a TextView's text from pieces: append adds a piece, the setters style the piece appended
 * last, create puts the text on the view.
 */
public class SpanUtils {

    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Stays -1 until the first append, so setters called before any text do nothing.
     */
    private int start = -1;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    /** A blank of the given width in pixels. */
    public SpanUtils appendSpace(final int size) {
        start = builder.length();
        // One space stands in for the blank. The replacement span gives it the requested width and
        // draws nothing, so setters called next style that space.
        builder.append(" ");
        builder.setSpan(new ReplacementSpan() {
            @Override
            public int getSize(Paint paint, CharSequence text, int from, int to, Paint.FontMetricsInt fm) {
                return size;
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int from, int to, float x, int top, int y, int bottom, Paint paint) {
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setFontSize(int size, boolean isDp) {
        return setSpan(new AbsoluteSizeSpan(size, isDp));
    }

    public SpanUtils setForegroundColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    private SpanUtils setSpan(Object span) {
        // An empty last piece leaves start equal to the length, so no span is set. Worked:
        // append("ab") then append("cde") sets start to 2, and a setter spans 2 to 5.
        if (start >= 0 && start < builder.length()) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder create() {
        if (null != textView) {
            textView.setText(builder);
        }
        return builder;
    }
}
