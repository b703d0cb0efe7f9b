/*
 * Page transformer that keeps pages horizontally fixed and slides only pages at negative positions
 * upward, so pages at 0 or beyond stay in place while the outgoing one moves away.
 */
package com.cn.melritia.custom.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

public class StackTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		view.setTranslationX(view.getWidth() * -position);
		// At position -0.5 the page rises by half its height; at -1 it sits fully above its slot.
		view.setTranslationY(position < 0.0f ? view.getHeight() * position : 0.0f);

	}

}
