/*
 * Fills a width-by-height rectangle whose top-left corner is (x, y), drawn with the paint at the
 * frame's alpha.
 */
package com.cn.welnetec.drawer;

import android.graphics.Canvas;

public class RectDrawer extends BaseDrawer {

	private float width;
	private float height;

	@Override
	protected void drawContent(Canvas canvas, float x, float y, int alpha) {
		paint.setAlpha(alpha);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public float getWidth() {
		return width;
	}

	protected RectDrawer() {
		super(null);
	}

}
