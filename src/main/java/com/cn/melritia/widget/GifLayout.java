/*
 * Flows text and animated GIF children left to right in rows, for showing text mixed with emoticon
 * images. setText clears the children and rebuilds them from MatcherData ranges sorted by start.
 * It adds any text before the first range, a GifView for each range, and TextViews for the text
 * between and after ranges. With no ranges, the whole string becomes one TextView.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GifLayout extends ViewGroup{

	public GifLayout(Context context) {
		super(context);
	}

	public GifLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View createTextView(String text) {
		TextView textView = new TextView(this.getContext());
		textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		textView.setTextSize(16);
		textView.setText(text);

		return textView;

	}

	public View createGifView(int resourceId) {
		GifView gif = new GifView(this.getContext());
		gif.setLayoutParams(new LayoutParams(30, 30));
		gif.setMovieResource(resourceId);

		return gif;

	}



	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places children in order. A child that would pass the measured width starts a new row at
		// x 0, and the row moves down by that child's own height. Example: with width 100 and
		// children 60 and 50 wide, the second child goes to x 0 on the next row.
		int width = getMeasuredWidth();// 控件宽度
		final int cCount = getChildCount();
		int cLeft = 0;
		int cTop = 0;
		for (int i = 0; i < cCount; i++) {
			View childView = getChildAt(i);
			int mw = childView.getMeasuredWidth();// 测量宽度
			int mh = childView.getMeasuredHeight();// 测量高度
			if (cLeft + mw > width) {// 换行
				cLeft = 0;
				cTop = cTop + mh;
			}
			childView.layout(cLeft, cTop, cLeft + mw, cTop + mh);
			cLeft = cLeft + mw;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first so onLayout can read their sizes. The group itself takes its
		// size from super.onMeasure, not from the flowed rows.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// 表情图片的相关数据
	public static class MatcherData {
		/**
		 * start is the match's first character and end is the index just past it, as used by
		 * substring; text is the resource id passed to createGifView.
		 */
		int start;
		int end;
		int text;
	}

	/**
	 * Orders by start ascending; a null sorts before any entry, and equal starts compare as 0.
	 */
	public static class SortComparator implements Comparator, Serializable {

		@Override
		public int compare(Object main, Object other) {
			MatcherData ao = (MatcherData) main;
			MatcherData bo = (MatcherData) other;
			if (null == ao && null == bo) {
				return 0;
			} else if (null == ao) {
				return -1;
			} else if (null == bo) {
				return 1;
			} else {
				if (ao.start > bo.start) {
					return 1;
				} else if (bo.start > ao.start) {
					return -1;
				}
				return 0;
			}
		}

	}

	public void setText(String text) {
		this.removeAllViews();

		List<MatcherData> lmd = new ArrayList<MatcherData>();
		
		Collections.sort(lmd, new SortComparator());
		
		int size = lmd.size();
		
		if(size > 0) {
			int start = lmd.get(0).start;
			if(start != 0) {
				String subs = text.substring(0,start);
				View view = createTextView(subs);
				this.addView(view);
			}
		}
		
		for (int i = 0; i < size; i++) {
			int end = lmd.get(i).end;
			View view = createGifView(lmd.get(i).text);

			
			this.addView(view);
			
			if (i < size - 1) {
				String subs = text.substring(end,lmd.get(i+1).start);
				// Adjacent ranges leave an empty gap, which is skipped so no empty TextView is
				// added.
				if(!subs.equals("")) {
					View iview = createTextView(subs);
					this.addView(iview);
				}
				
			} else {
				if (i == size - 1) {
					String subs = text.substring(end);
					if(!subs.equals("")) {
						View iview = createTextView(subs);
						this.addView(iview);
					}
				}
				
			} 
			
		} 
		
		if(size == 0) {
			View iview = createTextView(text);
			this.addView(iview);
		}

		
	}

}
