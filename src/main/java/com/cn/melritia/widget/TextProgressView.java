/*
 * A progress bar that draws a text label over itself, either centered or left-aligned 20 px from
 * the left edge. The label is set directly or computed as a whole-number percentage of max.
 * Neither setter requests a redraw, so a change shows on the next onDraw.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressView extends ProgressBar {

	private String text;
	private boolean centered = false;
	private Paint paint;
	private Rect textBounds;

	public TextProgressView(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		// 15 raw pixels, not scaled for density; setTextFontSize changes it.
		paint.setTextSize(15);

		textBounds = new Rect();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (text != null) {
			int x, y;
			paint.getTextBounds(text, 0, text.length(), textBounds);
			x = (getWidth() / 2) - textBounds.centerX();
			// Text bounds are measured from the baseline, so subtracting their center puts the
			// text's middle at the view's middle.
			y = (getHeight() / 2) - textBounds.centerY();

			if(!centered) {
				// Left-aligned at a fixed 20 px but still vertically centered.
				x = 20;
			}
			
			canvas.drawText(text, x, y, paint);
		}
	}

	@Override
	public synchronized void setProgress(int progress) {

		super.setProgress(progress);
	}

	public void setText(int progress) {
		// Integer percentage of max: progress 37 with max 200 gives 3700/200 = 18, so "18%"; a max
		// of 0 throws.
		this.text = String.valueOf((progress * 100) / getMax()) + "%";
	}
	
	public void setTextFontSize(int fontSize){
		paint.setTextSize(fontSize);
	}
	
	public void setTextGravity(boolean centered){
		this.centered = centered;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public TextProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaint();
	}

	public TextProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaint();
	}
}
