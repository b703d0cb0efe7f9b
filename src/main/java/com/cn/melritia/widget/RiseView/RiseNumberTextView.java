/*
 * Plain TextView with no added behaviour; both constructors only pass through.
 */
package com.cn.melritia.widget.RiseView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that shows a number value (金币值).
 */
public class RiseNumberTextView extends TextView {

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
