package com.cn.melritia.fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.im.Chat2LuckyGift;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.widget.SingleAvatarEffectsView;
import com.cn.bravatix.custom.view.StrokeTextView;
import com.cn.bravatix.util.YUnitUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 礼物全屏和中奖动画
 * 
 */
public class AnimFragment extends YFragmentV4
{
	private Timer timer;
	float baseScale = 100.0F;
	boolean finished = false;
	public int frameCounter;
	public int pendingCount;
	// 下面是全屏礼物动画使用的UI
	private FrameLayout giftAnimFrame;
	private ImageView giftAnimImage;
	/** 金币掉落 */
	private FrameLayout goldFrame;
	private StrokeTextView goldText;

	// -----特效文字--------------------------
	private TextView effectText;
	private ImageView effectImage;
	/** 中奖说明，包括名字，奖励，提示 */
	private StrokeTextView explainNameText, explainRewardText,
			explainHint1Text, explainHint2Text;
	private List<Chat2LuckyGift> pendingGifts = new ArrayList<>();
	boolean chestShowing = false;
	boolean effectShowing = false;
	/** 进场头像特效 */
	private SingleAvatarEffectsView avatarEffectsView;

	private String chestId;

	private RelativeLayout.LayoutParams bigBgLayout;
	private RelativeLayout.LayoutParams christmasLayoutParams;
	private RelativeLayout.LayoutParams goldFrameLayout;
	private RelativeLayout.LayoutParams bottomBannerLayout;
	private RelativeLayout.LayoutParams centerBannerLayout;
	private RelativeLayout.LayoutParams avatarLayout;
	private RelativeLayout.LayoutParams effectId17LayoutParams;
	private RelativeLayout.LayoutParams effectId21LayoutParams;
	private RelativeLayout.LayoutParams effectId22LayoutParams;
	private RelativeLayout.LayoutParams effectId24LayoutParams;
	private RelativeLayout.LayoutParams effectId26LayoutParams;
	private RelativeLayout.LayoutParams bottomTextLayout;
	private RelativeLayout.LayoutParams effectId32LayoutParams;
	private RelativeLayout.LayoutParams effectId33LayoutParams;
	private RelativeLayout.LayoutParams effectId35LayoutParams;
	
	/**
	 * 初始化面板的中将动画效果视图
	 * @param rootView
	 */
	private void initRewardViews(View rootView) 
	{
		giftAnimFrame = (FrameLayout) rootView
				.findViewById(R.id.luckyGiftReward_AnimLayout);
		explainNameText = (StrokeTextView) rootView
				.findViewById(R.id.luckyGiftReward_explainName);
		explainRewardText = (StrokeTextView) rootView
				.findViewById(R.id.luckyGiftReward_explainReward);
		explainHint1Text = (StrokeTextView) rootView
				.findViewById(R.id.luckyGiftReward_explainHint1);
		explainHint2Text = (StrokeTextView) rootView
				.findViewById(R.id.luckyGiftReward_explainHint2);
		giftAnimImage = (ImageView) rootView
				.findViewById(R.id.luckyGiftReward_frameImage);
		goldFrame = (FrameLayout) rootView
				.findViewById(R.id.luckyGiftReward_moneyDropLayout);
		goldText = (StrokeTextView) rootView
				.findViewById(R.id.luckyGiftReward_moneyDropTextView);
	}

	/**
	 * A null gift is ignored. Every gift is added to the queue, but only one that arrives while
	 * the queue is empty is shown at once. Later gifts stay queued, so something must remove the
	 * shown gift and show the next one, or the queue stops advancing.
	 */
	public void addLuckyGift(Chat2LuckyGift gift) 
	{
		if (gift == null) 
		{
			return;
		}

		pendingGifts.add(gift);
		// 队列中只有这一条时立即显示，其余的排队等待
		if (pendingGifts.size() < 2) 
		{
			showLuckyGift(gift);
		}
	}

	/**
	 * 显示中奖信息
	 * 
	 * @param gift
	 */
	private void showLuckyGift(Chat2LuckyGift gift) 
	{
		try 
		{
			// Prize type 1 passes true to showRewardText and every other type passes false. The
			// amount text is the same in both cases.
			if (1 == gift.getPrizeValType()) 
			{
				showRewardText(gift.getUserName(),gift.getPrizeGold() + "\u91d1\u5e01",true);
			} 
			else 
			{
				showRewardText(gift.getUserName(),gift.getPrizeGold() + "\u91d1\u5e01",false);
			}

			// The animation is started before the frame is made visible, so the first frame is
			// already in place when the frame appears.
			showLuckyGiftAnim(gift,false);
			giftAnimFrame.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			YLogUtil.logE(e.getMessage());
		}
	}

	/**
	 * 特效的广播消息，按特效编号延时显示对应的文字
	 * 
	 * @param data
	 *            传递的消息相关内容
	 */
	private void showEffectMessage(final MsgData data) {
		// Each known effect id posts one delayed task that restyles the shared effectText; an id
		// not listed here does nothing. The delays differ per effect, presumably to line up the
		// text with its own animation, so keep each delay with its branch.
		final int effectId = data.effectsId;
		if (effectId == 9 || effectId == 37) // 龙珠召唤
		{
			// new Handler() binds to the looper of the calling thread, so this method must be
			// called on a thread that has one (normally the main thread) for the view updates to
			// be legal.
			new Handler().postDelayed(new Runnable() 
			{
				
				@Override
				public void run() {
					try {
						// View.setBackground(Drawable) exists only from API 16, so below that the
						// effect text is skipped entirely.
						if (Build.VERSION.SDK_INT >= 16) {
							// effectText is shared by all effects, so every branch resets padding,
							// layout params and background; otherwise the previous effect's values
							// would remain.
							effectText.setPadding(0, 0, 0, 0);
							effectText.setLayoutParams(bigBgLayout);
							effectText.setBackground(new BitmapDrawable(getResBitmap(R.drawable.call_dragon_ball)));
							effectText.setVisibility(View.VISIBLE);
							// The task runs seconds later, when the fragment may be detached and
							// getActivity() may return null; the resulting exception is caught and
							// logged, and the text is not shown.
							String sayString = String.format(getActivity().getString(R.string.act_show_dragon_ball_call_msg), data.getContent());
							effectText.setText(SpannableUtils.buildDragonBallCallText(data.getContent().length(),sayString));
						}
					} catch (Exception ex) {
						YLogUtil.logE(ex.getMessage());
					}
				}
			}, 4000);
		} else if (effectId == 10) // 圣诞
		{
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (Build.VERSION.SDK_INT >= 16) {
							effectText.setPadding(0, 0, 0, 0);
							effectText.setLayoutParams(christmasLayoutParams);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.christmas_entering)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String
									.format(getActivity()
											.getString(
													R.string.act_show_christmas_entering),
											data.getContent());
							effectText
									.setText(SpannableUtils.buildChristmasEnteringText(data.getContent()
											.length(), sayString));
						}
					} catch (Exception ex) {
						YLogUtil.logE(ex.getMessage());
					}
				}
			}, 3160);
		} else if (effectId == 11) {
			// 春暖
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (Build.VERSION.SDK_INT >= 16) {
							// This is the only branch that adds top padding, 23dp converted to
							// pixels for the screen density.
							effectText.setPadding(0,
									YUnitUtil.dip2px(getContext(), 23.0F), 0, 0);
							effectText.setLayoutParams(goldFrameLayout);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.ic_chun_nuan)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity()
									.getString(R.string.act_show_chun_nuan),
									data.getContent());
							effectText.setText(SpannableUtils.buildChunNuanText(data
									.getContent().length(), sayString));
						}
					} catch (Exception ex) {
						YLogUtil.logE(ex.getMessage());
					}
				}
			}, 1904);
		} else if (effectId == 12) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (Build.VERSION.SDK_INT >= 16) {
							effectText.setPadding(0, 0, 0, 0);
							effectText.setLayoutParams(bottomBannerLayout);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.act_effect_bg_12)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity()
									.getString(R.string.act_show_create_century),
									data.getContent());
							// Text color, size and typeface are set only in some branches. A
							// branch that does not set them inherits whatever the last shown
							// effect left behind.
							effectText.setTextColor(Color.BLACK);
							effectText.setText(SpannableUtils.buildCreateCenturyText(data.getContent()
											.length(), sayString));
						}
					} catch (Exception ex) {
						YLogUtil.logE(ex.getMessage());
					}
				}
			}, 5000);
		}
		else if (effectId == 13)
		{
			new Handler().postDelayed(new Runnable() 
			{
				@Override
				public void run() {
					try 
					{
						if (Build.VERSION.SDK_INT >= 16) 
						{
							effectText.setPadding(0, 0, 0, 0);
							effectText.setLayoutParams(centerBannerLayout);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.act_effect_bg_13)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity().getString(R.string.act_show_lantern),
											data.getContent());
							effectText.setTextColor(Color.BLACK);
							effectText.setText(SpannableUtils.buildLanternText(data.getContent().length(),sayString));
						}
					} catch (Exception ex) 
					{
						YLogUtil.logE(ex.getMessage());
					}
				}
			}, 3300);
		}
		else if (effectId == 15) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					try {
						if (Build.VERSION.SDK_INT >= 16) {
							effectText.setPadding(0, 0, 0, 0);
							effectText.setLayoutParams(avatarLayout);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.act_effect_bg_15)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity()
											.getString(R.string.act_show_effectId_15),
									data.getContent(),
									String.valueOf(data.getEffectLevel()));
							// The effect level is formatted as a string because the resource
							// template takes it through a %s placeholder.
							effectText.setTextColor(Color.parseColor("#660000"));
							effectText.setText(SpannableUtils.buildEffect15Text(sayString));
						}
					} catch (Exception ex) 
					{
						YLogUtil.logE(ex.getMessage());
					}
				}
			}, 1500);
		} 
		else if (effectId == 17) 
		{
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (Build.VERSION.SDK_INT >= 16) {
							effectText.setPadding(0, 0, 0, 0);
							effectText.setLayoutParams(effectId17LayoutParams);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.act_effect_bg_17)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity()
									.getString(R.string.act_show_effectId_17),
									data.getContent());
							effectText.setTextColor(Color.BLACK);
							effectText.setTextSize(12);
							effectText.setText(sayString);
						}
					} catch (Exception ex) 
					{
						YLogUtil.logE(ex.getMessage());
					}
				}
			}, 4000);
		}
		else if (effectId == 21 || effectId == 18 || effectId == 29)
		{
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try 
					{
						if (Build.VERSION.SDK_INT >= 16) 
						{
							effectText.setPadding(0, 0, 0, 0);
							effectText.setLayoutParams(effectId21LayoutParams);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.act_effect_bg_18)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = null;
							if (effectId == 18) {
								sayString = String
										.format(getActivity()
												.getString(
														R.string.act_show_effectId_18),
												data.getContent());
							} else if (effectId == 29) 
							{
								sayString = String
										.format(getActivity()
												.getString(
														R.string.act_show_effectId_29),
												data.getContent());
							} 
							else 
							{
								sayString = String
										.format(getActivity()
												.getString(
														R.string.act_show_effectId_21),
												data.getContent());
							}
							effectText.setTextColor(Color.BLACK);
							effectText.setTextSize(12);
							effectText.setText(sayString);
						}
					} catch (Exception ex) 
					{
						YLogUtil.logE(ex.getMessage());
					}
				}
			}, 1372);
		}
		else if (effectId == 22) 
		{
			new Handler().postDelayed(new Runnable() 
			{
				@Override
				public void run() {
					try 
					{
						if (Build.VERSION.SDK_INT >= 16) 
						{
							// The 5dp bottom padding keeps the text off the lower edge of this
							// effect's background.
							effectText.setPadding(0, 0, 0, YUnitUtil.dip2px(getContext(), 5.0F));
							effectText.setLayoutParams(effectId22LayoutParams);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.act_effect_bg_22)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity().getString(R.string.act_show_effectId_22),
											data.getContent());
							effectText.setTextColor(Color.WHITE);
							// The bold typeface stays on effectText for every later effect,
							// because no other branch resets it.
							effectText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
							effectText.setTextSize(12);
							// The highlight assumes the template puts exactly two characters
							// before the content. For content "abc", characters 2 to 5 are
							// colored. If the template changes, these offsets must change with it.
							SpannableStringBuilder spanString = SpannableUtils.buildColoredRange(2,data.getContent().length() + 2, sayString, "#E4FF00", 12);
							effectText.setText(spanString);
						}
					} catch (Exception ex) 
					{
						YLogUtil.logE(ex.getMessage());
					}
				}
			}, 1850);
		}
		else if (effectId == 24) 
		{
			new Handler().postDelayed(new Runnable() 
			{
				@Override
				public void run() {
					try 
					{
						if (Build.VERSION.SDK_INT >= 16) 
						{
							effectText.setPadding(0, 0, 0, 0);
							effectText.setLayoutParams(effectId24LayoutParams);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.act_effect_bg_24)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity().getString(R.string.act_show_effectId_24), data.getContent());
							effectText.setTextColor(Color.BLACK);
							effectText.setTextSize(12);
							effectText.setText(sayString);
						}
					} catch (Exception ex) 
					{
						ex.printStackTrace();
					}
				}
			}, 4680);
		} 
		else if (effectId == 26)
		{
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (Build.VERSION.SDK_INT >= 16) 
						{
							effectText.setPadding(0, 0, 0, 0);
							effectText.setLayoutParams(effectId26LayoutParams);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.act_effect_bg_26)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity()
									.getString(R.string.act_show_effectId_26),data.getContent());
							effectText.setTextColor(Color.parseColor("#660099"));
							effectText.setTextSize(15);
							effectText.setText(sayString);
						}
					} catch (Exception ex) 
					{
						ex.printStackTrace();
					}
				}
			}, 1060);
		} 
		else if (effectId == 27) 
		{
			// 进场头像特效
			new Handler().postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					try 
					{
						if (Build.VERSION.SDK_INT >= 16) 
						{
							// The avatar comes from the nested chat2Content object. A missing part
							// throws inside the try, and the effect is then silently skipped.
							avatarEffectsView.playAvatarEffect(data.chat2Content.newEnterRoomEffectVo.effectUserAvatar,"");
						}
					} catch (Exception ex) 
					{
						ex.printStackTrace();
					}
				}
			}, 1962);
		}
		else if (effectId == 28) 
		{
			new Handler().postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					try 
					{
						if (Build.VERSION.SDK_INT >= 16) 
						{
							effectText.setPadding(0, 0, 0, 0);
							effectText.setLayoutParams(bottomTextLayout);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.act_effect_bg_28)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity()
									.getString(R.string.act_show_effectId_28),data.getContent());
							effectText.setTextColor(Color.BLACK);
							effectText.setTextSize(16);
							// Same offset rule as effect 22: the colored range starts at index 2
							// and spans the content length.
							effectText
									.setText(SpannableUtils.buildColoredText(sayString, "#FF0000", 16,
											2, data.getContent().length() + 2));
						}
					} catch (Exception ex) 
					{
						ex.printStackTrace();
					}
				}
			}, 2796);
		} 
		else if (effectId == 32) 
		{
			new Handler().postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					try 
					{
						// Unlike most earlier branches, this one and the ones after it have no API
						// 16 check before calling setBackground.
						effectText.setPadding(0, 0, 0, 0);
						effectText.setLayoutParams(effectId32LayoutParams);
						effectText.setBackground(new BitmapDrawable(
								getResBitmap(R.drawable.act_effect_bg_32)));
						effectText.setVisibility(View.VISIBLE);
						String sayString = String.format(getActivity()
								.getString(R.string.act_show_effectId_32),data.getContent());
						effectText.setTextColor(Color.BLACK);
						effectText.setTextSize(12);
						effectText.setText(sayString);
					} 
					catch (Exception ex) 
					{
						ex.printStackTrace();
					}
				}
			}, 2000);
		}
		else if (effectId == 34)
		{
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						// Id 34 reuses the layout params named for id 33, the background named for
						// id 32, and the template named for id 33.
						effectText.setPadding(0, 0, 0, 0);
						effectText.setLayoutParams(effectId33LayoutParams);
						effectText.setBackground(new BitmapDrawable(
								getResBitmap(R.drawable.act_effect_bg_32)));
						effectText.setVisibility(View.VISIBLE);
						String sayString = String.format(getActivity()
								.getString(R.string.act_show_effectId_33),
								data.getContent(),
								String.valueOf(data.getEffectLevel()));
						effectText.setTextColor(Color.BLACK);
						effectText.setTextSize(12);
						effectText.setText(sayString);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}, 2330);
		} 
		else if (effectId == 35 || effectId == 36)
		{
			new Handler().postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					try 
					{
						effectText.setPadding(0, 0, 0, 0);
						effectText.setLayoutParams(effectId35LayoutParams);
						effectText.setBackground(new BitmapDrawable(
								getResBitmap(R.drawable.act_effect_bg_35)));
						effectText.setVisibility(View.VISIBLE);
						// The name and the amount are read from the enter-room effect object, not
						// from getContent().
						String userName = data.getChat2Content().newEnterRoomEffectVo.effectUserNickname;
						String amount = String.valueOf(data.getChat2Content().newEnterRoomEffectVo.totalGold);
						String template;
						if (effectId == 35)
						{
							template = getString(R.string.act_show_effectId_35_1);
						} 
						else
						{
							template = getString(R.string.act_show_effectId_35_2);
						}
						effectText.setTextColor(Color.WHITE);
						String sayString = String.format(template, userName, amount);
						effectText.setTextSize(12);
						// The color ranges assume the template is "name", then two characters,
						// then "amount". For name "Tom" and amount "500", the first color covers
						// indices 0 to 3 and the second covers 5 to 8.
						effectText.setText(SpannableUtils.buildTwoColorText(sayString,"#F3511C", "#FEFE3E",
										0,userName.length(),userName.length()+2,
										userName.length()+2+amount.length(),12,12));
					} 
					catch (Exception ex) 
					{
						ex.printStackTrace();
					}
				}
			}, 2300);
		}
	}
}
