/*
 * A ViewPager that takes over a move gesture once the finger is at least 3 dp horizontally from
 * where it went down. Smaller moves stay with the children, and the other touch actions use
 * ViewPager's own interception.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cn.bravatix.util.YUnitUtil;

public class InterceptViewPager extends ViewPager {

	private float downX;
	private int touchSlop;

	public InterceptViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = YUnitUtil.dipToPx(context, 3);
	}

	public InterceptViewPager(Context context) {
		super(context);
		touchSlop = YUnitUtil.dipToPx(context, 3);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Only horizontal travel is measured, so a mostly vertical drag with 3 dp of sideways
			// drift is also intercepted.
			if (Math.abs(event.getX() - downX) < touchSlop) {
				return false;
			} else {
				return true;
			}
		}

		return super.onInterceptTouchEvent(event);
	}

}
