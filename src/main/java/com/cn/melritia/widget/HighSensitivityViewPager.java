/*
 * A ViewPager that, at construction, uses reflection to overwrite ViewPager's private
 * mFlingDistance and mMinimumVelocity with 5 dp and 100 dp converted to pixels. These are the
 * thresholds ViewPager uses to decide whether a fling turns the page. If a field cannot be found
 * or set, the error is printed and the remaining defaults stay.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.cn.bravatix.util.YUnitUtil;

import java.lang.reflect.Field;

/**
 * 高灵敏度的ViewPager
 * 
 */
public class HighSensitivityViewPager extends ViewPager {

	public HighSensitivityViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		tuneScrollParams();
	}

	/**
	 * 灵敏度调整
	 */
	private void tuneScrollParams() {
		try {
			Field flingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
			flingDistance.setAccessible(true);
			flingDistance.set(this, YUnitUtil.dipToPx(getContext(), 5));
			Field minimumVelocity = ViewPager.class.getDeclaredField("mMinimumVelocity");
			minimumVelocity.setAccessible(true);
			minimumVelocity.set(this, YUnitUtil.dipToPx(getContext(), 100));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
