/*
 * Shows a special-cake gift card inflated from a layout: a formatted time and two avatar images.
 * The constructor hides all three views. setData shows the time and the user avatar from a Gift,
 * and setAnchorAvatar shows the anchor image on its own, so each part becomes visible only once
 * its data arrives.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.YDatetime;

public class SpecialCakeGiftView extends RelativeLayout {

	private TextView  timeView;
	private ImageView userView;
	private ImageView anchorView;
	
	public SpecialCakeGiftView(Context context){
		this(context, null);
	}
	
	public SpecialCakeGiftView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpecialCakeGiftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		RelativeLayout.inflate(getContext(), R.layout.layout_special_cake_gift_view, this);
		timeView = (TextView) findViewById(R.id.special_cake_layout_time);
		userView = (ImageView) findViewById(R.id.special_cake_layout_user);
		anchorView = (ImageView) findViewById(R.id.special_cake_layout_anchor);
		
		// Everything starts hidden until setData or setAnchorAvatar supplies content.
		hideViews();
	}

	public void hideViews(){
		timeView.setVisibility(View.GONE);
		userView.setVisibility(View.GONE);
		anchorView.setVisibility(View.GONE);
	}

	public void setAnchorAvatar(String url) {
		anchorView.setVisibility(View.VISIBLE);
		ImageLoaderUtilsKt.setImageDefaultUserIconUrl(anchorView, url);
	}
	
	public void setData(Gift gift){
		timeView.setVisibility(View.VISIBLE);
		userView.setVisibility(View.VISIBLE);
		// The date is formatted first and then coloured character by character.
		String time = YDatetime.formatChineseDate(gift.getSpecialCakeTime());
		ImageLoaderUtilsKt.setImageDefaultUserIconUrl(userView, gift.getUserAvatar());
		// Gift id "421" gets a different second colour from every other id; calling equals on the
		// literal means a null id takes the else branch instead of throwing.
		if("421".equals(gift.getGiftId())){
			timeView.setText(SpannableUtils.alternateTwoColors(time, "#FFB1FF", "#48DAE6"));
		}else{
			timeView.setText(SpannableUtils.alternateTwoColors(time, "#FFB1FF", "#F1FF00"));
		}
	}
	
}
