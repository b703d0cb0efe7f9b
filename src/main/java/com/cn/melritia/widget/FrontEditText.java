/*
 * An EditText that moves the caret to the end of the text whenever the selection collapses to one
 * point, so a tap never leaves the cursor mid-text, while range selections are kept.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FrontEditText extends EditText {

	public FrontEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FrontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrontEditText(Context context) {
		super(context);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		if (selStart == selEnd)
			setSelection(getText().length());
	}

}
