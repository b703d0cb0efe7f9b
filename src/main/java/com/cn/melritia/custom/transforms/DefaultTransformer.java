/*
 * Page transformer that cancels the pager's horizontal slide and moves pages vertically instead,
 * fading each page out as it leaves the center position 0.
 */
package com.cn.melritia.custom.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		float alpha = 0.0f;
		// Alpha falls linearly with distance from 0, so position 0.25 or -0.25 gives 0.75; pages
		// at -1 or below, or past 1, stay fully transparent.
		if (0.0f <= position && position <= 1.0f) {
			alpha = 1.0F - position;
		} else if (-1.0f < position && position < 0.0f) {
			alpha = 1.0F + position;
		}
		view.setAlpha(alpha);
		// Offsetting by -position widths cancels the pager's own horizontal motion, and the Y
		// offset moves a page at position 0.5 down by half its height.
		view.setTranslationX(view.getWidth() * -position);
		view.setTranslationY(position * view.getHeight());

	}

}
