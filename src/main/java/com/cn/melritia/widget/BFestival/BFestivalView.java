/*
 * Adds cleanup to the base view: after the base stops drawing, each item's bitmap is recycled and
 * the list is emptied.
 */
package com.cn.melritia.widget.BFestival;

import android.view.SurfaceHolder;

/**
 * 花朵
 *
 */
public class BFestivalView extends BFestivalBaseView {

	protected BFestivalView() {
		super(null);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		try {
			if (festivals != null) {
				for (BFestival festival : festivals) {
					if (festival != null && festival.getBitmap() != null) {
						festival.getBitmap().recycle();
					}
				}
				festivals.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
