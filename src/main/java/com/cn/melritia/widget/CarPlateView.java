/*
 * Custom view whose dispatchDraw paints the given bitmap at its top-left and the text in white at
 * 12 sp over it, after shearing the canvas by 0.2 per pixel of x.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class CarPlateView extends View{
	private Paint paint;
	String text;
	private Bitmap bitmap;

	/** A plate: the text drawn centred on the bitmap, both slanted. */
	public CarPlateView(Context context, String text, Bitmap bitmap) {
		super(context);
		this.text = text;
		this.bitmap = bitmap;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xffffffff);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		setWillNotDraw(false);
	}
		@Override
		public void dispatchDraw(Canvas canvas) {
			canvas.skew(0, 0.2f);
			Rect bounds = new Rect();
			// The text's bounds give its drawn width, so x is half the view width minus half the
			// text width; a 200 px view and 80 px text start at 60.
			paint.getTextBounds(text, 0, 
				text.length(), bounds);
			//获取paint的FontMetricsInt
			Paint.FontMetricsInt fIntMetrics = 
			paint.getFontMetricsInt();
			//文字垂直居中
			int baseline = (getMeasuredHeight() -
			fIntMetrics.bottom
			+ fIntMetrics.top) / 2 - fIntMetrics.top - 13;
			//水平居中显示
			canvas.drawBitmap(bitmap, 0, 0, paint);
			canvas.drawText(text, 
			getMeasuredWidth()/2- bounds.width()/2,
			baseline, paint);
			}
}
