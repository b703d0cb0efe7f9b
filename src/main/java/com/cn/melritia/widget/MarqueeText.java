/*
 * Sets up single-line marquee text in the constructor.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line text that scrolls as a marquee without needing focus.
 */
public class MarqueeText extends TextView {

	public MarqueeText(Context context) {
		this(context, null);
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats forever.
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * TextView runs its marquee only while focused or selected, so always answering true keeps it
	 * scrolling.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
