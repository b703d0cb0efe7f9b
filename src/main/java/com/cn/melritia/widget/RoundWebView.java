/*
 * WebView that clips each draw to a rectangle path built from the size cached in onMeasure and the
 * current scroll offset, so the clip follows scrolling.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * @ClassName: RoundWebView
 * @Description: 圆角WebView
 */
public class RoundWebView extends WebView {

	private float[] radii = new float[8];

	// 宽度
	private int width;
	// 高度
	private int height;

	@Override
	public void onDraw(Canvas canvas) {
		// Content is drawn in scrolled coordinates, so the clip's top and bottom follow
		// getScrollY() to stay over the visible area.
		int x = getScrollX();
		int y = getScrollY();
		Path path = new Path();
		RectF rect = new RectF(0, y, x + width, y + height);
		path.addRoundRect(rect, radii, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}

	protected RoundWebView() {
		super(null);
	}

	public RoundWebView(Context context) {
		super(context);
	}

	public RoundWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
