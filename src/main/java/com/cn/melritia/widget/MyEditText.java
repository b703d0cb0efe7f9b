/*
 * Checks each lifted finger against the horizontal areas of the compound drawables; a hit on a
 * drawable that has a listener goes to that listener and is consumed, and every other touch takes
 * the normal EditText path.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Input box that reports taps on its left or right compound drawable through listeners.
 */
public class MyEditText extends EditText {

	private DrawableLeftListener leftListener;

	private DrawableRightListener rightListener;

	public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
			// drawable and index 0 the left.
			Drawable drawableRight = getCompoundDrawables()[2];
			if (rightListener != null && drawableRight != null
					&& event.getX() >= getWidth() - getPaddingRight() - drawableRight.getBounds().width()) {
				rightListener.onDrawableRightClick(this);
				return true;
			}
			Drawable drawableLeft = getCompoundDrawables()[0];
			if (leftListener != null && drawableLeft != null
					&& event.getX() <= getPaddingLeft() + drawableLeft.getBounds().width()) {
				leftListener.onDrawableLeftClick(this);
				return true;
			}
		}
		// Down and move events always come here, so the cursor and focus behave normally.
		return super.onTouchEvent(event);
	}

	public void setDrawableLeftListener(DrawableLeftListener listener) {
		this.leftListener = listener;
	}

	public void setDrawableRightListener(DrawableRightListener listener) {
		this.rightListener = listener;
	}

	public interface DrawableLeftListener {
		void onDrawableLeftClick(View view);
	}

	public interface DrawableRightListener {
		void onDrawableRightClick(View view);
	}
}
