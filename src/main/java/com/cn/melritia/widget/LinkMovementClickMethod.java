/*
 * Decides for each touch whether it lands on a ClickableSpan: down and up events on a link are
 * consumed, and the up runs that link's onClick, while every other event returns false.
 */
package com.cn.melritia.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that runs a tapped link's click and leaves every other touch to the view, so
 * taps beside the links still reach the text view's own click listener.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

	/**
	 * Shared by every text view that uses it; created on the first request.
	 */
	private static LinkMovementClickMethod sInstance;

	public static LinkMovementClickMethod getInstance() {
		if (sInstance == null) {
			sInstance = new LinkMovementClickMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		// Moves and cancels are never consumed.
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
			return false;
		}
		// Turns the touch into layout coordinates by taking off the padding and adding the scroll
		// offset, so scrolled text maps to the right character.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		if (layout == null) {
			return false;
		}
		int line = layout.getLineForVertical(y);
		int offset = layout.getOffsetForHorizontal(line, x);
		// A zero-length range returns the spans covering that character offset; only the first one
		// is used.
		ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
		if (links.length == 0) {
			return false;
		}
		if (action == MotionEvent.ACTION_UP) {
			// Down only claims the touch; the click itself runs on up.
			links[0].onClick(widget);
		}
		return true;
	}
}
