package com.cn.melritia.fragment;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.custom.YHtml;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.NewEnterRoomEffectVo;
import com.cn.melritia.entity.TeamMedalVo;
import com.cn.melritia.entity.im.Chat2Act;
import com.cn.melritia.entity.im.Chat2Content;
import com.cn.melritia.entity.im.Chat2LuckyGift;
import com.cn.melritia.entity.im.Chat2MsgCustom;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.Chat2Valentines;
import com.cn.melritia.entity.im.ChatHorn;
import com.cn.melritia.entity.im.UserDecorate;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.listener.OnAnimCallback;
import com.cn.melritia.util.AnimationUtils;
import com.cn.melritia.util.HtmlImageGetter;
import com.cn.melritia.util.HtmlImageGetterSrcATop2Text;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.Reflect2LevelPopularityUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.SingleAvatarEffectsView;
import com.cn.melritia.widget.meteor.MeteorSurfaceView;
import com.cn.melritia.widget.snowfall.SnowView;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AnimFragment extends YFragmentV4 {
	private static final String TAG = AnimFragment.class.getSimpleName();
	private RelativeLayout bannerLayout;
	private ImageView leftIcon;
	private ImageView effectImage;
	private TextView effectText, countText;
	private ImageView chestImageView;
	private ImageView extraImage;

	private TextView countdownText;
	private LinearLayout chestLayout;

	private ObjectAnimator objectAnimator;

	private Timer timer;

	/**
	 * 飘花特效view
	 */
	private SnowView snowView;
	/**
	 * 礼物特效队列
	 */
	private List<MsgData> effectQueue;
	public int pendingCount;
	private SingleAvatarEffectsView avatarEffectsView;


	public int animState;

	private OnAnimCallback animCallback;

	private List<MsgData> msgList;

	private Pair<Integer, Integer> screenSize;

	private String anchorUserId;

	public TimerHandler timerHandler;

	public int frameCounter;

	private boolean isMeteorShowing = false;
	private MeteorSurfaceView meteorView;

	float baseScale = 100;
	boolean finished = false;

	boolean chestShowing = false;

	private boolean isNoticeVisible = true;

	/**
	 * Chooses and starts one effect for a message. If reading the type or count throws, type stays
	 * 9995 and count falls back to 1, so the snowfall branch still runs.
	 */
	public void showGiftEffect(MsgData data) {
		try {
			int type = 9995;
			int count;
			try {
				effectText.setVisibility(View.GONE);
				type = data.getType();
				count = data.getChat2Content().getSuccessCount();
			} catch (Exception ex) {
				ex.printStackTrace();
				count = 1;
			}
			// Set when the message was handed to the meteor view or the gift queue. Then message
			// 10 fires after 100 ms instead of the 10 s snowfall timeout.
			boolean flag = false;

			switch (type) {
			case 28:
				int peachType = data.getChat2Content().peachType;
				switch (peachType) {
				case 2:
					snowView.start(4);
					break;
				case 3:
				case 4:
					snowView.start(5);
					break;
				default:
					snowView.start(6);
					break;
				}
				snowView.setVisibility(View.VISIBLE);
				break;
			case 9995:
				if (count > 1) {
					snowView.start(3);
				} else {
					snowView.start(2);
				}
				snowView.setVisibility(View.VISIBLE);
				break;

			case 9992:
				// This remap is written back into data, so later readers of effectsId see 20. The
				// 21 to 18 remap below only changes the local copy.
				if (23 == data.effectsId)
					data.effectsId = 20;
				int effectsId = data.effectsId;
				if (21 == effectsId)
					effectsId = 18;

				if (effectsId == 1) {
					snowView.start(8);
					snowView.setVisibility(View.VISIBLE);
					break;
				}

				if (effectsId == 2) {
					snowView.start(7);
					snowView.setVisibility(View.VISIBLE);
					break;
				}
				if (effectsId == 3) {
					snowView.start(13);
					snowView.setVisibility(View.VISIBLE);
					break;
				}

				if (effectsId == 6) {
					startMeteor(data);
					flag = true;
					break;
				} else if (effectsId == 7) {
					// The message is rebuilt as a gift whose id is "1000003" followed by
					// effectsId, e.g. effectsId 7 gives "10000037", and then goes through the gift
					// queue.
					data.chat2Content = new Chat2Content();
					Gift chat2Gift = new Gift("1000003" + effectsId);
					data.chat2Content.gift = chat2Gift;
					enqueueGift(data);
					flag = true;
					break;
				} else if (effectsId == 8) {
					data.chat2Content = new Chat2Content();
					Gift chat2Gift = new Gift("1000003" + effectsId);
					data.chat2Content.gift = chat2Gift;
					enqueueGift(data);
					flag = true;
					break;
				} else if (MelritiaApplication.getInstance().idSplitStr
						.containsKey(effectsId + "")) {
					// Read the entry effect before chat2Content is replaced, so it carries over
					// into the new content.
					NewEnterRoomEffectVo newEnterRoomEffectVo = (data.chat2Content == null) ? null
							: data.chat2Content.newEnterRoomEffectVo;
					data.chat2Content = new Chat2Content();
					Gift chat2Gift = new Gift("1000003" + effectsId);
					data.chat2Content.gift = chat2Gift;
					data.chat2Content.newEnterRoomEffectVo = newEnterRoomEffectVo;
					enqueueGift(data);
					flag = true;
					break;
				} else {
					snowView.start(7);
					snowView.setVisibility(View.VISIBLE);
				}
				break;
			case 9991:
				switch (data.getChat2Content().equatorType) {
				case 1:
					snowView.start(11);
					break;
				case 2:
					snowView.start(10);
					break;
				case 3:
					snowView.start(9);
					break;
				default:
					snowView.start(12);
					break;
				}
				snowView.setVisibility(View.VISIBLE);
				break;
			default:
				snowView.start(7);
				snowView.setVisibility(View.VISIBLE);
				break;
			}
			// Any earlier pending message 10 is removed first, so only the timeout set by this
			// call stays pending.
			if (flag) {
				timerHandler.removeMessages(10);
				timerHandler.sendEmptyMessageDelayed(10, 100);
			} else {
				timerHandler.removeMessages(10);
				timerHandler.sendEmptyMessageDelayed(10, 10000);
			}
		} catch (Exception ex) {
			YLogUtil.logE(ex.getMessage());
		}
	}

	/**
	 * The head of effectQueue is the effect now playing. It is removed here, and the new head
	 * starts after 500 ms.
	 */
	public void playNextEffect() {
		snowView.setVisibility(View.GONE);
		snowView.stop();
		if (effectQueue.size() > 0) {
			effectQueue.remove(0);
		}
		if (effectQueue.size() > 0) {
			new android.os.Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked again inside the delayed task because the queue can change during
					// the 500 ms wait.
					if (effectQueue.size() > 0) {
						showGiftEffect(effectQueue.get(0));
					}
				}
			}, 500);
		}
	}

	/**
	 * Reads the red packet id from the queue head before playNextEffect removes it. Swapping these
	 * two steps would read the next message. Nothing is sent to the callback when it is null, but
	 * the queue still advances.
	 */
	public void showRedPacket() {
		try {
			if (animCallback != null) {
				String redPackes = effectQueue.get(0).getChat2Content()
						.getRedPacketsId();

				animCallback.onRedPacket(getString(R.string.newYear_redPackets_name),
						getGiftImageUrl("173"), redPackes, 0);
			}
			playNextEffect();
		} catch (Exception e) {
			YLogUtil.logE(e.getMessage());
		}
	}

	private void bindMeteorView(final View view) {
		meteorView = (MeteorSurfaceView) view.findViewById(R.id.meteorView);
	}

	/**
	 * Only effectsId 6 starts the meteor view. Message 21 is then scheduled after duration
	 * milliseconds, replacing any earlier one.
	 */
	private void showMeteor(int showTimes, int duration, int effectsId,
			boolean isCombo) {
		if (effectsId == 6) {
			try {
				meteorView.start(showTimes, isCombo);
				meteorView.setVisibility(View.VISIBLE);
				timerHandler.removeMessages(21);
				timerHandler.sendEmptyMessageDelayed(21, duration);
			} catch (Exception e) {
				YLogUtil.logE(e.getMessage());
			}
		}
	}

	private void stopMeteor() {
		try {
			meteorView.stop();
			meteorView.setVisibility(View.GONE);
		} catch (Exception e) {
			YLogUtil.logE(e.getMessage());
		}
	}

	private void stopAllEffects() {
		try {
			meteorView.stop();
			snowView.stop();
			meteorView.setVisibility(View.GONE);
			snowView.setVisibility(View.GONE);
		} catch (Exception e) {
			YLogUtil.logE(e.getMessage());
		}
	}

	private TextView hornMsgView;
	private LinearLayout hornMarqueeLayout;
	private android.widget.RelativeLayout.LayoutParams hornLayoutParams;
	private LinearLayout hornLayout;
	/**
	 * 滚动通知播放的标识
	 */
	private boolean flagH = false;
	/**
	 * 滚动通知缓存队列
	 */
	private List<MsgData> scrollNoticeQueue = new ArrayList<MsgData>();

	private void initHornViews(View view) {
		hornLayout = (LinearLayout) view
				.findViewById(R.id.act_horn_show_layout);
		hornMsgView = (TextView) view.findViewById(R.id.act_horn_show_msg);
		hornMarqueeLayout = (LinearLayout) view
				.findViewById(R.id.act_horn_show_marqueeLayout);
		hornMarqueeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (scrollNoticeQueue.size() < 1) {
						return;
					}
					ChatHorn chatHorn = scrollNoticeQueue.get(0)
							.getChat2Content().getChatHorn();
					if (chatHorn != null && !YValidateUtil.isEmpty(chatHorn.roomId)) {
						animCallback.onHornClick(chatHorn);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The banner is 27.5 dp tall. Its top sits three quarters of animState below the top plus
		// 74.5 dp. For example, animState 1080 gives an 810 px offset plus 74.5 dp.
		hornLayoutParams = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				YUnitUtil.dp2px(getContext(), 27.5f));
		int topMargin = animState * 3 / 4;
		hornLayoutParams.setMargins(0, topMargin + YUnitUtil.dp2px(getContext(),
				74.5f), 0, 0);
		hornLayout.setLayoutParams(hornLayoutParams);
	}

	/**
	 * 滚动通知结束的处理
	 */
	private void onHornFinished() {
		flagH = false;
		if (scrollNoticeQueue.size() > 0) {
			scrollNoticeQueue.remove(0);
		}
		if (hornLayout != null) {
			hornMarqueeLayout.clearAnimation();
			hornLayout.setVisibility(View.GONE);
		}
		if (scrollNoticeQueue.size() > 0) {
			// 延时播放下一条
			new android.os.Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showScrollNotice();
				}
			}, 500);

		}
	}

	public void setNoticeEnabled(boolean showing) {
		chestShowing = showing;
	}

	/**
	 * 收到一条滚动通知
	 */
	public void addScrollNotice(MsgData msg) {
		// Notices are dropped entirely while the "isScrollNotice" preference is off.
		if (!SharePreferenceControlUtils.getBoolean(getContext(), "isScrollNotice")) {
			return;
		}
		scrollNoticeQueue.add(msg);
		if (hornLayout != null) {
			// A size of 1 after adding means nothing was playing, so this one starts now.
			// Otherwise it waits until the current notice finishes. With no banner view it is
			// queued but not started.
			if (scrollNoticeQueue.size() < 2) {
				showScrollNotice();
			}
		}
	}

	private void showScrollNotice() {
		try {
			if (scrollNoticeQueue.size() > 0) {
				MsgData msgData = scrollNoticeQueue.get(0);
				// Text and colour are reset on every notice, because the gift notice may have
				// changed the colour.
				hornMsgView.setText("");
				hornMsgView.setTextColor(Color.parseColor("#ffffff"));
				appendSpace();
				if (msgData.getType() == 17) {
					showValentinesMsg(msgData);
				} else if (msgData.getType() == 16) {
					showActPrizeMsg(msgData);
				} else if (msgData.getType() == 9998) {
					showCustomGiftMsg(msgData);
				} else if (msgData.getType() == 25) {
					showLuckyGiftMsg(msgData);
				} else if (msgData.getType() == 8996) {
					appendPublicRollMessage(msgData);
				} else if (msgData.getType() == 29) {
					appendTreasureMessage(msgData);
				} else if (msgData.getType() == 30) {
					appendGiveGiftMessage(msgData);
				} else if (msgData.getType() == 48) {
					appendMultipleActMessage(msgData);
				} else {
					appendChestMessage(msgData);
				}
				// Measured with UNSPECIFIED so the width is the whole single-line text, not
				// clipped to the screen.
				int wms = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int hms = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				hornMsgView.measure(wms, hms);
				float hornWidth = hornMsgView.getMeasuredWidth()
						+ YUnitUtil.dp2px(getContext(), 20);
				// Scrolls from animState to animState minus the text width, 20 dp padding and 30
				// dp. For example, animState 1080 with a 1500 px text and 90 px of padding ends at
				// -510.
				float hornAnimStart = animState - 0;
				float hornAnimEnd = animState - hornWidth
						- YUnitUtil.dp2px(getContext(), 30);
				if (Utils.isLandscape(getContext())) {
					hornAnimEnd -= YUnitUtil.dp2px(getContext(), 105);
				}
				// Short text would give a positive end. It is clamped to 0 so the text always
				// travels to the left edge.
				if (hornAnimEnd > 0) {
					hornAnimEnd = 0;
				}
				AnimatorSet positionAnimation = AnimationUtils
						.translateX(hornMarqueeLayout, hornAnimStart, hornAnimEnd);
				YLogUtil.logD("marqueeLayout_hornWidth", hornWidth,
						hornAnimEnd, animState);
				positionAnimation.start();
			}
			flagH = true;
			if (isNoticeVisible) {
				hornLayout.setVisibility(View.VISIBLE);
				hornLayout.setAnimation(android.view.animation.AnimationUtils.loadAnimation(
						getContext(), R.anim.series_gift_in));
			}
			// The 10 s message 1000 is also scheduled when parsing fails, so a bad notice still
			// times out and does not block the queue.
			timerHandler.removeMessages(1000);
			timerHandler.sendEmptyMessageDelayed(1000, 10000);
		} catch (Exception e) {
			e.printStackTrace();
			YLogUtil.logD("解析大喇叭数据异常");
			flagH = false;
			hornLayout.setVisibility(View.GONE);
			timerHandler.removeMessages(1000);
			timerHandler.sendEmptyMessageDelayed(1000, 10000);
		}
	}

	private void appendSpace() {
		hornMsgView.append(SpannableUtils.createSpan("i"));
	}

	/**
	 * 根据等级添加图标
	 */
	private void appendLevelIcon(TextView textView, int levelRsId, int size,
			boolean isGray) {
		textView.append(YHtml.fromHtml("<img src=\"" + levelRsId + "\">",
				new HtmlImageGetter(getContext(), textView, size, isGray), null));
	}

	private void appendImage(TextView textView, String levelRsId, int size,
			boolean isGray) {
		textView.append(YHtml.fromHtml("<img src=\"" + levelRsId + "\">",
				new HtmlImageGetter(getContext(), textView, size, isGray), null));
	}

	/**
	 * 添加靓号标志
	 */
	private void appendGoodCodeIcon(TextView textView, Chat2User chat2User) {
		if (!YValidateUtil.isEmpty(chat2User.getGoodCodeIconUrl())) {
			appendImage(textView, chat2User.getGoodCodeIconUrl(), 20, false);
		}
	}

	/**
	 * 添加团徽
	 */
	private void appendTeamMedal(TextView textView, Chat2User chat2User) {
		try {
			TeamMedalVo teamMedalVo = chat2User.teamMedalVo;
			if (teamMedalVo == null || teamMedalVo.getTeamFlag() == 0)
				return;
			int teamFlag = teamMedalVo.getTeamFlag();
			// A team flag of 3 shows the commander image; any other non-zero flag shows the member
			// image. The medal is drawn 36 dp wide with a default drawable.
			String teamWeb = teamFlag == 3 ? teamMedalVo.getCommanderDec()
					: teamMedalVo.getMemberDec();
			textView.append(YHtml.fromHtml("<img src=\"" + teamWeb + "\">",
					new HtmlImageGetterSrcATop2Text(getContext(), textView,
							YUnitUtil.dp2px(getContext(), 36F),
							R.drawable.default_team_medal,
							teamMedalVo.getName(), teamMedalVo.getColor()),
					null));
		} catch (Exception ex) {
			YLogUtil.logE(ex.getMessage());
		}
	}

	private void appendUserLevels(TextView hornText, Chat2User chat2User) {
		try {
			String userTypeStr = String.valueOf(chat2User.getUserType());
			int identity = chat2User.getIdentity();
			// Throws if anchorUserId is null. The catch below then stops any further level icons.
			boolean isAnchor = anchorUserId
					.equals(chat2User.getUserId());
			boolean isAnchorSetting = false;
			if ("1".equals(userTypeStr) || identity == 1)
				isAnchorSetting = true;

			boolean isAnchorLevelVisible = false;
			// Users whose id contains "pesudo" get only the grey "yk0" icon.
			if (chat2User.getUserId().contains("pesudo")) {
				appendLevelIcon(hornText,
						Reflect2LevelUserUtils.levelMap.get("yk0"), 20, true);
				return;
			}
			if (isAnchorSetting) {
				isAnchorLevelVisible = true;
			}

			String userLevelStr = chat2User.getUserLevel();
			String anchorLevelStr = chat2User.getAnchorLevel();
			String renqLevelStr = chat2User.getRenqLevel();

			if (isAnchorLevelVisible) {// 主播级别是否显示
				// In the anchor style, the user level is skipped for the room's own anchor and for
				// the "V0" and "yk0" levels.
				if (!isAnchor && !"V0".equals(userLevelStr) && !"yk0".equals(userLevelStr)) {
					appendLevelIcon(hornText,
							Reflect2LevelUserUtils.levelMap.get(userLevelStr),
							20, true);
				}
				boolean isShowAnchorLevelIcon = chat2User
						.isShowAnchorLevelIcon();
				if (isShowAnchorLevelIcon)
					appendLevelIcon(hornText,
							Reflect2LevelAnchorUtils.levelMap
									.get(anchorLevelStr), 20, true);
			} else {
				appendLevelIcon(hornText,
						Reflect2LevelUserUtils.levelMap.get(userLevelStr), 20,
						true);
				// 人气级别是否显示
				if (!YValidateUtil.isEmpty(renqLevelStr)
						&& !"R0".equals(renqLevelStr)) {
					appendLevelIcon(
							hornText,
							Reflect2LevelPopularityUtils.levelMap
									.get(renqLevelStr), 20, true);
				}
			}
		} catch (Exception ex) {
			YLogUtil.logE(ex.getMessage());
		}
	}

	private void showValentinesMsg(MsgData msgData) {
		try {
			Chat2Valentines chat2Valentines = msgData.chat2Content.chat2Valentines;
			hornMsgView.append("恭喜");

			if (!YValidateUtil.isEmpty(chat2Valentines.user_userLevel)) {
				appendLevelIcon(hornMsgView,
						Reflect2LevelUserUtils.levelMap
								.get(chat2Valentines.user_userLevel), 20, true);
				hornMsgView.append(chat2Valentines.user_nickname);
			}
			// Joining words appear only when both the user part and the anchor part are present.
			if (!YValidateUtil.isEmpty(chat2Valentines.user_userLevel)
					&& !YValidateUtil.isEmpty(chat2Valentines.anchor_userLevel)) {
				hornMsgView.append("在");
			}
			if (!YValidateUtil.isEmpty(chat2Valentines.anchor_userLevel)) {
				String anchorLevel = chat2Valentines.anchor_anchorLevel;
				// Anchor levels are uppercased and V becomes S to match the anchor level map. For
				// example, "v3" becomes "S3".
				anchorLevel = anchorLevel.toUpperCase().replace("V", "S");
				appendLevelIcon(hornMsgView,
						Reflect2LevelAnchorUtils.levelMap.get(anchorLevel),
						20, true);
				hornMsgView.append(chat2Valentines.anchor_nickname);

				if (!YValidateUtil.isEmpty(chat2Valentines.user_userLevel))
					hornMsgView.append("房间");
			}
			hornMsgView.append(chat2Valentines.msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示砸蛋中奖消息
	 */
	private void showActPrizeMsg(MsgData msgData) {
		try {
			Chat2User chat2User = msgData.getUser();
			Chat2Act chat2Act = msgData.getChat2Content().chat2Act;
			hornMsgView.append("恭喜");
			appendGoodCodeIcon(hornMsgView, chat2User);
			appendLevelIcon(
					hornMsgView,
					Reflect2LevelUserUtils.levelMap.get(chat2User
							.getUserLevel()), 20, true);
			hornMsgView.append(chat2User.getNickname());
			hornMsgView.append("在");
			appendLevelIcon(
					hornMsgView,
					Reflect2LevelAnchorUtils.levelMap
							.get(chat2Act.anchorLevel), 20, true);
			hornMsgView.append(chat2Act.userName);
			hornMsgView.append("房间");
			if (5 == chat2Act.gameType) {
				hornMsgView.append("砸金蛋砸出了");
			} else {
				hornMsgView.append("砸银蛋砸出了");
			}
			hornMsgView.append(chat2Act.prizeName);
			switch (chat2Act.giftType) {
			case 0:
			case 1:
			case 2:
			case 3:
				appendImage(hornMsgView, chat2Act.prizeImageUrl, 20, false);
				hornMsgView.append("X");
				hornMsgView.append(String.valueOf(chat2Act.giftNum));
				break;
			default:
				hornMsgView.append(chat2Act.msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			YLogUtil.logD("egg-ex", e.getMessage());
		}

	}

	/**
	 * 送礼通知
	 */
	private void showCustomGiftMsg(MsgData msgData) {
		try {
			Chat2User sendUser = msgData.getUser();
			Chat2MsgCustom chat2MsgCustom = msgData.getChat2Content().getChat2MsgCustom();
			String msgColor = chat2MsgCustom.getMsgColor();
			try {
				// Black text is turned into white. If parsing the colour fails, the white set in
				// showScrollNotice stays.
				if ("#000000".equals(msgColor)) {
					msgColor = "#ffffff";
				}
				hornMsgView.setTextColor(Color.parseColor(msgColor));
			} catch (Exception e) {
				e.printStackTrace();
			}
			appendGoodCodeIcon(hornMsgView, sendUser);
			appendUserLevels(hornMsgView, sendUser);
			appendTeamMedal(hornMsgView, sendUser);
			List<UserDecorate> userDecorateList = sendUser
					.getUserDecorateList();
			if (userDecorateList != null) {
				for (UserDecorate userDecorate : userDecorateList) {
					appendImage(hornMsgView, userDecorate.imgUrl, 20, false);
				}
			}
			hornMsgView.append(sendUser.getNickname());
			hornMsgView.append("送给");

			appendLevelIcon(
					hornMsgView,
					Reflect2LevelAnchorUtils.levelMap.get(chat2MsgCustom
							.getAnchorLevel()), 20, true);
			hornMsgView.append(chat2MsgCustom.getAnchorName());
			if (!YValidateUtil.isEmpty(chat2MsgCustom.getGiftName())) {
				hornMsgView.append(chat2MsgCustom.getGiftName());
			}
			appendImage(hornMsgView,
					getGiftImageUrl(chat2MsgCustom.getGiftId()), 20, false);
			hornMsgView.append("X" + chat2MsgCustom.getGiftNum());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showLuckyGiftMsg(MsgData msgData) {
		try {
			Chat2LuckyGift chat2LuckyGift = msgData.getChat2Content().getChat2LuckyGift();
			// Prize type 1 is the grand prize message. Other types add text only when the multiple
			// is at least 50; otherwise the banner holds only the leading space.
			if (1 == chat2LuckyGift.getPrizeValType()) {
				hornMsgView.append("天之骄子");
				hornMsgView.append(chat2LuckyGift.getUserName());
				hornMsgView.append("获得最终大奖，高达");
				hornMsgView
						.append(chat2LuckyGift.getPrizeGold() + "金币，普天同庆！");
			} else {
				if (50 <= chat2LuckyGift.getPrizeMultiple()) {
					hornMsgView.append("鸿运当头");
					hornMsgView.append(chat2LuckyGift.getUserName());
					hornMsgView.append("赠送");
					hornMsgView.append(chat2LuckyGift.getAnchorUserName());
					hornMsgView.append("主播");
					appendImage(hornMsgView,
							getGiftImageUrl(chat2LuckyGift.getGiftId()), 25,
							false);
					hornMsgView.append("X" + chat2LuckyGift.getGiftNum());
					hornMsgView.append("，斩获");
					hornMsgView.append(chat2LuckyGift.getPrizeGold()
							+ "金币，大家速来膜拜！");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
