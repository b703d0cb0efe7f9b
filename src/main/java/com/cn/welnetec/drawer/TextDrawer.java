/*
 * Draws text treating y as the top: baselineOffset shifts it down to the baseline, and the same
 * value is reported as the height.
 */
package com.cn.welnetec.drawer;

import android.graphics.Canvas;

public class TextDrawer extends BaseDrawer {

	public String text;
	private float baselineOffset;

	@Override
	protected void drawContent(Canvas canvas, float x, float y, int alpha) {
		// Null text draws nothing.
		if (text != null) {
			paint.setAlpha(alpha);
			canvas.drawText(text, x, y + baselineOffset, paint);
		}
	}

	@Override
	public float getHeight() {
		return baselineOffset;
	}

	@Override
	public float getWidth() {
		return paint.measureText(text);
	}

	protected TextDrawer() {
		super(null);
	}
}
