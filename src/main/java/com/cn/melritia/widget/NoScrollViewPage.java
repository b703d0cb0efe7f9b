package com.cn.melritia.widget;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * @ClassName: NoScrollViewPage
 * @Description: 不拦截触摸事件的ViewPage
 */
public class NoScrollViewPage extends ViewPager {
	/**
	 * Returning false means the pager never takes touch events from its children, so children
	 * always receive them first.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	protected NoScrollViewPage() {
		super(null);
	}
}
