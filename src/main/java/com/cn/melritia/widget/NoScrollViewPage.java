/*
 * ViewPager that never intercepts touch events, so a touch that its children consume always
 * reaches them; its own onTouchEvent still runs for touches no child takes.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @ClassName: NoScrollViewPage
 * @Description: 不拦截触摸事件的ViewPage
 */
public class NoScrollViewPage extends ViewPager {
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	protected NoScrollViewPage() {
		super(null);
	}

	public NoScrollViewPage(Context context) {
		super(context);
	}

	public NoScrollViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
