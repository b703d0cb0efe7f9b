/*
 * Base for content drawn at a position with alpha, scale and rotation. draw sets up the canvas
 * transform around pivots offset from (x, y), delegates to drawContent, then restores the canvas.
 */
package com.cn.welnetec.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.cn.welnetec.Drawer;

public abstract class BaseDrawer implements Drawer {

	protected final Paint paint;

	public BaseDrawer(Paint paint) {
		this.paint = paint;
	}

	/**
	 * Pivots are offsets from (x, y); the default 0 puts them at the top-left corner.
	 */
	protected float scalePivotX = 0f;
	protected float scalePivotY = 0f;

	protected float rotatePivotX = 0f;
	protected float rotatePivotY = 0f;

	@Override
	public void draw(Canvas canvas, float x, float y, int alpha, float scalex, float scaley, float rotation) {

		// save and restore keep this scale and rotation from leaking into later draws.
		canvas.save();
		canvas.scale(scalex, scaley, scalePivotX + x, scalePivotY + y);
		canvas.rotate(rotation, rotatePivotX + x, rotatePivotY + y);
		drawContent(canvas, x, y, alpha);
		canvas.restore();
	}

	protected abstract void drawContent(Canvas canvas, float x, float y, int alpha);

}
