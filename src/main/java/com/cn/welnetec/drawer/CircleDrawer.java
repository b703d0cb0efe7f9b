/*
 * Draws a circle filling a square of side 2 * radius whose top-left corner is (x, y).
 */
package com.cn.welnetec.drawer;

import android.graphics.Canvas;

public class CircleDrawer extends BaseDrawer {

	private float radius;

	@Override
	protected void drawContent(Canvas canvas, float x, float y, int alpha) {
		paint.setAlpha(alpha);
		// The centre is offset by radius so that (x, y) is the corner of the bounding box.
		canvas.drawCircle(x + radius, y + radius, radius, paint);
	}

	@Override
	public float getHeight() {
		return radius * 2;
	}

	@Override
	public float getWidth() {
		return radius * 2;
	}

	protected CircleDrawer() {
		super(null);
	}
}
