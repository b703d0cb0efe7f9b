/*
 * A TextView that reports taps on its left or right compound drawable to separate listeners. Only
 * ACTION_DOWN is checked; other events go to the base TextView.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class XTextView extends TextView {

	private DrawableLeftListener leftListener;

	private DrawableRightListener rightListener;

	public XTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public XTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XTextView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (rightListener != null) {
				// Index 2 is the right drawable; it is checked first, so it wins when both would
				// match.
				Drawable drawableRight = getCompoundDrawables()[2];
				if (drawableRight != null
						&& event.getRawX() >= (getRight() - drawableRight
								.getBounds().width())) {
					rightListener.onDrawableRightClick(this);
					return true;
				}
			}

			if (leftListener != null) {
				Drawable drawableLeft = getCompoundDrawables()[0];
				if (drawableLeft != null
						&& event.getRawX() <= (getLeft() + drawableLeft
								.getBounds().width())) {
					leftListener.onDrawableLeftClick(this);
				}
				// Whenever a left listener is set, a down event not taken by the right check is
				// consumed here, even one outside the drawable, so the base handling does not see
				// it.
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setDrawableLeftListener(DrawableLeftListener listener) {
		this.leftListener = listener;
	}

	public void setDrawableRightListener(DrawableRightListener listener) {
		this.rightListener = listener;
	}

	public interface DrawableLeftListener {
		public void onDrawableLeftClick(View view);
	}

	public interface DrawableRightListener {
		public void onDrawableRightClick(View view);
	}
}
