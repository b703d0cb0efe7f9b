/*
 * A TextView with only the attribute-set constructor, so it is built through XML inflation; its
 * onMeasure adds nothing to TextView's own measuring.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LimitTextView extends TextView{
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public LimitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
