/*
 * A single prize cell for the wheel: the constructor inflates an item layout into this view and
 * caches its image and text children. Callers then fill them with setItemData and can restyle the
 * text with setTextStyle.
 */
package com.cn.melritia.widget.rotaryTable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.jj.shows.R;

public class RotaryTableItemView extends RelativeLayout {
	private TextView textView;
	private ImageView imageView;

	public RotaryTableItemView(Context context) {
		this(context, null);
	}

	public RotaryTableItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RotaryTableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(getContext(), com.cn.melritia.R.layout.layout_rotary_table_item, this);
		// This must run after inflate, because findViewById only finds the children that the
		// inflated layout adds.
		initViews();
	}

	private void initViews() {
		imageView = (ImageView) findViewById(R.id.imageView);
		textView = (TextView) findViewById(R.id.textView);
	}

	/**
	 * 设置转盘奖品数据
	 *
	 * @param imgUrl
	 * @param title
	 */
	public void setItemData(String imgUrl, String title) {
		ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView, imgUrl);
		textView.setText(title);
	}

	/**
	 * @param color
	 *            字体颜色值,格式:"#ffffff"
	 * @param textSize
	 *            字体大小
	 * @param isBold
	 *            是否粗体
	 */
	public void setTextStyle(String color, int textSize, boolean isBold) {
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so in that
		// case none of the style is applied.
		textView.setTextColor(Color.parseColor(color));
		// The int overload of setTextSize reads the value as scaled pixels (sp).
		textView.setTextSize(textSize);
		// When isBold is false the typeface is left unchanged, so bold from an earlier call stays.
		if (isBold) {
			textView.setTypeface(Typeface.DEFAULT_BOLD);
		}

	}
}
