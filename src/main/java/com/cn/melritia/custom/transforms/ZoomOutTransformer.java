/*
 * Page transformer that fades and moves pages vertically like the default transformer, and also
 * shrinks pages at positions between -1 and 0 to no less than 90 percent. Alpha and both
 * translations are recomputed on every call, while scale is assigned only in the negative branch.
 */
package com.cn.melritia.custom.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		float alpha = 0.0f;
		float scale;
		int pageW = view.getWidth();
		int pageH = view.getHeight();
		if (0.0f <= position && position <= 1.0f) {
			alpha = 1.0f - position;
		} else if (-1.0f < position && position < 0.0f) {
			// Scale is 1 - |position| but never below 0.9: position -0.05 gives 0.95, and -0.5
			// gives 0.9.
			scale = Math.max(0.9f, 1.0f - Math.abs(position));
			// The margins are the space freed on each side by scaling; for example, height 1000 at
			// scale 0.9 gives vMargin 50.
			float vMargin = pageH * (1.0f - scale) / 2.0f;
			float hMargin = pageW * (1.0f - scale) / 2.0f;
			if (position < 0.0f) {
				view.setTranslationX(hMargin - vMargin / 2.0f);
			} else {
				view.setTranslationX(-hMargin + vMargin / 2.0f);
			}
			view.setScaleX(scale);
			view.setScaleY(scale);
			alpha = 1.0f + position;
		}
		view.setAlpha(alpha);
		// These final translations run for every position and use the same vertical-slide formula
		// as the default transformer.
		view.setTranslationX(view.getWidth() * -position);
		view.setTranslationY(position * view.getHeight());

	}

}
