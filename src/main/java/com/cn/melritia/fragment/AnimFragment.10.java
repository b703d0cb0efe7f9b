package com.cn.melritia.fragment;
import android.animation.ObjectAnimator;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cn.welnetec.FPSSurfaceView;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.im.Chat2Act;
import com.cn.melritia.entity.im.Chat2BetweenUserGiveGift;
import com.cn.melritia.entity.im.Chat2Image;
import com.cn.melritia.entity.im.Chat2MultipleAct;
import com.cn.melritia.entity.im.Chat2PublicRoll;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.Chest;
import com.cn.melritia.entity.im.UserDecorate;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.helper.BeeAndVibrateHelper;
import com.cn.melritia.listener.OnAnimCallback;
import com.cn.melritia.util.AnimationUtils;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.Reflect2LevelPopularityUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.EnterHintView;
import com.cn.bravatix.util.HandlerUtil;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class AnimFragment extends YFragmentV4 {
	private static final String TAG;
	public int layoutWidth;
	public int animState;
	public int layoutTop;

	private FrameLayout chestFrame;
	private LinearLayout chestLayout;
	private ImageView type;
	private TextView countdownText;
	private TextView titleText;
	private ImageView iconImage;

	private TextView hornMsgView;

	private ImageView rpImage;

	private Animation showAnimation;
	private Animation hideAnimation;

	private List<MsgData> msgList;

	FPSSurfaceView surfaceView2;
	private SoundPool soundPool;
	private Map<String, Integer> soundIdMap;

	private Timer timer; // 计时器

	private ObjectAnimator floatAnimator;


	public TimerHandler timerHandler;
	private DisplayImageOptions imageOptions;

	private Pair<Integer, Integer> screenSize;
	private RelativeLayout seriesGiftLayout;
	private EnterHintView enterHintView;

	private LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	private OnAnimCallback animCallback;

	boolean animRunning = false;


	/**
	 * Holds the fragment only weakly so queued delayed messages do not keep it alive. Messages
	 * that arrive after the fragment is collected are dropped.
	 */
	public static class TimerHandler extends Handler {


		private WeakReference<AnimFragment> fragmentRef;

		public TimerHandler(AnimFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			AnimFragment f = fragmentRef.get();
			if (f == null) {
				return;
			}

			switch (msg.what) {

				case 3:
					f.clearGiftGroup();
					break;
				case 8:
					f.playNextEffect();
					break;
				case 9:
					f.playBlastSound();
					break;
				case 10:
					f.showRedPacket();
					break;
				case 11:
					f.onHornFinished();
					break;
				case 13:
					f.playRocketSound();
					// Expects animCallback to be set before message 13 is sent. It is dereferenced
					// here without a check.
					f.animCallback.onRocketSoundPlayed();
					break;
				case 14:
					BeeAndVibrateHelper.vibrate(f.getContext(), 1000L);
					break;
				case 21:
					f.stopMeteor();
					break;
				case 22:
					f.resetAnim();
					break;
				case 28:
					f.playSkyGardenSound();
					break;
				case 100:    // 更新连击数量
					f.handleCountMessage(msg);
					break;
				case 101:   // 删除连击布局
					f.handleRemoveMessage(msg);
					break;
				case 104:   // 删除进入特效
					// Message 104 is expected to come from EnterHintView, which receives this
					// handler in initEnterHint.
					f.enterHintView.removeHint();
					break;
				case 1000:
					f.advanceUpgradeQueue();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Lists the chest gift types that appendChestMessage treats as a level-up reward.
	 */
	private boolean isSpecialGiftType(int giftType) {
		final int[] specialTypes = {5, 9, 8, 10, 42};
		for (int t : specialTypes) {
			if (t == giftType) {
				return true;
			}
		}
		return false;
	}

	private String anchorUserId;

	private void appendPublicRollMessage(MsgData msgData) {
		try {
			Chat2PublicRoll rollContent = msgData.getChat2Content().chat2PublicRoll;
			// 是否是普通用户
			if (rollContent.getIdentity() == 0) {
				// 用户等级
				hornMsgView.append(Reflect2LevelUserUtils.getSmiledText(getContext(), rollContent.getUserLevel()));
				// 用户人气等级
				if (!YValidateUtil.isEmpty(rollContent.getRenqLevel())
						&& !"R0".equals(rollContent.getRenqLevel())) {
					hornMsgView.append(Reflect2LevelPopularityUtils.getSmiledText(getContext(),
							rollContent.getRenqLevel()));
				}
			} else {
				hornMsgView.append(Reflect2LevelAnchorUtils.getSmiledText(getContext(), rollContent.getAnchorLevel()));
				if (!"V0".equals(rollContent.getUserLevel())) {
					hornMsgView.append(Reflect2LevelUserUtils.getSmiledText(getContext(),
							rollContent.getUserLevel()));
				}
			}

			hornMsgView.append(rollContent.getMsg());
			List<Chat2Image> rollImageList = rollContent.getImageList();
			if (rollImageList != null) {
				for (int i = 0; i < rollImageList.size(); i++) {
					appendImage(hornMsgView, rollImageList.get(i).getImgUrl(), 20, false);
					// Each image is followed by "xN", with commas between items but not after the
					// last one.
					if (rollImageList.size() <= 1) {
						hornMsgView.append("x" + String.valueOf(rollImageList.get(i).getNum()));
					} else {
						if (i < rollImageList.size() - 1) {
							hornMsgView.append("x" + String.valueOf(rollImageList.get(i).getNum()) + ",");
						} else {
							hornMsgView.append("x" + String.valueOf(rollImageList.get(i).getNum()));
						}
					}
				}
			}
		} catch (Exception ex) {
			YLogUtil.logE(ex.getMessage());
		}
	}

	private void appendTreasureMessage(MsgData msgData) {
		try {
			Chat2User chat2User = msgData.getUser();
			Chat2Act chat2Act = msgData.getChat2Content().chat2Act;

			hornMsgView.append("恭喜");
			appendGoodCodeIcon(hornMsgView, chat2User);
			appendLevelIcon(hornMsgView, Reflect2LevelUserUtils.levelMap.get(chat2User.getUserLevel()), 20, true);
			hornMsgView.append(chat2User.getNickname());
			hornMsgView.append("在");
			appendLevelIcon(hornMsgView, Reflect2LevelAnchorUtils.levelMap.get(chat2Act.anchorLevel), 20, true);
			hornMsgView.append(chat2Act.userName);

			hornMsgView.append("房间");
			hornMsgView.append("夺宝喜中" + chat2Act.prizeName);
			appendImage(hornMsgView, chat2Act.prizeImageUrl, 20, false);
			hornMsgView.append("X" + String.valueOf(chat2Act.giftNum));
		} catch (Exception ex) {
			ex.printStackTrace();
			YLogUtil.logD("setTreasure2Egg-ex", ex.getMessage());
		}
	}

	private void appendGiveGiftMessage(MsgData msgData) {
		try {
			Chat2User chat2User = msgData.getTo();
			Chat2BetweenUserGiveGift chat2BetweenUserGiveGift = msgData.getChat2Content().chat2BetweenUserGiveGift;

			appendGoodCodeIcon(hornMsgView, chat2User);
			appendUserLevels(hornMsgView, chat2User);
			appendTeamMedal(hornMsgView, chat2User);

			if (chat2User.getUserDecorateList() != null) {
				for (UserDecorate userDecorate : chat2User.getUserDecorateList()) {
					appendImage(hornMsgView, userDecorate.imgUrl, 20, false);
				}
			}
			hornMsgView.append(chat2User.getNickname());
			hornMsgView.append("送给");
			hornMsgView.append(chat2BetweenUserGiveGift.getUserName());
			hornMsgView.append(chat2BetweenUserGiveGift.getGiftName());
			appendImage(hornMsgView, chat2BetweenUserGiveGift.getGiftImage(), 20, false);
			hornMsgView.append("X" + chat2BetweenUserGiveGift.getNum());
		} catch (Exception ex) {
			ex.printStackTrace();
			YLogUtil.logD("setTreasure2Egg-ex", ex.getMessage());
		}
	}

	private List<Chest> chestList;

	private String chestId;

	private void appendChestMessage(MsgData msgData) {
		try {
			Chest chest = msgData.getChat2Content().getChest();
			int giftType = chest.giftType;
			// These are the same types as isSpecialGiftType. They render a level-up reward line,
			// and every other type renders an opened-box line.
			if (giftType == 5 || giftType == 8
					|| giftType == 9 || giftType == 10 || giftType == 42) {
				hornMsgView.append("恭喜");
				hornMsgView.append(chest.nickname);
				hornMsgView.append("升级到");
				appendLevelIcon(hornMsgView, Reflect2LevelUserUtils.levelMap.get(chest.userLevel), 20, true);
				hornMsgView.append("级，获得系统赠送的");
				appendImage(hornMsgView, chest.boxImageUrl, 30, false);
				hornMsgView.append(String.valueOf(chest.giftNum));
				hornMsgView.append("个");
			} else {
				hornMsgView.append("恭喜");
				hornMsgView.append(chest.nickname);
				hornMsgView.append("开启了");
				appendImage(hornMsgView, chest.boxImageUrl, 30, false);
				hornMsgView.append("，获得");
				appendImage(hornMsgView, chest.prizeImageUrl, 30, false);
				hornMsgView.append(String.valueOf(chest.giftNum));
				hornMsgView.append("个");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void appendMultipleActMessage(MsgData msgData) {
		try {
			Chat2MultipleAct chat2MultipleAct = msgData.chat2Content.chat2MultipleAct;
			Chat2User chat2User = msgData.getUser();

			hornMsgView.append("恭喜");
			String type = String.valueOf(chat2User.getUserType());
			int identity = chat2User.getIdentity();
			boolean isAnchor = "1".equals(type) || identity == 1;
			// The host badge is shown only for an anchor who is this room's anchor. anchorUserId
			// must be set first, or this throws and the catch ends the line early.
			if (isAnchor && anchorUserId.equals(chat2User.getUserId())) {
				appendLevelIcon(hornMsgView, R.drawable.ic_usertype_anchorinfo, 20, true);
			}
			appendLevelIcon(hornMsgView, Reflect2LevelUserUtils.levelMap.get(chat2User.getUserLevel()), 20, true);
			if (isAnchor) {
				appendLevelIcon(hornMsgView, Reflect2LevelAnchorUtils.levelMap.get(chat2User.getAnchorLevel()), 20, true);
			} else {
				appendLevelIcon(hornMsgView, Reflect2LevelPopularityUtils.levelMap.get(chat2User.getRenqLevel()), 20, true);
			}
			appendTeamMedal(hornMsgView, chat2User);

			hornMsgView.append(chat2User.getNickname());
			// The room part is added only when the act carries a room id.
			if (!YValidateUtil.isEmpty(chat2MultipleAct.roomId)) {
				hornMsgView.append("在");
				appendLevelIcon(hornMsgView, Reflect2LevelAnchorUtils.levelMap.get(chat2MultipleAct.anchorLevel), 20, true);
				hornMsgView.append(chat2MultipleAct.nickname);
				hornMsgView.append("房间");
			}

			hornMsgView.append(chat2MultipleAct.msg);
			if (chat2MultipleAct.giftArray != null) {
				int size = chat2MultipleAct.giftArray.size();
				for (int i = 0; i < size; i++) {
					hornMsgView.append(chat2MultipleAct.giftArray.get(i).name);
					appendImage(hornMsgView, chat2MultipleAct.giftArray.get(i).imgUrl, 20, false);
					hornMsgView.append("X" + chat2MultipleAct.giftArray.get(i).number + "个");
					// Gifts are joined with "、", with no separator after the last one.
					if (i < size - 1) {
						hornMsgView.append("、");
					}
				}
			}

			if (!YValidateUtil.isEmpty(chat2MultipleAct.sufMsg)) {
				hornMsgView.append(chat2MultipleAct.sufMsg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initSoundPool() {
		// At most four streams play at once, on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundIdMap = new HashMap<>();
		soundIdMap.put("moneygod", soundPool.load(getActivity(), R.raw.moneygod, 1));
		soundIdMap.put("blast", soundPool.load(getActivity(), R.raw.blast, 1));
		soundIdMap.put("rocket", soundPool.load(getActivity(), R.raw.rocket, 1));
		soundIdMap.put("sky_garden", soundPool.load(getActivity(), R.raw.sky_garden, 1));
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				YLogUtil.logD("音频池资源id为：", sampleId, "的资源装载完成");
				// This compares the sample id against the number of sounds loaded. It logs
				// completion when the id equals 4, which is the last of the four loads if ids are
				// handed out in order.
				if (sampleId == soundIdMap.size()) {
					YLogUtil.logD("加载声音池完成!");
				}
			}
		});
	}

	private void releaseSoundPool() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	private void playSound(String key) {
		// Sounds play only when the "isPlayPool" preference is true, and nothing plays after
		// releaseSoundPool has cleared the pool.
		if (!SharePreferenceControlUtils.getBoolean(getContext(), "isPlayPool")) {
			return;
		}
		if (soundPool != null) {
			// The key must be one of the four loaded here. An unknown key gives null, and unboxing
			// it throws.
			soundPool.play(soundIdMap.get(key), 1, 1, 0, 0, 1);
		}
	}

	private void playMoneyGodSound() {
		playSound("moneygod");
	}

	private void playBlastSound() {
		playSound("blast");
	}

	public void playRocketSound() {
		playSound("rocket");
	}

	public void playSkyGardenSound() {
		playSound("sky_garden");
	}

	float baseScale = 100.0F;

	public void hideEnterHint() {
		if (enterHintView != null) {
			enterHintView.hideHint();
		}
	}

	private void initSeriesLayout(View v) {
		seriesGiftLayout = (RelativeLayout) v.findViewById(R.id.gift_series_layout);
	}

	private View createSeriesGiftView(final MsgData msgData) {
		View view = View.inflate(getContext(), R.layout.view_new_gift, null);
		Chat2User chat2User = null;
		Gift gift = null;
		try {
			chat2User = msgData.getUser();
			gift = msgData.getChat2Content().getGift();
			if (chat2User == null) chat2User = new Chat2User();
			if (gift == null) gift = new Gift();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (chat2User == null) chat2User = new Chat2User();
			if (gift == null) gift = new Gift();
		}
		ImageView avatar = (ImageView) view.findViewById(R.id.gift_display_avatar);
		ImageLoader.getInstance().displayImage(chat2User.getAvatar(), avatar, imageOptions);
		((TextView) view.findViewById(R.id.gift_display_username)).setText(chat2User.getNickname());
		TextView giftName = (TextView) view.findViewById(R.id.gift_display_giftName);
		giftName.setText(String.format(getString(R.string.gift_give_giftName), gift.getName()));
		final ImageView giftImage = (ImageView) view.findViewById(R.id.gift_display_giftImage);
		if (YValidateUtil.isEmpty(gift.getGiftId())) {
			if (YValidateUtil.isEmpty(gift.getImage())) giftImage.setImageResource(R.drawable.free_gift);
			else ImageLoader.getInstance().displayImage(gift.getImage(), giftImage, defaultOptions);
			if (YValidateUtil.isEmpty(gift.getName()))
				giftName.setText(getString(R.string.gift_free_msg));
		} else {
			String key = getGiftImageUrl(gift.getGiftId());
			if (MelritiaApplication.getInstance().bitmapCache.getBitmap(key) != null) {
				giftImage.setImageBitmap(MelritiaApplication.getInstance().bitmapCache.getBitmap(key));
			} else {
				ImageLoader.getInstance().displayImage(key, giftImage, defaultOptions);
			}
		}
		((TextView) view.findViewById(R.id.gift_display_giftCount)).setText("X" + gift.getNum());
		// The floating gift burst only runs for counts from 10 to 99 that are not special numbers
		// or special gifts. For example, 66 or more fires 16 copies and 30 fires 12, all 300 ms
		// after the view is built.
		if (gift.getNum() > 9 && gift.getNum() < 100 && !Utils.isSpecialGiftNum(gift.getGiftId(), gift.getNum()) && !MelritiaApplication.getInstance().specialGiftMap.containsKey(gift.getGiftId())) {
			try {
				final int count = gift.getNum() >= 66 ? 16 : 12;
				final Gift finalGift = gift;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						for (int j = 0; j < count; j++) {
							showGift(finalGift, giftImage);
						}
					}
				}, 300);
			} catch (Exception ex) {
				YLogUtil.logE(ex.getMessage());
			}
		}
		int childCount = seriesGiftLayout.getChildCount();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int gravity = RelativeLayout.ALIGN_PARENT_TOP;
		// With one view already shown, the new view goes to the opposite edge. The existing tag
		// ends in MARK plus the rule constant, so "MARK10" means the first view sits at
		// ALIGN_PARENT_TOP and the new one takes the bottom.
		if (childCount == 1) {
			String tag = (String) seriesGiftLayout.getChildAt(0).getTag();
			if (tag.contains(tagMarker + 10)) {
				gravity = RelativeLayout.ALIGN_PARENT_BOTTOM;
			}
		}
		params.addRule(gravity);
		// The tag is msgId + "MARK" + rule. The count and remove handlers find views by substring
		// match on the msgId. The line above reads the rule suffix back out.
		view.setTag(msgData.getMsgId() + tagMarker + gravity);
		view.setLayoutParams(params);
		Animation animation = android.view.animation.AnimationUtils.loadAnimation(getContext(),
				R.anim.series_gift_in);
		view.setAnimation(animation);
		return view;
	}

	private String tagMarker = "MARK";

	public void increaseSeriesCount(int index) {
		try {
			if (seriesGiftLayout == null)
				return;
			LinearLayout layout = (LinearLayout) seriesGiftLayout.getChildAt(index);
			RelativeLayout relativeLayout = (RelativeLayout) layout.getChildAt(0);
			TextView countText = (TextView) relativeLayout.getChildAt(1);
			// The count is parsed back out of the displayed text, so the text must stay in the
			// form "X<number>". Anything else throws, and the catch below swallows it.
			int count = Integer.parseInt(countText.getText().toString().replace("X", ""));
			int targetCount = count + 1;
			countText.setText("X" + targetCount);
			//点击次数提示动画
			if ("4.4.4".equals(Build.VERSION.RELEASE)) {
				int resourceId = countText.getText().length() > 3 ? R.anim.series_gift_scale17 : R.anim.series_gift_scale2;
				Animation animation = android.view.animation.AnimationUtils.loadAnimation(getContext(),
						resourceId);
				countText.setAnimation(animation);
			} else {
				ObjectAnimator scaler = AnimationUtils.createScaleAnimator(countText, countText.getText().length() > 3 ? 1.7f : 2);
				scaler.start();
			}
		} catch (Exception ex) {
			YLogUtil.logE(ex.getMessage());
		}
	}

	/**
	 * Only two combo views are shown at once. A third and later gifts wait in pendingGifts2 until
	 * a view is removed.
	 */
	public void addSeriesGift(MsgData msgData) {
		int num = msgData.getChat2Content().getGift().getNum();
		int childCount = seriesGiftLayout.getChildCount();
		String msgId = msgData.getMsgId();
		if (childCount < 2) {
			seriesGiftLayout.addView(createSeriesGiftView(msgData));
			if (num > 1) {
				scheduleRemoval(num, msgId);
			} else {
				scheduleRemoval(msgId);
			}
		} else {
			pendingGifts2.add(msgData);
		}
	}

	private List<MsgData> pendingGifts2 = new ArrayList<>();

	/**
	 * Fills the series layout back up to two slots. If it is empty, the first pending gift is
	 * shown and dropped from the queue, and then the count of one lets a second gift in. Each gift
	 * is removed from the queue only after showNextPendingGift has read it at index 0.
	 */
	private void drainPendingGifts() {
		if (seriesGiftLayout.getChildCount() == 0) {
			showNextPendingGift();
			if (pendingGifts2.size() > 0) {
				pendingGifts2.remove(0);
			}
		}
		if (seriesGiftLayout.getChildCount() == 1) {
			showNextPendingGift();
			if (pendingGifts2.size() > 0) {
				pendingGifts2.remove(0);
			}
		}
	}

	private void showNextPendingGift() {
		try {
			if (pendingGifts2.size() > 0) {
				MsgData msgData = pendingGifts2.get(0);
				String msgId = msgData.getMsgId();
				seriesGiftLayout.addView(createSeriesGiftView(msgData));
				Gift gift = msgData.getChat2Content().getGift();
				if (gift.getNum() > 1) {
					scheduleRemoval(gift.getNum(), msgId);
				} else {
					scheduleRemoval(msgId);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 超时限制到达删除
	private void scheduleRemoval(int count, Object tag) {
		timerHandler.sendMessageDelayed(timerHandler.obtainMessage(101, tag),
				1500L);
	}

	private void scheduleRemoval(Object tag) {
		timerHandler.sendMessageDelayed(timerHandler.obtainMessage(101, tag),
				1500L);
	}

	/**
	 * Bumps the count on every view whose tag contains msg.obj, then reschedules removal. arg1 is
	 * passed on reduced by one while it is above 2.
	 */
	private void handleCountMessage(Message msg) {
		int count = msg.arg1;
		for (int i = 0; i < seriesGiftLayout.getChildCount(); i++) {
			if (seriesGiftLayout.getChildAt(i).getTag().toString().contains(msg.obj.toString())) {
				increaseSeriesCount(i);
			}
		}
		if (count > 2) {
			scheduleRemoval(count - 1, msg.obj);
		} else {
			scheduleRemoval(msg.obj);
		}
	}

	/**
	 * Starts the exit animation on each matching view. The view itself is removed in
	 * MyAnimationListener once the animation ends.
	 */
	private void handleRemoveMessage(Message msg) {
		for (int i = 0; i < seriesGiftLayout.getChildCount(); i++) {
			if (seriesGiftLayout.getChildAt(i).getTag().toString().contains(msg.obj.toString())) {
				Animation animation = android.view.animation.AnimationUtils.loadAnimation(getContext(),
						R.anim.series_gift_out);
				seriesGiftLayout.getChildAt(i).startAnimation(animation);
				animation.setAnimationListener(new MyAnimationListener(msg.obj));
			}
		}
	}

	public class MyAnimationListener implements Animation.AnimationListener {

		private Object tag;

		public MyAnimationListener(Object tag) {
			this.tag = tag;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Removal is posted rather than done inside onAnimationEnd, so the view is not
			// detached while the framework is still finishing its animation pass.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < seriesGiftLayout.getChildCount(); i++) {
						if (seriesGiftLayout.getChildAt(i).getTag().toString().contains(tag.toString())) {
							seriesGiftLayout.removeViewAt(i);
							if (pendingGifts2.size() > 0) {
								drainPendingGifts();
							}
						}
					}
				}
			});
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	private void initEnterHint(View v) {
		enterHintView = (EnterHintView) v.findViewById(R.id.live_enter_hint_view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the hint at three quarters of animState plus 55 dp from the top. For example,
		// animState 400 gives 300 px plus 55 dp.
		int marginTop = (animState * 3) / 4;
		params.setMargins(0, marginTop + YUnitUtil.dip2px(getContext(), 55.0F), 0, 0);
		enterHintView.setLayoutParams(params);
		enterHintView.setTimeHandler(timerHandler);
	}

	public void showEnterHint(final MsgData msgData) {
		// If the view is not bound yet, the hint is retried once after 200 ms. The view must exist
		// by then.
		if (enterHintView == null) {
			HandlerUtil.INSTANCE.postDelayed(new Runnable() {
				@Override
				public void run() {
					enterHintView.showHint(msgData);
				}
			}, 200L);
		} else {
			enterHintView.showHint(msgData);
		}
	}

	/**
	 * Returns an empty string when the gift id is not in the application gift map.
	 */
	private String getGiftImageUrl(String giftId) {
		String image = "";
		Gift targetGift = (Gift) MelritiaApplication.getInstance().getGiftMap().get(giftId);
		if (targetGift != null) {
			image = targetGift.getImage();
		}
		return image;
	}
}
