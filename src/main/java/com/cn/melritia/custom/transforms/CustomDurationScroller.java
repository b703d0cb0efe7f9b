/*
 * Scroller that multiplies the duration passed to startScroll by a settable factor, so any scroll
 * driven through it runs proportionally faster or slower.
 */
package com.cn.melritia.custom.transforms;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 按比例缩放滚动时长的Scroller
 */
public class CustomDurationScroller extends Scroller {
	private double durationScale = 1;

	public CustomDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setDurationScale(double scale) {
		durationScale = scale;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The product is truncated to int: 250 at scale 1.5 becomes 375, and the default scale 1
		// keeps durations unchanged.
		super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
	}

}
