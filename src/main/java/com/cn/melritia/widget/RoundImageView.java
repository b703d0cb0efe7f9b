/*
 * ImageView that clips its drawing to rounded top corners and square bottom corners, using a
 * styleable radius and the size cached in onLayout.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cn.melritia.R;

public class RoundImageView extends ImageView {

    int radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            // Below API 18, clipPath is unsupported on hardware-accelerated canvases, so software
            // rendering is used there.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        radius = 0;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        if (a != null) {
            // Index 0 is read as an int and is 5 when not set in XML.
            radius = a.getInt(0, 5);
        }
    }
    float width, height;

    @Override
    protected void onDraw(Canvas canvas) {
        // With width 100, height 50 and radius 5, the path runs (5,0) to (95,0), curves to
        // (100,5), down to (100,50), across to (0,50), up to (0,5) and curves back. A side not
        // longer than the radius skips clipping.
        if (width > radius && height > radius) {
            Path path = new Path();
            path.moveTo(radius, 0);
            path.lineTo(width - radius, 0);
            path.quadTo(width, 0, width, radius);
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.lineTo(0, radius);
            path.quadTo(0, 0, radius, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }
}
