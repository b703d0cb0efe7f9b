/*
 * A text view that always reports itself focused, so a marquee set on it keeps scrolling while
 * another view holds focus.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ViewPagerMarqueeTextView extends AppCompatTextView {
	public ViewPagerMarqueeTextView(Context context) {
		super(context);
	}

	public ViewPagerMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerMarqueeTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

}
