/*
 * ImageView drawn with a vertical shear: onDraw skews the canvas by skewFactor before the normal
 * image drawing, so a point at x moves down by skewFactor * x.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CarPlateImageView extends ImageView {

	private float skewFactor =0.2f;
	
	public CarPlateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CarPlateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public CarPlateImageView(Context context) {
		super(context);
	}

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.skew(0, skewFactor);
        super.onDraw(canvas);
    }

    public void setSkew(float skew) {
        skewFactor = skew;
        // postInvalidate schedules the redraw, so this can be called off the UI thread too.
        postInvalidate();
    }
}
