package com.cn.melritia.fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.im.Chat2LuckyGift;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.Chat2UserUpGrade;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.util.DecodeUtils;
import com.cn.melritia.util.FileUtils;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.widget.snowfall.SnowView;
import com.cn.bravatix.custom.view.StrokeTextView;
import com.cn.bravatix.util.YUnitUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AnimFragment extends YFragmentV4 {
	
	private static final String TAG = AnimFragment.class.getSimpleName();
	private Timer timer;
	public TimerHandler timerHandler;
	public int pendingCount;
	private DisplayImageOptions imageOptions;//图片显示选项
	
	float baseScale = 100;
	boolean finished = false;
	
	private SnowView snowView;
	private List<MsgData> effectQueue; //特效队列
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
	private List<Chat2LuckyGift> pendingGifts = new ArrayList<>(); //中大奖的礼物队列
	private FrameLayout giftAnimFrame;
	private ImageView giftAnimImage;
	private StrokeTextView explainNameText;
	private StrokeTextView explainRewardText;
	private StrokeTextView explainHint1Text;
	private StrokeTextView explainHint2Text;
	
	private List<Chat2LuckyGift> goldQueue = new ArrayList<>();
	private FrameLayout goldFrame;
	private StrokeTextView goldText;
	private Animation goldAnim;
	
	private List<MsgData> upgradeQueue; //升级队列
	private RelativeLayout upgradeRoot;
	private RelativeLayout upgradeOldRoot;
	private RelativeLayout upgradeNewRoot;
	private ImageView upgradeCenterBg;
	private TextView upgradeTopDes;
	private ImageView upgradeCenterImage;
	private TextView upgradeBottomDes;
	
	private TextView newTopDes;
	private ImageView newCenterBg;
	private ImageView newCenterImage;
	private TextView newBottomDes;
	
	public int animState;
	public int frameCounter;
	
	private FrameLayout chestFrame;
	boolean chestShowing = false;
	boolean effectPlaying = false;
	private ImageView chestImage;
	private ImageView chestBgImage;
	private String chestId;
	private LinearLayout chestExplainLayout;
	
	/**
	 * 设置中奖说明文字
	 */
	private void showRewardText(String userNick, String giftName, boolean isTwoLine) {
		try {
			// The nickname is inserted into a localized format string; a bad format is caught and
			// logged, leaving the previous text in place.
			String reward_explain = String.format(
					getString(R.string.luckyGiftReward_explain1), userNick);

			explainNameText.setText(reward_explain);
			explainRewardText.setText(giftName);
			// Two-line rewards use larger text, 18 sp for the name and 24 sp for the reward lines;
			// single-line rewards use 16 and 21.
			if (isTwoLine) {
				explainNameText.setTextSize(18);
				explainRewardText.setTextSize(24);
				explainHint1Text.setTextSize(24);
				explainHint2Text.setTextSize(24);
			} else {
				explainNameText.setTextSize(16);
				explainRewardText.setTextSize(21);
				explainHint1Text.setTextSize(21);
				explainHint2Text.setTextSize(21);
			}

		} catch (Exception e) {
			e.printStackTrace();
			YLogUtil.logE(e.getMessage());
		}
	}
	
	/**
	 * 设置中大奖的消失时间
	 * @param giftCount
	 */
	private void scheduleGiftHide(int giftCount) {
		// The delay is 200 ms per unit of giftCount, matching the 200 ms frame duration used for
		// ordinary gifts: 12 frames give a 2400 ms display.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					hideGiftAnim();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 200 * giftCount);
	}
	
	/**
	 * 隐藏礼物动画
	 */
	public void hideGiftAnim() {
		try {
			giftAnimFrame.clearAnimation();
			giftAnimImage.clearAnimation();
			// Clearing animations before hiding keeps a running animation from redrawing the
			// views; the next pending gift is started afterwards.
			giftAnimFrame.setVisibility(View.GONE);
			giftAnimImage.setVisibility(View.GONE);

			advanceRewardQueue();
		} catch (Exception e) {
			YLogUtil.logE(e.getMessage());
		}
	}
	
	/**
	 * 开始队列中的下一个礼物动画
	 */
	private void advanceRewardQueue() {
		try {
			// The head of pendingGifts is the gift whose animation just ended; it is dropped
			// before the next one is picked, and each new gift starts 500 ms after the previous
			// one is hidden.
			if(pendingGifts.size()>0){
				pendingGifts.remove(0);
			}
			if (pendingGifts.size() > 0) {
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						try {
							Chat2LuckyGift gift = pendingGifts.get(0);
							showLuckyGift(gift);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 500); //延迟发送消息
			}
		} catch (Exception e) {
			YLogUtil.logE(e.getMessage());
		}
	}
	
	/**
	 * 入队
	 * @param result
	 */
	public void enqueueGoldGift(Chat2LuckyGift result) {
		// A null reward is ignored so it never blocks the queue head.
		if (result == null) {
			return;
		}

		goldQueue.add(result);
		// The head of goldQueue is the reward currently on screen and is only removed in
		// advanceGoldQueue, so a size below 2 means the queue was idle and this reward starts
		// right away.
		if (goldQueue.size() < 2) {
			showGoldGift(result);
		}
	}
	
	/**
	 * 显示金币奖励
	 * @param chat2LuckyGift
	 */
	private void showGoldGift(Chat2LuckyGift chat2LuckyGift) {
		try {
			goldFrame.setVisibility(View.VISIBLE);
			showGoldAmount(chat2LuckyGift.getPrizeGold());
		} catch (Exception e) {
			YLogUtil.logE(e.getMessage());
		}
	}
	
	/**
	 * 以动画显示获得的金币数
	 * @param goldAmount
	 */
	public void showGoldAmount(int goldAmount) {
		try {
			goldText.setVisibility(View.VISIBLE);
			goldText.setText("+" + goldAmount + "金币");
			if (goldAnim == null) {
				goldAnim = android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.price_reward);
				goldAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						hideGoldGift();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}
			goldText.startAnimation(goldAnim);
		} catch (Exception e) {
			YLogUtil.logE(e.getMessage());
		}
	}
	
	/**
	 * 隐藏金币奖励
	 */
	private void hideGoldGift() {
		try {
			goldText.setVisibility(View.GONE);
			goldFrame.setVisibility(View.GONE);

			advanceGoldQueue();
		} catch (Exception e) {
			YLogUtil.logE(e.getMessage());
		}
	}
	

	/**
	 * 出队，显示下一个金币奖励
	 */
	private void advanceGoldQueue() {
		try {
			if(goldQueue.size()>0){
				goldQueue.remove(0);
			}
			if (goldQueue.size() > 0) {
				Handler handler = new Handler();

				handler.postDelayed(new Runnable() {
					public void run() {
						try {
							Chat2LuckyGift chat2LuckyGift = goldQueue.get(0);
							showGoldGift(chat2LuckyGift);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 500);
			}
		} catch (Exception e) {
			YLogUtil.logE(e.getMessage());
		}

	}
	
	/**
	 * 显示中大奖动画
	 */
	public void showLuckyGiftAnim(Chat2LuckyGift gift, boolean specialGift) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		AnimationDrawable giftAnim = new AnimationDrawable();
		String path = "/act/act_4/";
		if(specialGift){
			path = "/act/act_6/";
		}else{
			// Ordinary gifts loop instead of playing once, so the animation keeps running until
			// scheduleGiftHide hides the views.
			giftAnim.setOneShot(false);

			if(1 == gift.getPrizeValType()){
				path = "/act/act_5/";
			}
		}

		// Frames are read from the app's private files directory; every file found in the folder
		// becomes one frame, in the order FileUtils returns them.
		List<String> arr = FileUtils.getFilePaths(getActivity().getFilesDir() + path);
		// For prize value type 1 the hide delay is doubled, so a 10-frame animation at 200 ms per
		// frame stays visible for 4000 ms, two full loops.
		if(1 == gift.getPrizeValType()){
			scheduleGiftHide(arr.size() * 2);
		}else{
			scheduleGiftHide(arr.size());
		}
		YLogUtil.logD(arr.size(), "AnimationDrawable===showLuckyGiftRewardAnim");
		for (int i = 0; i < arr.size(); i++) {
			try {
				// A frame that fails to decode, or runs out of memory, is skipped and the rest
				// still load; the hide delay was already set from the file count, not the decoded
				// count.
				Bitmap im = DecodeUtils.decodeFile(arr.get(i), opt);
				if (im != null) {
					if(specialGift){
						giftAnim.addFrame(new BitmapDrawable(im), 300);
					}else{
						giftAnim.addFrame(new BitmapDrawable(im), 200);
					}
				}

			} catch (OutOfMemoryError err) {
				err.printStackTrace();
				YLogUtil.logD("showLuckyGiftRewardAnim", err.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(!specialGift){
			giftAnimImage.setVisibility(View.VISIBLE);
			if(1 == gift.getPrizeValType()){
				// Type 1 prizes sit higher on screen, with 215 dp of bottom padding instead of 85
				// dp.
				giftAnimFrame.setPadding(0,0,0, YUnitUtil.dip2px(getContext(), 215));
			}else{
				giftAnimFrame.setPadding(0,0,0, YUnitUtil.dip2px(getContext(), 85));
			}
			giftAnimImage.setImageDrawable(giftAnim);
			giftAnim.start();
		}
	}
	
	/**
	 * 绑定升级布局
	 * @param view
	 */
	public void bindUpgradeViews(View view) {
		upgradeRoot = (RelativeLayout) view.findViewById(R.id.upGrade_rv);
		upgradeOldRoot = (RelativeLayout) view.findViewById(R.id.upGrade_old_rv);
		upgradeNewRoot = (RelativeLayout) view.findViewById(R.id.upGrade_new_rv);
		
		upgradeCenterBg = (ImageView) view.findViewById(R.id.upGrade_imv_center_bg);
		upgradeTopDes = (TextView) view.findViewById(R.id.upGrade_tv_topDes);
		upgradeCenterImage = (ImageView) view.findViewById(R.id.upGrade_imv_center);
		upgradeBottomDes = (TextView) view.findViewById(R.id.upGrade_tv_bottmDes);
		
		newTopDes = (TextView) view.findViewById(R.id.upGrade_topDes_new_tv);
		newCenterBg = (ImageView) view.findViewById(R.id.upGrade_center_bg_new_iv);
		newCenterImage = (ImageView) view.findViewById(R.id.upGrade_center_new_iv);
		newBottomDes = (TextView) view.findViewById(R.id.upGrade_bottom_Des_new_tv);
	}
	
	/**
	 *入队
	 * @param msgData
	 */
	public void enqueueUpgrade(MsgData msgData) {
		upgradeQueue.add(msgData);
		if (upgradeQueue.size() < 2) {
			showUpgrade(msgData);
		}
	}
	
	/**
	 *出队
	 */
	public void advanceUpgradeQueue() {
		// The head is the entry that just finished showing; it is removed first, and the next head
		// is shown after a 500 ms gap. An empty queue hides the upgrade layout instead.
		if (upgradeQueue.size() > 0) {
			upgradeQueue.remove(0);
		}
		if (upgradeQueue.size() > 0) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					try {
						MsgData msgData = upgradeQueue.get(0);
						showUpgrade(msgData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 500); //延迟显示
		} else {
			setUpgradeVisible(false);
		}
	}
	
	/**
	 * 显示升级界面
	 * @param msgData
	 */
	public void showUpgrade(MsgData msgData) {
		try {
			Chat2UserUpGrade chat2UserUpGrade = msgData.getChat2Content()
					.getChat2UserUpGrade();
			Chat2User user = msgData.getTo();
			String headUrl = (user.getAvatar());
			String alias = user.getNickname();
			int userLevel = chat2UserUpGrade.getNowLevel();
			boolean isAnchor = chat2UserUpGrade.isAnchorUpgrade();
			upgradeRoot.setVisibility(View.VISIBLE);
			// effectLevel 0 uses the old layout; 1 to 4 use the new layout with lower or senior
			// drawables and colours. Any other value shows the root view without filling it.
			switch (msgData.effectLevel) {
			case 0:
				upgradeOldRoot.setVisibility(View.VISIBLE);
				upgradeNewRoot.setVisibility(View.GONE);
				fillUpgradeView(upgradeCenterBg, upgradeCenterImage,
						upgradeTopDes, upgradeBottomDes,
						R.drawable.user_upgrade_animation, headUrl, alias,
						userLevel, isAnchor, Color.YELLOW);
				break;
			case 1:
				upgradeOldRoot.setVisibility(View.GONE);
				upgradeNewRoot.setVisibility(View.VISIBLE);
				fillUpgradeView(newCenterBg, newCenterImage, newTopDes,
						newBottomDes, R.drawable.anchor_up_lower_animation,
						headUrl, alias, userLevel, isAnchor, getContext().getResources()
								.getColor(R.color.up_grade_font_lower_color));
				break;
			case 2:
				upgradeOldRoot.setVisibility(View.GONE);
				upgradeNewRoot.setVisibility(View.VISIBLE);
				fillUpgradeView(newCenterBg, newCenterImage, newTopDes,
						newBottomDes, R.drawable.anchor_up_senior_animation,
						headUrl, alias, userLevel, isAnchor, getContext().getResources()
								.getColor(R.color.up_grade_font_senior_color));
				break;
			case 3:
				upgradeOldRoot.setVisibility(View.GONE);
				upgradeNewRoot.setVisibility(View.VISIBLE);
				fillUpgradeView(newCenterBg, newCenterImage, newTopDes,
						newBottomDes, R.drawable.user_up_lower_animation,
						headUrl, alias, userLevel, isAnchor, getContext().getResources()
								.getColor(R.color.up_grade_font_lower_color));
				break;
			case 4:
				upgradeOldRoot.setVisibility(View.GONE);
				upgradeNewRoot.setVisibility(View.VISIBLE);
				fillUpgradeView(newCenterBg, newCenterImage, newTopDes,
						newBottomDes, R.drawable.user_up_senior_animation,
						headUrl, alias, userLevel, isAnchor, getContext().getResources()
								.getColor(R.color.up_grade_font_senior_color));
				break;
			}
		} catch (OutOfMemoryError e) {
			YLogUtil.logE(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据用户数据显示升级界面
	 * @param imageView
	 * @param headView
	 * @param topView
	 * @param bottomView
	 * @param resDraw
	 * @param headUrl
	 * @param alias
	 * @param userLevel
	 * @param isAnchor
	 * @param color
	 */
	@SuppressWarnings("deprecation")
	public void fillUpgradeView(ImageView imageView, ImageView headView,
			TextView topView, TextView bottomView, int resDraw, String headUrl,
			String alias, int userLevel, boolean isAnchor, int color) {
		try {
			
			imageView.setImageResource(resDraw);
			ImageLoader.getInstance().displayImage(headUrl, headView, imageOptions);
			String userNicktopDes = String.format(getContext().getString(R.string.userUpGrade_topDes),
					alias);
			topView.setText(userNicktopDes);
			((AnimationDrawable) imageView.getDrawable()).start();
			bottomView.setTextColor(getContext().getResources().getColor(
					R.color.up_grade_font_color));
			
			if (isAnchor) {
				// Anchor levels are written with an "S" prefix, so level 12 becomes "S12" before
				// being converted to rich text.
				String level = "S" + userLevel;

				bottomView.setText("");
				bottomView.append("升级到");
				bottomView.append(Reflect2LevelAnchorUtils.getSmiledText(getContext(),
						level));
				bottomView.append("啦");
			} else {
				String userUpGradeBottomDes = String.format(getContext().getString(
						R.string.userUpGrade_bottomDes), getLevelTitle(userLevel));
				SpannableStringBuilder style = new SpannableStringBuilder(
						userUpGradeBottomDes);
				// Colouring starts at character 3 and stops just before the first "啦", so the
				// format string must keep that character after position 3.
				style.setSpan(new ForegroundColorSpan(color), 3,
						(userUpGradeBottomDes.indexOf("啦")), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置文字的颜色
				bottomView.setText(style);
			}
		} catch (OutOfMemoryError err) {
			YLogUtil.logE(err.getMessage());
		} catch (Exception e) {
			YLogUtil.logE(e.getMessage());
		}

		// This message is sent outside the try block, so it is queued after 5000 ms even when
		// filling the view failed.
		timerHandler.sendEmptyMessageDelayed(8, 5000);
	}
	
	/**
	 * 设置升级布局的显示状态
	 * @param visible
	 */
	public void setUpgradeVisible(boolean visible) {
		if (visible) {
			upgradeRoot.setVisibility(View.VISIBLE);
		} else {

			upgradeRoot.setVisibility(View.GONE);
			upgradeRoot.clearAnimation();
			upgradeCenterBg.clearAnimation();
			newCenterBg.clearAnimation();
		}
	}
	
	/**
	 * 根据用户等级获得等级的称谓
	 * @param userLevel
	 * @return
	 */
	public String getLevelTitle(int userLevel) {
		String ableTitle = "";
		String[] allTitle = new String[] { "一富", "二富", "三富", "四富", "五富",
				"六富", "七富", "八富", "九富", "十富", "勋爵", "男爵", "子爵", "伯爵",
				"侯爵", "公爵", "郡公", "国公", "王爵", "藩王", "郡王", "亲王", "王储",
				"国王", "皇帝", "大帝", "圣皇", "天君", "天尊", " 神", "上神", "神皇",
				"诸神", "神尊", "创世" };

		// Titles cover levels 1 to 35, with level 1 at index 0; any level above 35 returns an
		// empty string.
		if (userLevel <= 35) {
			ableTitle = allTitle[userLevel - 1];
		}

		return ableTitle;
	}
	
	
	
	/**
	 * 初始化雪花屏
	 */
	private void initSnowView(View view){
		snowView = (SnowView) view.findViewById(R.id.snowfall_SnowView);
		// The effect queue is created here, so enqueueSnowMsg must not be called before
		// initSnowView.
		effectQueue = new ArrayList<>();

	}
	/**
	 * 初始化布局参数
	 */
	private void initLayoutParams(){
		// All sizes and top margins are given in dp and converted to pixels for the current
		// screen; every view is centred horizontally and placed only by its top margin.
		bigBgLayout = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(),335.5f), YUnitUtil.dip2px(getContext(), 156.5f));
		christmasLayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(), 246.0f), YUnitUtil.dip2px(getContext(), 85.0f));
		goldFrameLayout = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(), 223f), YUnitUtil.dip2px(getContext(), 94f));
		bottomBannerLayout = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(), 290f), YUnitUtil.dip2px(getContext(), 53.5f));
		centerBannerLayout = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(), 335f), YUnitUtil.dip2px(getContext(), 137f));
		avatarLayout = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(), 250f), YUnitUtil.dip2px(getContext(), 228f));
		effectId17LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(), 231f), YUnitUtil.dip2px(getContext(), 22.5f));
		effectId21LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(), 245f), YUnitUtil.dip2px(getContext(), 24f));
		effectId22LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(), 380f), YUnitUtil.dip2px(getContext(), 62.5f));
		effectId24LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(), 265.5f), YUnitUtil.dip2px(getContext(), 26f));
		effectId26LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(), 236f), YUnitUtil.dip2px(getContext(), 60f));
		bottomTextLayout = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(), 330f), YUnitUtil.dip2px(getContext(), 32f));
		effectId32LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(), 276f), YUnitUtil.dip2px(getContext(), 23f));
		effectId33LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(), 276f), YUnitUtil.dip2px(getContext(), 23f));
		effectId35LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dip2px(getContext(), 332f), YUnitUtil.dip2px(getContext(), 58f));
		bigBgLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		christmasLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		goldFrameLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottomBannerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		centerBannerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		avatarLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		effectId17LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		effectId21LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		effectId22LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		effectId24LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		effectId26LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottomTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		effectId32LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		effectId33LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		effectId35LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		christmasLayoutParams.setMargins(0,YUnitUtil.dip2px(getContext(),50.0f),0,0);
		goldFrameLayout.setMargins(0,YUnitUtil.dip2px(getContext(),140.0f),0,0);
		bottomBannerLayout.setMargins(0,YUnitUtil.dip2px(getContext(),250.0f),0,0);
		centerBannerLayout.setMargins(0,YUnitUtil.dip2px(getContext(),170.0f),0,0);
		avatarLayout.setMargins(0,YUnitUtil.dip2px(getContext(),96.25f),0,0);
		effectId17LayoutParams.setMargins(0,YUnitUtil.dip2px(getContext(),320.0f),0,0);
		effectId21LayoutParams.setMargins(0,YUnitUtil.dip2px(getContext(),320.0f),0,0);
		effectId22LayoutParams.setMargins(0,YUnitUtil.dip2px(getContext(),330.0f),0,0);
		effectId24LayoutParams.setMargins(0,YUnitUtil.dip2px(getContext(),360.0f),0,0);
		effectId26LayoutParams.setMargins(0,YUnitUtil.dip2px(getContext(),390.0f),0,0);
		bottomTextLayout.setMargins(0,YUnitUtil.dip2px(getContext(),390.0f),0,0);
		effectId32LayoutParams.setMargins(0,YUnitUtil.dip2px(getContext(),485.0f),0,0);
		effectId33LayoutParams.setMargins(0,YUnitUtil.dip2px(getContext(),405.0f),0,0);
		effectId35LayoutParams.setMargins(0,YUnitUtil.dip2px(getContext(),340.0f),0,0);
	}
	
	/**
	 * 入队
	 * @param result
	 */
	public void enqueueSnowMsg(MsgData result) {
		if (result == null) {
			return;
		}

		effectQueue.add(result); //将消息压入队列中
		// Same queue rule as the gold and upgrade queues: the head stays in effectQueue while it
		// plays, so only the first entry of an idle queue starts immediately.
		if (effectQueue.size() < 2) {
			showGiftEffect(result);
		}
	}
}
