package com.cn.melritia.widget;

import android.widget.TextView;

public class LimitTextView extends TextView{
	
	
	/**
	 * Measures exactly as TextView does; nothing is limited here.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected LimitTextView() {
		super(null);
	}

}
