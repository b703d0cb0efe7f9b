/*
 * Runs the overlays of an ordinary live room on top of LiveBaseActivity. Chat-socket callbacks
 * bring in messages, and the activity routes each one to a display: a car entrance banner, a
 * scrolling horn marquee, a strip of combo gifts that holds at most two rows, or the inherited
 * liveRoomListener for full-screen effects. Cars, horns and gifts each have a list used as a
 * queue, so only one car and one horn are on screen at a time. One MessageHandler carries every
 * timed step by code: gift count tick 100, gift exit 101, peach progress poll 102, car hide 103,
 * horn hide 104, login prompt 105 and task list 106. onDestroy removes all of them, and the guide
 * flags are loaded at init and saved on destroy.
 */
package com.cn.melritia.activity;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.db.GiftInfoDao;
import com.cn.melritia.dialog.PluckGiftDialog;
import com.cn.melritia.dialog.ProgressDialog;
import com.cn.melritia.dialog.TaskDialog;
import com.cn.melritia.listener.ChatMessageListener;
import com.cn.melritia.listener.FreeGiftListener;
import com.cn.melritia.entity.ChannelVo;
import com.cn.melritia.entity.DailyTaskVo;
import com.cn.melritia.entity.DecoratePackageVo;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.PeachVo;
import com.cn.melritia.entity.VideoUrlEncrypt;
import com.cn.melritia.entity.im.Chat2Act;
import com.cn.melritia.entity.im.Chat2Announcement;
import com.cn.melritia.entity.im.Chat2Guard;
import com.cn.melritia.entity.im.Chat2LuckyGift;
import com.cn.melritia.entity.im.Chat2MsgCustom;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.Chat2UserUpGrade;
import com.cn.melritia.entity.im.Chat2Valentines;
import com.cn.melritia.entity.im.ChatHorn;
import com.cn.melritia.entity.im.Chest;
import com.cn.melritia.entity.im.UserDecorate;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.manager.ApiManager;
import com.cn.melritia.manager.callback.RequestCallback;
import com.cn.melritia.util.AnimationUtil;
import com.cn.melritia.util.AppUtils;
import com.cn.melritia.util.HtmlImageGetter;
import com.cn.melritia.util.HtmlTextUtil;
import com.cn.melritia.util.PreferenceHelper;
import com.cn.melritia.util.Smile2CarportUtils;
import com.cn.melritia.util.Smile2LevelAnchorUtils;
import com.cn.melritia.util.Smile2LevelUtils;
import com.cn.melritia.util.Smile2UserTypeUtils;
import com.cn.melritia.util.SmileUtils;
import com.cn.melritia.util.UserSession;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通直播间 
 */
public class LiveActivity extends LiveBaseActivity implements ChatMessageListener, FreeGiftListener {
	// 座驾
	private LinearLayout carLayout;
	/**
	 * Big car image; it is shown only for car ids that have a drawable in showCarMsg.
	 */
	private ImageView carImage;
	private TextView carUsername;
	/**
	 * Holds the car name as a smiley span built from "[[carId]]" by Smile2CarportUtils.
	 */
	private TextView carPauperText;
	// 座驾动画
	private Animation carInAnimation;
	// 守护座驾动画
	private Animation guardCarInAnimation;
	/**
	 * Width is the screen width minus 20dp. showCarMsg uses it for car ids 23, 24 and 25 and uses
	 * carNarrowParams (wrap content) for every other id that has an image.
	 */
	private LinearLayout.LayoutParams carWideParams;
	private LinearLayout.LayoutParams carNarrowParams;
	// 座驾信息队列
	private List<MsgData> carQueue = new ArrayList<>();
	// 守护图标
	private ImageView guardBackground, guardIcon;
	// 大喇叭信息
	private TextView hornHeadText, hornFootText;
	/**
	 * Container that the marquee animator moves sideways. Tapping it opens the room named by the
	 * horn at the head of hornQueue.
	 */
	private LinearLayout hornMarqueeLayout;
	// 守护
	private FrameLayout guardLayout;

	// 大喇叭信息
	private LinearLayout hornLayout;
	/**
	 * Gift id to Gift metadata from GiftInfoDao. addGiftValue reads type, renqi, anchor point and
	 * goddess value from it, and createGiftView reloads it when the image URL map is empty.
	 */
	private Map<String, Gift> giftMap = new HashMap<>();
	// 大喇叭信息队列
	private List<MsgData> hornQueue = new ArrayList<>();
	// 大喇叭信息间隔时间
	private int hornShowDelay = 500;
	/**
	 * Extra pixels added to the measured text width when the marquee travel is computed. It is
	 * 55dp by default; updateGuard adds another 55dp, for 110dp in total, when the guard badge for
	 * this room is shown.
	 */
	private int marqueeOffset;


	// 礼物区域
	private LinearLayout giftSeriesLayout;
	/**
	 * Combo gifts that wait while the strip already holds two rows. The head is the next one to
	 * show, and initShareHelper removes it once it is on screen.
	 */
	List<MsgData> giftQueue = new ArrayList<>();

	/**
	 * Guide overlays for the chat and gift entries. A tap hides the overlay and sets a persisted
	 * flag so it does not return.
	 */
	private RelativeLayout chatEntryLayout;
	private RelativeLayout giftEntryLayout;
	/**
	 * Filled by LoadChannelTask. A false channel_live_chat or channel_live_gift means that guide
	 * has been dismissed, and SaveChannelTask writes it back on destroy.
	 */
	private ChannelVo channelVo;

	private String giftName;

	// 任务
	private TaskDialog taskDialog;
	/**
	 * Task icon starts hidden; its click handler is set in registerHomeKeyReceiver.
	 */
	private ImageView taskIcon;
	/**
	 * Toggled by the medal "more" button set in onPeriodicRefresh. When it is true, the next tap
	 * shows the full medal list and rotates the arrow to 180; when it is false, the tap cuts the
	 * list to three.
	 */
	boolean taskExpanded = true;

	/**
	 * Created in buildLoadingFrames. Every delayed step in the activity is posted here, so
	 * onDestroy can cancel them all in one place.
	 */
	private MessageHandler messageHandler;

	/**
	 * Schedules code 100 after 700ms with the remaining quantity in arg1 and the row's msgId as
	 * obj. Each tick adds one to the row's count, so a gift of 3 goes X1, then X2 at 700ms, then
	 * X3 at 1400ms, and after that it is handed to postGiftRemove.
	 */
	private void postGiftCount(int quantity, Object object) {
		messageHandler.sendMessageDelayed(messageHandler.obtainMessage(100, quantity, 0, object), 700);
	}

	/**
	 * Schedules code 101 after 1500ms. That step starts the exit animation of the row whose tag
	 * equals the msgId.
	 */
	private void postGiftRemove(Object object) {
		messageHandler.sendMessageDelayed(messageHandler.obtainMessage(101, object), 1500);
	}


	/**
	 * Shared layout params for the gift strip. onFragmentExpanded and onFragmentCollapsed change
	 * only its margins.
	 */
	RelativeLayout.LayoutParams giftLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * Gift id to image URL. It supplies the strip's gift image and the inline image in lucky gift
	 * marquee text.
	 */
	private Map<String, String> giftImageUrls = new HashMap<>();
	/**
	 * True when either guide flag was unset at init. In that case the channel JSON is loaded at
	 * once and saved again in onDestroy.
	 */
	private boolean needsChannelLoad = false;
	/**
	 * Set through setLiveRank. updateGiftVisibility shows the gift guide only while this is above
	 * zero.
	 */
	private int liveRank = 0;




	/**
	 * Shows the horn at the head of hornQueue without removing it; reportAnchorInfo removes it
	 * later. Both texts are cleared and set back to black first, because every renderer below only
	 * appends and some change the colour. The renderer is picked by message type, and the marquee
	 * then runs over the combined text width.
	 */
	private void initMitaoPlan() {
		try {
			// An empty queue skips the rendering but still shows the layout and schedules the hide
			// step below.
			if (hornQueue.size() > 0) {
				MsgData msgData = hornQueue.get(0);
				hornLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.series_gift_in));
				// Reset needed because the renderers append to whatever text is already there.
				hornFootText.setText("");
				hornHeadText.setText("");
				hornHeadText.setTextColor(Color.parseColor("#000000"));
				hornFootText.setTextColor(Color.parseColor("#000000"));
				//大喇叭
				if (msgData.getType() == 12) {
					showHornMsg(msgData);
					//情人节
				} else if (msgData.getType() == 17) {
					showValentineMsg(msgData);
					//成熟
				} else if (msgData.getType() == 18) {
					showMatureMsg(msgData);
					//直播间砸蛋
				} else if (msgData.getType() == 16) {
					showEggMsg(msgData);
				}else if (msgData.getType() == 9998) {
					showCustomMsg(msgData);
				}else if (msgData.getType() == 25) {
					showLuckyGiftMsg(msgData);
				}else if (msgData.getType() == 26) {
					showUpgradeMsg(msgData);
				}else if (msgData.getType() == 27) {
					showAnnouncementMsg(msgData);
					//宝箱开奖
				} else {
					// Any type not matched above, including unknown ones, is rendered as a chest
					// opening.
					showChestMsg(msgData);
				}
				//开启动画
				float markPanter = hornFootText.getPaint().measureText(hornFootText.getText().toString());
				float marHeadPaint = hornHeadText.getPaint().measureText(hornHeadText.getText().toString());
				float marWidth = marHeadPaint + (markPanter + marqueeOffset);
				float moveDistance = screenWidth - marWidth;
				float movedTo = moveDistance > 0 ? 0 : moveDistance;
				AnimatorSet animatorSet = AnimationUtil.createMarqueeAnimator(hornMarqueeLayout, screenWidth, movedTo);
				NSLogUtils.d(new Object[]{"marqueeLayout_hornWidth", marWidth, movedTo});
				animatorSet.start();
			}
			// The layout stays up for 15s and then code 104 hides it and moves to the next horn.
			// Removing any earlier 104 keeps at most one pending hide.
			hornLayout.setVisibility(View.VISIBLE);
			messageHandler.removeMessages(104);
			messageHandler.sendEmptyMessageDelayed(104, 15000);
		} catch (Exception e) {
			e.printStackTrace();
			NSLogUtils.d(new Object[]{"解析大喇叭数据异常"});
			hornLayout.setVisibility(View.GONE);
			messageHandler.removeMessages(104);
			messageHandler.sendEmptyMessageDelayed(104, 15000);
		}
	}

	/**
	 * 隐藏当前大喇叭，队列中还有消息时延时显示下一条
	 */
	private void reportAnchorInfo() {
		// Drops the horn that was just on screen, which initMitaoPlan left at the head.
		if (hornQueue.size() > 0) {
			hornQueue.remove(0);
		}
		if (hornLayout != null) {
			hornMarqueeLayout.clearAnimation();
			hornLayout.setVisibility(View.GONE);
		}

		// Shows the next horn only if one is waiting, after a 500ms gap. When the queue is empty,
		// the next onHornMessage starts the display again.
		if (hornQueue.size() > 0) {
			new android.os.Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					initMitaoPlan();
				}
			}, hornShowDelay);
		}
	}

	private void initProgressBar() {
		// Requests the peach progress for this room and repeats every 60s through code 102, after
		// a failure and after any parsed reply. removeMessages first keeps only one poll pending.
		ApiManager.getInstance(this).requestPeachInfo(roomId, new RequestCallback() {
			@Override
			public void onFailure() {
				if (messageHandler != null) {
					messageHandler.removeMessages(102);
					messageHandler.sendEmptyMessageDelayed(102, 60000);
				}
			}

			@Override
			public void onSuccess(Object... values) {
				try {
					// Result and PeachVo are parsed from the same JSON body. Status 0 with a
					// PeachVo updates the progress; any other reply only reschedules.
					Result result = JsonUtil.parseJSonObject(Result.class, (String) values[0]);
					PeachVo peachVo = JsonUtil.parseJSonObject(PeachVo.class, (String) values[0]);
					if (result != null && result.status == 0 && peachVo != null) {
						messageHandler.removeMessages(102);
						messageHandler.sendEmptyMessageDelayed(102, 60000);
						updatePeachPlan(peachVo);
					} else {
						messageHandler.removeMessages(102);
						messageHandler.sendEmptyMessageDelayed(102, 60000);
					}
				} catch (Exception e) {
					NSLogUtils.e(e.getMessage());
				}
			}
		});
	}


	/**
	 * Creates the handler and binds the gift strip. onCreate posts to messageHandler right after
	 * this call, so the handler must exist by then.
	 */
	private void buildLoadingFrames() {
		giftName = getString(R.string.gift_give_giftName);

		this.messageHandler = new MessageHandler(this);

		giftSeriesLayout = (LinearLayout) findViewById(R.id.gift_series_layout);
		// Both gift maps come from GiftInfoDao. createGiftView loads them again if the URL map
		// turns out empty.
		giftImageUrls = GiftInfoDao.getInstance().loadGiftImageUrls();
		giftMap = GiftInfoDao.getInstance().loadGiftMap();
	}

	public void registerHomeKeyReceiver() {
		// The task icon starts hidden. A tap opens the daily task list for a logged-in user and
		// the login screen otherwise.
		taskIcon = (ImageView) findViewById(R.id.imv_taskIcon);
		taskIcon.setVisibility(View.GONE);
		taskIcon.setClickable(true);
		taskIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserSession.getInstance(LiveActivity.this).isLogin()) {
					setupLayoutRules();
				} else {
					openLogin();
				}
			}
		});
	}

	public void setupLayoutRules() {
		// Fetches the daily tasks with the stored uid and the session token. Status 0 with a
		// non-empty list opens a TaskDialog. A null parse shows a fixed failure text, and any
		// other status shows result.decr.
		showProgress(true);
		// The icon cannot be clicked while the request runs, so taps do not start duplicate
		// requests. It is enabled again on every result. An empty task list shows no dialog and
		// hides the progress indicator before it returns.
		taskIcon.setClickable(false);
		String uid = PreferenceHelper.getInstance(this).getString("uid");
		String token = UserSession.getInstance(this).getToken();
		ApiManager.getInstance(this).requestDailyTasks(token, uid, new RequestCallback() {
			@Override
			public void onFailure() {
				showProgress(false);
				taskIcon.setClickable(true);
			}

			@Override
			public void onSuccess(Object... values) {
				try {
					taskIcon.setClickable(true);
					Result result = JsonUtil.parseJSonObject(Result.class, (String) values[0]);
					if (result == null) {
						showMessage("请求任务列表失败");
					} else if (result.status == 0) {
						List<DailyTaskVo> dailyTaskVoList = JsonUtil.parseJSonList(DailyTaskVo.class, (String) values[0], "list");
						if (dailyTaskVoList == null || dailyTaskVoList.size() <= 0) {
							showProgress(false);
							return;
						}
						taskDialog = new TaskDialog(LiveActivity.this, R.style.Theme_dialog, dailyTaskVoList);
						taskDialog.show();
					} else {
						showMessage(result.decr);
					}
				} catch (Exception e) {
					NSLogUtils.dTag("xxx", new Object[]{e.getMessage()});
				}
				// Hides the progress indicator on every success path except the early empty-list
				// return, which hides it itself.
				showProgress(false);
			}
		});


	}

	/**
	 * Puts the head of giftQueue into the strip but leaves it in the list; initShareHelper removes
	 * it right after. Like onGiftMessage, it starts the count ticks when num is above 1 and goes
	 * straight to removal otherwise.
	 */
	private void registerWxShareReceiver() {
		try {
			if (giftQueue.size() > 0) {
				MsgData msgData = giftQueue.get(0);
				String msgId = msgData.getMsgId();
				View view = createGiftView(msgData);
				giftSeriesLayout.addView(view);

				Gift gift = msgData.getChat2Content().getGift();
				if (gift.getNum() > 1) {
					postGiftCount(gift.getNum(), msgId);
				} else {
					postGiftRemove(msgId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the strip up to two rows from the queue. With an empty strip and three queued gifts,
	 * the first check adds one and removes it from the queue, the second check sees one row and
	 * adds another, and one gift is left waiting. With one row already present, only the second
	 * check runs.
	 */
	private void initShareHelper() {
		if (giftSeriesLayout.getChildCount() == 0) {
			registerWxShareReceiver();
			if (giftQueue.size() > 0) {
				giftQueue.remove(0);
			}
		}
		if (giftSeriesLayout.getChildCount() == 1) {
			registerWxShareReceiver();
			if (giftQueue.size() > 0) {
				giftQueue.remove(0);
			}
		}
	}

	/**
	 * Binds the two guide overlays and hides them; tickCountdown and updateGiftVisibility decide
	 * later whether they show. Dismissing the chat guide also calls markChatSeen, which checks
	 * whether the gift guide may now appear.
	 */
	private void unregisterWxShareReceiver() {
		chatEntryLayout = (RelativeLayout) findViewById(R.id.channel_live_chat);
		giftEntryLayout = (RelativeLayout) findViewById(R.id.channel_live_gift);
		chatEntryLayout.setVisibility(View.GONE);
		giftEntryLayout.setVisibility(View.GONE);
		chatEntryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chatEntryLayout.setVisibility(View.GONE);
				UserSession.setFlag(LiveActivity.this, "channel_live_chat", true);
				markChatSeen();
				if (chatFragment != null) {
					chatFragment.onChatGuideDismissed();
				}
				if (channelVo != null) {
					channelVo.channel_live_chat = false;
				}
			}
		});
		giftEntryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				giftEntryLayout.setVisibility(View.GONE);
				UserSession.setFlag(LiveActivity.this, "channel_live_gift", true);
				if (chatFragment != null) {
					chatFragment.onGiftGuideDismissed();
				}
				if (channelVo != null) {
					channelVo.channel_live_gift = false;
				}
			}
		});
		// Once both guides are dismissed there is nothing to load or save, so no channel task runs
		// now or in onDestroy.
		if (UserSession.getFlag(this, "channel_live_gift") && UserSession.getFlag(this, "channel_live_chat")) {
			needsChannelLoad = false;
		} else {
			needsChannelLoad = true;
			new LoadChannelTask().execute();
		}
	}

	/**
	 * 座驾动画结束，显示队列中的下一个座驾
	 */
	private void registerHeartPackageReceiver() {
		// Called when either car animation ends and by the 3s code 103 timer. It hides the banner
		// and shows the next queued car, if any.
		carLayout.setVisibility(View.GONE);
		if (carQueue.size() > 0) {
			showCarMsg(carQueue.get(0));
		}
	}

	private void initRedPackageRain() {
		// Only re-evaluates the guide overlays; it is run from onResume and setLiveRank.
		tickCountdown();
	}

	private void tickCountdown() {
		// The chat guide shows only when its flag is unset and channelVo does not mark it off. The
		// gift guide is evaluated only through markChatSeen, so it never appears while the chat
		// guide still does.
		if (UserSession.getFlag(this, "channel_live_chat")) {
			chatEntryLayout.setVisibility(View.GONE);
			markChatSeen();
		} else if (channelVo != null && !channelVo.channel_live_chat) {
			chatEntryLayout.setVisibility(View.GONE);
		} else {
			chatEntryLayout.setVisibility(View.VISIBLE);
		}
	}

	private void markChatSeen() {
		// Sets the "channel_live_redpackets" flag and then decides the gift guide.
		UserSession.setFlag(this, "channel_live_redpackets", true);
		updateGiftVisibility();
	}

	private void updateGiftVisibility() {
		// The gift guide is visible only when its flag is unset, the user is enabled and logged
		// in, liveRank is above 0, and channelVo is null or still has channel_live_gift set.
		if (UserSession.getFlag(this, "channel_live_gift")) {
			giftEntryLayout.setVisibility(View.GONE);
		} else if (UserSession.getInstance(this).isEnabled() && UserSession.getInstance(this).isLogin() && liveRank > 0) {
			if (channelVo != null && !channelVo.channel_live_gift) {
				giftEntryLayout.setVisibility(View.GONE);
			} else {
				giftEntryLayout.setVisibility(View.VISIBLE);
			}
		} else {
			giftEntryLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSetupComplete() {
		super.onSetupComplete();
	}

	private void unregisterLoginStateReceiver() {
		try {
			// Looks up a cached play address by the integer room id. A non-numeric roomId throws,
			// and the catch then requests the address the same way as a cache miss.
			VideoUrlEncrypt videoUrlEncrypt = MelritiaApplication.getInstance().videoUrlCache
					.get(Integer.parseInt(roomId));

			if (videoUrlEncrypt != null) {
				// A cached entry that is not live plays its vodUrl, otherwise its liveUrl. An
				// empty chosen path still falls back to requestPlayPath.
				videoPath = !videoUrlEncrypt.isLive ? videoUrlEncrypt.vodUrl : videoUrlEncrypt.liveUrl;
				NSLogUtils.d(new Object[]{"缓存地址", videoPath});
				if (YValidateUtil.isEmpty(videoPath)) {
					requestPlayPath(true);
				} else {
					playVideo();
					// A cached path plays at once and starts the peach progress polling.
					onIdleTick();
				}
			} else {
				requestPlayPath(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			requestPlayPath(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the horn and guard views, starts playback, then creates the handler and loads the
		// gift data. The first login prompt check runs 60s later through code 105.
		unregisterHeartPackageReceiver();
		unregisterLoginStateReceiver();
		buildLoadingFrames();
		messageHandler.sendEmptyMessageDelayed(105, 60000);
	}

	@Override
	protected void onDestroy() {
		// Each known code is removed explicitly, and removeCallbacksAndMessages(null) also drops
		// any other pending message or runnable on this handler.
		super.onDestroy();
		if (messageHandler != null) {
			messageHandler.removeMessages(100);
			messageHandler.removeMessages(101);
			messageHandler.removeMessages(102);
			messageHandler.removeMessages(103);
			messageHandler.removeMessages(104);
			messageHandler.removeMessages(105);
			messageHandler.removeMessages(106);
			messageHandler.removeCallbacksAndMessages(null);
		}
		// Saves the channel flags only when they were loaded at init.
		if (needsChannelLoad) {
			new SaveChannelTask().execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-evaluates the guides on each resume, since login state or flags may have changed
		// while away.
		initRedPackageRain();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A login result of true refreshes the session state. Otherwise an isAttention extra
		// stores the follow state (default 1) and refreshes it. An isLogin of false without
		// isAttention does nothing. Results with neither key go to userLoginHelper.
		if (data != null && data.getExtras() != null
				&& (data.getExtras().containsKey("isLogin") || data.getExtras().containsKey("isAttention"))) {
			if (data.getExtras().containsKey("isLogin") && data.getExtras().getBoolean("isLogin")) {
				refreshLogin(true);
			} else if (data.getExtras().containsKey("isAttention")) {
				isAttention = data.getIntExtra("isAttention", 1);
				refreshAttention();
			}
		} else {

			userLoginHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showLoginDialog() {
		// Binds the car banner views and builds its two entrance animations. Both animations end
		// by calling registerHeartPackageReceiver, which is how the car queue moves on.
		carLayout = (LinearLayout) findViewById(R.id.showCar_layout);
		carImage = (ImageView) findViewById(R.id.showCar_toff_image);
		carUsername = (TextView) findViewById(R.id.showCar_pauper_username);
		carPauperText = (TextView) findViewById(R.id.showCar_pauper_image);

		carInAnimation = AnimationUtils.loadAnimation(this, R.anim.live_car_in);
		carInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				registerHeartPackageReceiver();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		guardCarInAnimation = AnimationUtils.loadAnimation(this, R.anim.live_guardcar_in);
		guardCarInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				registerHeartPackageReceiver();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		carNarrowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		carWideParams = new LinearLayout.LayoutParams(screenWidth - YUnitUtil.dipToPx(getApplicationContext(), 20),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void setLayoutAnimations() {
		if (liveRoomListener != null) {
			// Shows the fixed gift id "1000000" through liveRoomListener.
			Gift gift = new Gift("1000000");
			liveRoomListener.showGift(gift);
		}
	}

	@Override
	public void readScreenSize() {
		// Dismisses the chat guide the same way a tap does, but without notifying chatFragment or
		// changing channelVo.
		chatEntryLayout.setVisibility(View.GONE);
		UserSession.setFlag(this, "channel_live_chat", true);
		markChatSeen();
	}

	@Override
	public void initViews() {
		// The guide overlays are bound before super.initViews; the car views and the task icon are
		// bound after it.
		unregisterWxShareReceiver();
		super.initViews();
		showLoginDialog();
		registerHomeKeyReceiver();
	}

	@Override
	public void onRoomReset() {

	}

	@Override
	public void onPeriodicRefresh() {
		// Fetches this anchor's decorate packages and shows the full list when it parses. The
		// medal "more" listener is replaced on every refresh, so it always uses the latest list.
		// With 5 packages, a tap while collapsed shows all 5, and the next tap shows packages 0 to
		// 2 and rotates the arrow back from -180 to 0.
		ApiManager.getInstance(this).requestDecoratePackages(anchorId, roomId, new RequestCallback() {
			@Override
			public void onFailure() {

			}

			@Override
			public void onSuccess(Object... values) {
				try {
					final List<DecoratePackageVo> packages = JsonUtil.parseJSonList(DecoratePackageVo.class,(String) values[0], "list");
					if (packages != null) {
						showMedals(packages);
					}
					medalMoreView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (taskExpanded) {
								if (packages != null) {
									showMedals(packages);
									LiveActivity.this.rotateView(0, 180, medalMoreView);
								}
							} else {
								if (packages != null && packages.size() > 3) {
									showMedals(packages.subList(0, 3));
									LiveActivity.this.rotateView(-180, 0, medalMoreView);
								} else if(packages!=null){
									showMedals(packages);
									LiveActivity.this.rotateView(-180, 0, medalMoreView);
								}
							}
							taskExpanded = !taskExpanded;
						}
					});
				} catch (Exception e) {
					NSLogUtils.e(e.getMessage());
				}
			}
		});
	}

	private void registerExtLoginReceiver() {
		// Guard badge views inside the horn banner; updateGuard shows or hides them.
		guardLayout = (FrameLayout) findViewById(R.id.chat_lv_item_guard_rLayout);
		guardBackground = (ImageView) findViewById(R.id.chat_lv_item_guard_bg);
		guardIcon = (ImageView) findViewById(R.id.chat_lv_item_guard_icon);
	}

	/**
	 * 初始化大喇叭
	 */
	private void unregisterHeartPackageReceiver() {
		hornLayout = (LinearLayout) findViewById(R.id.act_horn_show_layout);
		hornHeadText = (TextView) findViewById(R.id.act_horn_show_headMsg);
		hornFootText = (TextView) findViewById(R.id.act_horn_show_footMsg);
		registerExtLoginReceiver();
		hornMarqueeLayout = (LinearLayout) findViewById(R.id.act_horn_show_marqueeLayout);
		// Tapping the marquee opens the room of the horn on screen, which is the head of
		// hornQueue, when it carries a room id.
		hornMarqueeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (hornQueue.size() < 1) {
						return;
					}
					MsgData messageCenterVo = hornQueue.get(0);
					ChatHorn chatHorn = messageCenterVo.getChat2Content().getChatHorn();
					if (chatHorn != null && !YValidateUtil.isEmpty(chatHorn.roomId)) {
						openHornRoom(chatHorn);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Default marquee offset before any guard badge is shown.
		marqueeOffset = YUnitUtil.dipToPx(getApplicationContext(), 55);
	}


	public void rotateView(int degree, int toDegree, View view) {
		try {
			// Rotates about the view's centre over 100ms. fillAfter keeps the end angle, so the
			// arrow stays turned until the next call.
			view.clearAnimation();
			RotateAnimation rotateAnimation = new RotateAnimation(degree, toDegree, RotateAnimation.RELATIVE_TO_SELF,
					0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setDuration(100);
			view.startAnimation(rotateAnimation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openHornRoom(ChatHorn chatHorn) {
		// Switches only to a different anchor and only when both ids are present. It leaves this
		// room first, passes the horn's data on, and opens LiveActivity if MainActivity is in the
		// app's activity list, RandomLiveActivity otherwise.
		if (!anchorId.equals(chatHorn.anchorId) && !YValidateUtil.isEmpty(chatHorn.roomId) && !YValidateUtil.isEmpty(chatHorn.anchorId)) {
			leaveRoom();
			Intent in = new Intent();
			in.putExtra("roomId", chatHorn.roomId);
			in.putExtra("targetId", chatHorn.anchorId);
			// Passes this room's follow state, not a value from the horn.
			in.putExtra("isAttention", isAttention);
			in.putExtra("attentionCount", chatHorn.attentionCount);
			in.putExtra("avatar", chatHorn.avatar);
			in.putExtra("nikename", chatHorn.nickname);
			in.putExtra("targetUserlevel", chatHorn.userLevel);
			in.putExtra("targetAnchorlevel", chatHorn.anchorLevel);
			if (MelritiaApplication.getInstance().hasActivity("com.cn.melritia.MainActivity")) {
				in.setClass(this, LiveActivity.class);
			} else {
				in.setClass(this, RandomLiveActivity.class);
			}
			startActivity(in);
		}
	}

	@Override
	public void onHornClick(ChatHorn chatHorn) {
		openHornRoom(chatHorn);
	}

	@Override
	public void onChestOpened(Chest chest) {
		if (liveRoomListener != null) {
			liveRoomListener.showChest(chest);
		}
	}

	private void updateGuard(List<Chat2Guard> chat2GuardList) {
		// A null or empty list hides the badge and sets the offset to 55dp. Otherwise the first
		// entry whose room id matches this room shows the badge, with the anchor avatar as
		// background and the guard image on top, and sets the offset to 110dp. No match hides it
		// after the last entry is checked.
		if (chat2GuardList == null || chat2GuardList.size() < 1) {
			guardLayout.setVisibility(View.GONE);
			marqueeOffset = YUnitUtil.dipToPx(getApplicationContext(), 55);
		} else {
			marqueeOffset = YUnitUtil.dipToPx(getApplicationContext(), 55);
			for (int i = 0; i < chat2GuardList.size(); i++) {
				if (roomId.equals(chat2GuardList.get(i).getRoomId())) {
					guardLayout.setVisibility(View.VISIBLE);

					ImageLoader.getInstance().displayImage(avatarUrl, guardBackground, userAvatarOptions);

					if (2 == chat2GuardList.get(i).getLevel()) {
						ImageLoader.getInstance().displayImage(chat2GuardList.get(i).getImage(), guardIcon,
								guardImageOptions);
					} else {
						ImageLoader.getInstance().displayImage(chat2GuardList.get(i).getImage(), guardIcon,
								guardImageOptions);
					}
					marqueeOffset += YUnitUtil.dipToPx(getApplicationContext(), 55);
					break;
				}
				if (i == chat2GuardList.size() - 1) {
					guardLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 座驾
	 * @param object
	 */
	@Override
	public void onCarMessage(MsgData object) {
		// Queues the car while the views are not bound or another car is on screen; otherwise
		// shows it at once.
		if (carLayout == null) {
			carQueue.add(object);
		} else if (carLayout.getVisibility() == View.VISIBLE) {
			carQueue.add(object);
		} else {
			showCarMsg(object);
		}
	}

	private void showCarMsg(MsgData message) {
		// Drops the queue head, which is this message when registerHeartPackageReceiver passes
		// carQueue.get(0). A missing user becomes an empty Chat2User so the text setters still
		// run.
		if (carQueue.size() > 0) {
			carQueue.remove(0);
		}
		carLayout.setVisibility(View.VISIBLE);
		Chat2User chat2User = message.getUser();
		if (chat2User == null) {
			chat2User = new Chat2User();
		}
		carUsername.setText(chat2User.getNickname());
		carPauperText.setText(Smile2CarportUtils.getSmiledText(this, "[[" + chat2User.getCarId() + "]]"));
		int id = chat2User.getCarId();
		// Only ids 1 to 10 and 19 to 26 have a big image. Any other id shows the name text only,
		// with the normal entrance animation.
		if (!(id > 0 && id < 11) && !(18 < id && id < 27)) {
			carImage.setVisibility(View.GONE);
			carLayout.startAnimation(carInAnimation);
		} else {
			carImage.setVisibility(View.VISIBLE);
			switch (id) {
				case 1:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_17));
					break;
				case 2:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_16));
					break;
				case 3:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_18));
					break;
				case 4:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_1));
					break;
				case 5:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_2));
					break;
				case 6:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_3));
					break;
				case 7:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_5));
					break;
				case 8:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_4));
					break;
				case 9:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_6));
					break;
				case 10:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_7));
					break;
				case 19:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_19));
					break;
				case 20:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_20));
					break;
				case 21:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_21));
					break;
				case 22:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_22));
					break;
				case 23:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_23));
					break;
				case 24:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_24));
					break;
				case 25:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_25));
					break;
				case 26:
					carImage.setImageBitmap(loadVideoBitmap(R.drawable.ic_car_big_26));
					break;
				default:
					break;
			}
			// Ids 23, 24 and 25 use the wide params and the guard entrance animation; 26 and every
			// id below 23 use the narrow ones.
			if (id >= 23 && id != 26) {
				carImage.setLayoutParams(carWideParams);
				carLayout.startAnimation(guardCarInAnimation);
			} else {
				carImage.setLayoutParams(carNarrowParams);
				carLayout.startAnimation(carInAnimation);
			}
		}
		// Hides the banner 3s after each new car even if its animation is still running. Removing
		// the old 103 gives each car its full 3s.
		messageHandler.removeMessages(103);
		messageHandler.sendEmptyMessageDelayed(103, 3000);
	}

	/**
	 * 添加直播间播放大喇叭
	 * @param object
	 */
	@Override
	public void onHornMessage(MsgData object) {
		// Starts the display only when the queue was empty before this add. Otherwise a horn is
		// already on screen or waiting, and reportAnchorInfo will reach this one.
		hornQueue.add(object);
		if (hornLayout != null && hornQueue.size() < 2) {
			initMitaoPlan();
		}
	}

	/**
	 * 大喇叭消息
	 * @param messageCenterVo
	 */
	private void showHornMsg(MsgData messageCenterVo) {
		try {
			// The head line gets a horn icon picked by the lowercase colour (three fixed colours;
			// else a room horn; else green), then the official badge, the user type, the user
			// level, and the anchor level unless it is "S0". The foot reads nickname, the room's
			// anchor badges and name, "房间说：", the message, and a link text when the horn has a
			// room id.
			ChatHorn chatHorn = messageCenterVo.getChat2Content() == null ? null
					: messageCenterVo.getChat2Content().getChatHorn();
			Chat2User chat2User = messageCenterVo.getUser();
			String hornColor = chatHorn != null && !YValidateUtil.isEmpty(chatHorn.msgColor)
					? chatHorn.msgColor : "#000000";
			try {
				hornHeadText.setTextColor(Color.parseColor(hornColor));
				hornFootText.setTextColor(Color.parseColor(hornColor));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ("#ff0000".equals(hornColor.toLowerCase())) {
				hornHeadText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, "showRedHorn"));
			} else if ("#a43efb".equals(hornColor.toLowerCase())) {
				hornHeadText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, "showPurpleHorn"));
			} else if ("#18d4f0".equals(hornColor.toLowerCase())) {
				hornHeadText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, "showBlueHorn"));
			} else if (chatHorn != null && !YValidateUtil.isEmpty(chatHorn.roomId)) {
				hornHeadText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, "showHorn"));
			} else {
				hornHeadText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, "showGreenHorn"));
			}
			if (chat2User.isIfOfficialUser()) {
				hornHeadText.append(Smile2UserTypeUtils.getSmiledText(LiveActivity.this, "isOfficialUser"));
			}
			
			
			hornHeadText.append(Smile2UserTypeUtils.getSmiledText(LiveActivity.this, chat2User.getUserType() + ""));
			hornHeadText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, chat2User.getUserLevel()));
			if (!"S0".equals(chat2User.getAnchorLevel())) {
				hornHeadText.append(Smile2LevelAnchorUtils.getSmiledText(LiveActivity.this, chat2User.getAnchorLevel()));
			}

			/**
			 *守护
			 **/
			updateGuard(null);
			// updateGuard(null) above hides the guard badge and resets the offset before
			// initMitaoPlan measures the text.
			hornFootText.append(chat2User.getNickname());
			hornFootText.append(":");
			hornFootText.append("在");
			if (chatHorn != null) {
				hornFootText.append(Smile2UserTypeUtils.getSmiledText(getApplicationContext(), "1"));
				hornFootText.append(Smile2LevelAnchorUtils.getSmiledText(getApplicationContext(), chatHorn.anchorLevel));
				// A user level of "V0" or "yk0" gets no level icon here or in the other renderers.
				if (!"V0".equals(chatHorn.userLevel) && !"yk0".equals(chatHorn.userLevel)) {
					hornFootText.append(Smile2LevelUtils.getSmiledText(getApplicationContext(), chatHorn.userLevel));
				}
				hornFootText.append(chatHorn.nickname);
			}
			hornFootText.append("房间说：");
			
			hornFootText.append(SmileUtils.getSmiledText(LiveActivity.this, chatHorn.msg));

			if (chatHorn != null && !YValidateUtil.isEmpty(chatHorn.roomId)) {
				hornFootText.append(HtmlTextUtil.colorText("立即围观>>", hornColor));
			} else {
				hornFootText.append("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			NSLogUtils.d(new Object[]{"大喇叭数据有误", e.getMessage()});
		}
	}

	private void showMatureMsg(MsgData msgData) {
		try {
			// Takes the user from chat2Content.userInfo. Each decoration URL becomes a 20-unit
			// inline image through HtmlImageGetter, followed by the nickname and the server's
			// suffix text.
			Chat2User chat2User = msgData.getChat2Content().userInfo;
			hornHeadText.append("恭喜");
			hornHeadText.append(Smile2UserTypeUtils.getSmiledText(LiveActivity.this,chat2User.getUserType()+""));
			hornHeadText.append(Smile2LevelAnchorUtils.getSmiledText(LiveActivity.this,chat2User.getAnchorLevel()));
			if (!"V0".equals(chat2User.getUserLevel()) && !"yk0".equals(chat2User.getUserLevel())) {
				hornHeadText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, chat2User.getUserLevel()));
			}

			/**
			 *守护
			 * **/
			updateGuard(null);
			Spanned spanned;
			for (UserDecorate userDecorate : chat2User.getUserDecorateList()) {
				spanned = Html.fromHtml("<img src=\"" + userDecorate.imgUrl + "\">", new HtmlImageGetter(LiveActivity.this, hornHeadText, 20), null);
				hornHeadText.append(spanned);
			}

			hornHeadText.append(chat2User.getNickname()+msgData.getChat2Content().mtMatureSuffixMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showValentineMsg(MsgData msg) {
		try {

			// The user part is written only when user_userLevel is set. "在" is added only when
			// both the user and anchor levels are set, and "房间" only when the anchor part follows
			// a user.
			Chat2Valentines chat2Valentines = msg.chat2Content.chat2Valentines;
			hornHeadText.append("恭喜");
			if (!YValidateUtil.isEmpty(chat2Valentines.user_userLevel)) {
				hornHeadText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, chat2Valentines.user_userLevel));
				if (!"S0".equals(chat2Valentines.user_anchorLevel)) {
					hornHeadText.append(Smile2LevelAnchorUtils.getSmiledText(LiveActivity.this,
							chat2Valentines.user_anchorLevel));
				}
				hornHeadText.append(chat2Valentines.user_nickname);
			}

			/**
			 *守护
			 **/
			updateGuard(null);

			if (!YValidateUtil.isEmpty(chat2Valentines.user_userLevel) && !YValidateUtil.isEmpty(chat2Valentines.anchor_userLevel)) {
				hornFootText.append("在");
			}
			if (!YValidateUtil.isEmpty(chat2Valentines.anchor_userLevel)) {
				hornFootText.append(Smile2LevelAnchorUtils.getSmiledText(LiveActivity.this, chat2Valentines.anchor_anchorLevel));
				if (!"V0".equals(chat2Valentines.anchor_userLevel) && !"yk0".equals(chat2Valentines.anchor_userLevel)) {
					hornFootText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, chat2Valentines.anchor_userLevel));
				}
				hornFootText.append(chat2Valentines.anchor_nickname);
				if (!YValidateUtil.isEmpty(chat2Valentines.user_userLevel)) {
					hornFootText.append("房间");
				}
			}
			hornFootText.append(msg.content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showChestMsg(MsgData msgData) {
		try {
			// Clears the head text again. Gift types 5, 8, 9 and 10 read as a level-up reward with
			// the box image and count; every other type reads as a box opening with the box image,
			// the prize image and the count.
			updateGuard(null);
			Chest chest = msgData.getChat2Content().getChest();
			int giftType = chest.giftType;
			hornHeadText.setText("");
			if (giftType == 5 || giftType == 8 || giftType == 9 || giftType == 10) {
				hornHeadText.append("恭喜");
				hornHeadText.append(chest.nickname);
				hornHeadText.append("升级到");
				hornHeadText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, chest.userLevel, false));
				hornHeadText.append("级，获得系统赠送的");

				Spanned spanned = Html.fromHtml(("<img src=\"" + chest.boxImageUrl + "\">"), new HtmlImageGetter(LiveActivity.this, hornHeadText, 20), null);
				hornHeadText.append(spanned);
				hornHeadText.append(chest.giftNum + "个");
			} else {
				hornHeadText.append("恭喜");
				hornHeadText.append(chest.nickname);
				hornHeadText.append("开启了");
				Spanned spanned = Html.fromHtml(("<img src=\"" + chest.boxImageUrl + "\">"), new HtmlImageGetter(LiveActivity.this, hornHeadText,20),null);
				hornHeadText.append(spanned);
				hornHeadText.append("，获得");
				spanned = Html.fromHtml(("<img src=\"" + chest.prizeImageUrl + "\">"), new HtmlImageGetter(LiveActivity.this, hornHeadText, 20), null);
				hornHeadText.append(spanned);
				hornHeadText.append(chest.giftNum + "个");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showEggMsg(MsgData msgData) {

		try {
			// Unlike the horn renderer, this passes the user's guard list, so the badge can show
			// and the offset can grow to 110dp.
			Chat2User chat2User = msgData.getUser();
			Chat2Act chat2Act = msgData.getChat2Content().chat2Act;
			hornHeadText.append("恭喜");
			if (chat2User.isIfOfficialUser()) {
				hornHeadText.append(Smile2UserTypeUtils.getSmiledText(LiveActivity.this, "isOfficialUser"));
			}
			
			hornHeadText.append(Smile2UserTypeUtils.getSmiledText(LiveActivity.this, chat2User.getUserType() + ""));
			hornHeadText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, chat2User.getUserLevel()));
			
			if (!"S0".equals(chat2User.getAnchorLevel())) {
				hornHeadText.append(Smile2LevelAnchorUtils.getSmiledText(LiveActivity.this, chat2User.getAnchorLevel()));
			}
			/*****守护***/
			updateGuard(chat2User.getGuardList());
			Spanned spanned = null;
			if (chat2User.getUserDecorateList() != null) {
				for (UserDecorate userDecorate : chat2User.getUserDecorateList()) {
					spanned = Html.fromHtml("<img src=\"" + userDecorate.imgUrl + "\">", new HtmlImageGetter(LiveActivity.this, hornFootText, 20), null);
					hornFootText.append(spanned);
				}
			}
			hornFootText.append(chat2User.getNickname());
			hornFootText.append("在");
			hornFootText.append(Smile2UserTypeUtils.getSmiledText(LiveActivity.this, "1"));
			hornFootText.append(Smile2LevelAnchorUtils.getSmiledText(LiveActivity.this, chat2Act.anchorLevel));
			if (!"V0".equals(chat2Act.userLevel) && !"yk0".equals(chat2Act.userLevel)) {
				hornFootText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, chat2Act.userLevel));
			}
			if (chat2Act.userDecorateList != null) {
				for (UserDecorate userDecorate : chat2Act.userDecorateList) {
					
					spanned = Html.fromHtml("<img src=\"" + userDecorate.imgUrl + "\">", new HtmlImageGetter(LiveActivity.this, hornFootText, 20), null);
					hornFootText.append(spanned);
				}
			}
			hornFootText.append(chat2Act.userName);
			hornFootText.append("房间砸金蛋砸出了");
			// Gift types 0 to 3 show the prize image followed by "X" and the count, for example
			// "X5". Any other type appends the server text in chat2Act.msg.
			switch (chat2Act.giftType) {
				case 0:
				case 1:
				case 2:
				case 3:
					NSLogUtils.d(new Object[]{"egg图片URL", chat2Act.prizeImageUrl});
					spanned = Html.fromHtml(("<img src=\"" + chat2Act.prizeImageUrl + "\">"), new HtmlImageGetter(LiveActivity.this, hornFootText,20), null);
					hornFootText.append(spanned);

					
					hornFootText.append("X" + chat2Act.giftNum);
					break;
				default:
					hornFootText.append(chat2Act.msg);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			NSLogUtils.d(new Object[]{"egg-ex", e.getMessage()});
		}
	}

	private void showCustomMsg(MsgData msgData) {
		try {

			// Text colour comes from the message. A parse failure is caught and leaves the black
			// set in initMitaoPlan.
			Chat2User chat2User = msgData.getUser();
			Chat2MsgCustom msgCustom=msgData.getChat2Content().getChat2MsgCustom();
			String msgColor=msgCustom.getMsgColor();
			try {
				hornHeadText.setTextColor(Color.parseColor(msgColor));
				hornFootText.setTextColor(Color.parseColor(msgColor));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (chat2User.isIfOfficialUser()) {
				hornHeadText.append(Smile2UserTypeUtils.getSmiledText(LiveActivity.this, "isOfficialUser"));
			}
			
			hornHeadText.append(Smile2UserTypeUtils.getSmiledText(LiveActivity.this, chat2User.getUserType() + ""));
			hornHeadText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, chat2User.getUserLevel()));
			
			if (!"S0".equals(chat2User.getAnchorLevel())) {
				hornHeadText.append(Smile2LevelAnchorUtils.getSmiledText(LiveActivity.this, chat2User.getAnchorLevel()));
			}
			/*****守护***/
			updateGuard(chat2User.getGuardList());
			Spanned spanned = null;
			if (chat2User.getUserDecorateList() != null) {
				for (UserDecorate userDecorate : chat2User.getUserDecorateList()) {
					spanned = Html.fromHtml("<img src=\"" + userDecorate.imgUrl + "\">", new HtmlImageGetter(LiveActivity.this, hornFootText, 20), null);
					hornFootText.append(spanned);
				}
			}
			
			hornFootText.append(msgCustom.getMsg());
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	/**
	 * 升级相关
	 * @param msgData
	 */
	private void showUpgradeMsg(MsgData msgData) {
		try {

			// The upgraded user comes from getTo, not getUser. The foot is cleared, and a line is
			// written only for certain level ranges.
			Chat2UserUpGrade userUpGrade = msgData.getChat2Content().getChat2UserUpGrade();
			Chat2User chat2User = msgData.getTo();

			hornFootText.setText("");
			if(userUpGrade.isAnchorUpgrade()){
				if(userUpGrade.isAnchorUpgrade()){
					hornFootText .append("恭喜");
					hornFootText.append(chat2User.getNickname());
					hornFootText.append("荣升");
					// Anchor upgrades write only for levels 11 to 20 and 21 to 46, each with its
					// own sentence and an "S<level>" icon. Other anchor levels leave the foot
					// empty.
					if(userUpGrade.getNowLevel()>10&&userUpGrade.getNowLevel()<=20){
						hornFootText.append(Smile2LevelAnchorUtils.getSmiledText(LiveActivity.this, "S"+userUpGrade.getNowLevel()));
						hornFootText.append("!新一代乐坛红人已经诞生，愿你所有的努力都不被白费，从此暗中有光，锦绣前程！");
					}else if(userUpGrade.getNowLevel()>20&&userUpGrade.getNowLevel()<=46){
						hornFootText.append(Smile2LevelAnchorUtils.getSmiledText(LiveActivity.this, "S"+userUpGrade.getNowLevel()));
						hornFootText.append("！成为超级明星，集万千宠爱于一身、聚百般羡艳为一体！");
					}
				}
			}else{
				// User upgrades pick a sentence by range: 11 to 16, 17 to 24, and above 24, each
				// with a "V<level>" icon. For example, level 18 takes the middle sentence with
				// "V18", and levels up to 10 write nothing.
				if(userUpGrade.getNowLevel()>10&&userUpGrade.getNowLevel()<=16){
					hornFootText .append("恭喜");
					hornFootText.append(chat2User.getNickname());
					hornFootText.append("荣升");
					hornFootText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, "V"+userUpGrade.getNowLevel()));
					hornFootText.append("!从此鲜花怒马，一朝看尽长安花!");
				}else if(userUpGrade.getNowLevel()>16&&userUpGrade.getNowLevel()<=24){
					hornFootText .append("皇天不负有心人，经过多日的辛勤奋");
					hornFootText.append(chat2User.getNickname());
					hornFootText.append("终于荣升");
					hornFootText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, "V"+userUpGrade.getNowLevel()));
					hornFootText.append("!自古美人爱英雄，江山在握，美人还会远吗?");
				}else if(userUpGrade.getNowLevel()>24){

					hornFootText.append("历经千辛万苦");
					hornFootText.append(chat2User.getNickname());
					hornFootText.append("终于站到权利的最顶端，从此平凡不再，只有万人膜拜，恭喜");
					hornFootText.append(chat2User.getNickname());
					hornFootText.append("跃升为万民敬仰的");
					hornFootText.append(Smile2LevelUtils.getSmiledText(LiveActivity.this, "V"+userUpGrade.getNowLevel()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 幸运礼物中奖消息
	 * @param messageCenterVo
	 */
	private void showLuckyGiftMsg(MsgData messageCenterVo) {
		try {
			updateGuard(null);
			Chat2LuckyGift chatHorn = messageCenterVo.getChat2Content().getChat2LuckyGift();
			// Prize type 1 announces the grand prize in gold. Otherwise text is written only when
			// the multiple is at least 50, with the gift image looked up by gift id. The message
			// goes to liveRoomListener either way.
			if(1==chatHorn.getPrizeValType()){
				hornFootText.append("天之骄子");
				hornFootText.append(chatHorn.getUserName());
				hornFootText.append("获得最终大奖，高达");
				hornFootText.append(chatHorn.getPrizeGold()+"金币，普天同庆！");
			}else{
				if(50<=chatHorn.getPrizeMultiple()){
					hornFootText.append("鸿运当头");
					hornFootText.append(chatHorn.getUserName());
					hornFootText.append("赠送");
					hornFootText.append(chatHorn.getAnchorUserName());
					hornFootText.append("主播");
					String urlGift=giftImageUrls.get(chatHorn.getGiftId());
					Spanned spanned = Html.fromHtml(("<img src=\"" + urlGift + "\">"), new HtmlImageGetter(LiveActivity.this, hornFootText, 25), null);
					hornFootText.append(spanned);

					hornFootText.append("X"+chatHorn.getGiftNum()); 
					hornFootText.append("，斩获");
					hornFootText.append(chatHorn.getPrizeGold()+"金币，大家速来膜拜！");
				}
			}

			
			if(liveRoomListener!=null){
				liveRoomListener.showLuckyGift(chatHorn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private void showAnnouncementMsg(MsgData messageCenterVo) {
		try {
			updateGuard(null);
			Chat2Announcement chat2Announcement = messageCenterVo.getChat2Content().getChat2Announcement();
			// setText replaces any text the foot had, rather than appending like the other
			// renderers.
			hornFootText.setText(chat2Announcement.msg);
		} catch (Exception e) {
			NSLogUtils.e(e.getMessage());
		}
	}
	
	/**
	 * 送礼物
	 * @param messageCenterVo
	 */
	@Override
	public void onGiftEffectMessage(MsgData messageCenterVo) {
		try {
			if (liveRoomListener != null) {
				// Forwards the gift to liveRoomListener for the full effect and skips the strip.
				Gift gift = messageCenterVo.getChat2Content().getGift();
				liveRoomListener.showGift(gift);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**显示礼物数量动画
	 */
	public void incrementGiftCount(int index) {
		// Assumes the view_new_gift tree: child 0 of the row is a RelativeLayout whose child 2 is
		// the count TextView holding "X<n>". The text is parsed without the "X" and written back
		// as n+1.
		LinearLayout linearLayout = (LinearLayout) giftSeriesLayout.getChildAt(index);
		RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(0);
		TextView giftCount = (TextView) relativeLayout.getChildAt(2);
		int pre = Integer.parseInt(giftCount.getText().toString().replace("X", ""));
		giftCount.setText("X" + (pre + 1));
		// Release 4.4.4 uses XML scale animations; other releases use an animator. The scale is
		// 1.7 once the text is longer than 3 characters, such as "X100", and 2.0 otherwise.
		if ("4.4.4".equals(Build.VERSION.RELEASE)) {
			giftCount.setAnimation(AnimationUtils.loadAnimation(this,
					giftCount.getText().length() > 3 ? R.anim.series_gift_scale17 : R.anim.series_gift_scale2));
		} else {
			AnimationUtil.createScaleAnimator(giftCount, giftCount.getText().length() > 3 ? 1.7f : 2.0f).start();
		}
	}

	@Override
	public void showSpecialGift(int id) {
		if (liveRoomListener != null) {
			// Id 2 shows gift "1000001"; any other id shows "1000002".
			if (2 == id) {
				Gift give = new Gift("1000001");
				liveRoomListener.showGift(give);
			} else {
				Gift give = new Gift("1000002"); 
				liveRoomListener.showGift(give);
			}
		}
	}

	/**累计礼物的人气、魅力、女神值
	 * @param msgData
	 */
	@Override
	public void addGiftValue(MsgData msgData) {
		try {
			// Gifts of type 6 add nothing. Per-unit values are multiplied by the count, and only
			// one total grows, in the order renqi, then goddess, then meili. With renqi 0, goddess
			// 5 and count 3, nymphAccum gains 15 and meiliTotal is untouched even if the anchor
			// point is above 0. An id missing from giftMap throws and is caught, so nothing is
			// added.
			Gift gift = msgData.getChat2Content().getGift();
			if (6 != giftMap.get(gift.getGiftId()).getGiftType()) {
				int renqiAccum = (int) (giftMap.get(gift.getGiftId()).getRenqi() * gift.getNum());
				int meiliAccum = (int) (giftMap.get(gift.getGiftId()).getAnchorPoint() * gift.getNum());
				long goddessValue = giftMap.get(gift.getGiftId()).getGoddessValue();
				int nympAccum = (int) (gift.getNum() * goddessValue);
				NSLogUtils.d(new Object[]{"礼物信息，人气", renqiAccum, "魅力", meiliAccum, "女神", nympAccum});
				if (renqiAccum > 0) {
					renqiTotal += renqiAccum;
				} else if (nympAccum > 0) {
					nymphAccum = nympAccum + nymphAccum;
				} else {
					meiliTotal += meiliAccum;
				}
				updatePlanProgress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void refreshActFragment() {
		if (act2LiveFragment != null) {
			act2LiveFragment.refresh();
		}
	}


	@Override
	public void setLiveRank(int rank) {
		// The gift guide depends on the rank, so the guides are evaluated again.
		liveRank = rank;
		initRedPackageRain();
	}


	@Override
	public void onStateChanged(boolean type) {

	}

	@Override
	public void onRoomMessage(MsgData msgData) {

	}

	
	
	
	@Override
	public void onLuckyGiftMessage(MsgData messageCenterVo) {

		try {
			Chat2LuckyGift chatHorn = messageCenterVo.getChat2Content().getChat2LuckyGift();
			if(liveRoomListener!=null){
				liveRoomListener.updateLuckyGift(chatHorn);
			}
		} catch (Exception e) {
			NSLogUtils.e(e.getMessage());
		}
	
	}
	
	
	
	
	
	
	/**
	 * 转发给聊天fragment
	 */
	@Override
	public void sendToChat(String msg, String username, int userlevel) {
		if (chatFragment != null) {
			chatFragment.sendMessage(msg, username, userlevel);
		}
	}

	@Override
	public void onDisableEffects() {
		if (liveRoomListener != null) {
			liveRoomListener.setEffectsEnabled(false);
		}
	}

	@Override
	public void onOpenPanel() {
		openPanel();
	}

	@Override
	public void onChatAction() {
		if(chatFragment != null) {
			chatFragment.performAction();
		}
	}

	@Override
	public void onNymphReady() {
		// Starts the peach progress polling, which then repeats every 60s.
		initProgressBar();
	}
	
	@Override
	public void onIdleTick() {
		// Starts the same 60s peach polling as onNymphReady.
		initProgressBar();
	}

	@Override
	public void onFragmentExpanded() {
		// Expanded puts the gift strip at the top with a 5dp left margin and the horn 20dp down.
		// Collapsed pushes them to 235dp and 310dp.
		if (giftSeriesLayout != null) {
			giftLayoutParams.setMargins(YUnitUtil.dipToPx(this, 5), 0, 0, 0);
			giftSeriesLayout.setLayoutParams(giftLayoutParams);
		}
		if (hornLayout != null) {
			bannerLayoutParams.setMargins(YUnitUtil.dipToPx(this, 0), YUnitUtil.dipToPx(this, 20), 0, 0);
			hornLayout.setLayoutParams(bannerLayoutParams);
		}
	}

	@Override
	public void onFragmentCollapsed() {
		if (giftSeriesLayout != null) {
			giftLayoutParams.setMargins(YUnitUtil.dipToPx(this, 5), YUnitUtil.dipToPx(this, 235), 0, 0);
			giftSeriesLayout.setLayoutParams(giftLayoutParams);
		}
		if (hornLayout != null) {
			bannerLayoutParams.setMargins(YUnitUtil.dipToPx(this, 0), YUnitUtil.dipToPx(this, 310), 0, 0);
			hornLayout.setLayoutParams(bannerLayoutParams);
		}
	}

	@Override
	public void onForwardMessage(MsgData msgData) {
		if (liveRoomListener != null) {
			liveRoomListener.showMessage(msgData);
		}
	}

	@Override
	public void onPeachHarvest() {
		// Plucks the peach for this room with the stored uid and token. Status 0 shows a success
		// toast, stops the blink, shows the pluck dialog, stores the remaining count under package
		// "137" and refreshes the chat fragment. A null parse shows the failure toast, and any
		// other status shows result.decr.
		final String uid = PreferenceHelper.getInstance(LiveActivity.this).getString("uid");
		final String token = UserSession.getInstance(LiveActivity.this).getToken();
		showProgress(true);
		ApiManager.getInstance(this).pluckPeach(uid, token, roomId, new RequestCallback() {
			@Override
			public void onFailure() {
				try {
					hideAnimation();
					showProgress(false);
				} catch (Exception e) {
					NSLogUtils.e(e.getMessage());
				}
			}
			@Override
			public void onSuccess(Object... values) {
				try {
					showProgress(false);
					hideAnimation();
					Result result = JsonUtil.parseJSonObject(Result.class, (String) values[0]);
					PeachVo peachVo = JsonUtil.parseJSonObject(PeachVo.class, (String) values[0]);
					if (result == null) {
						showToast(R.string.mitao_plan_mature_fail);
					} else if (result.status == 0) {
						showToast(R.string.mitao_plan_mature_succeed);
						stopMitaoBlink();
						if(peachVo!=null){
							try {
								PluckGiftDialog pluckGiftDialog=new PluckGiftDialog(LiveActivity.this, R.style.Theme_dialog, peachVo.getPluckGiftName(),peachVo.getPluckGiftNum());
								pluckGiftDialog.show();
								UserSession.getInstance(LiveActivity.this).updatePackage(uid, "137",peachVo.getRemainPackage());
							}catch (Exception e	) {
								e.printStackTrace();
							}
						}
						if(chatFragment!=null){
							chatFragment.refresh(false,true);
						}
					} else {
						showMessage(result.decr);
					}
				} catch (Exception e) {
					NSLogUtils.e(e.getMessage());
				}
			}
		});
	}

	@Override
	public void onLoginRequired() {
		openLogin();
	}

	@Override
	public void onCountChanged(int count) {
		if (chatFragment != null) {
			chatFragment.updateCount(count);
		}
	}

	@Override
	public void onSystemMessage(MsgData msgData) {

	}

	@Override
	public void onCountdownMessage(MsgData msgData) {
		try {
			// Starts the inherited countdown with the type and seconds carried in the message.
			startCountdown(msgData.getChat2Content().getCountdownType(), msgData.getChat2Content().getCountdownSecond());
		} catch (Exception e) {
			NSLogUtils.e(e.getMessage());
		}
	}

	@Override
	public void onGiftMessage(MsgData msgData) {
		// A count above 9 with a non-empty id other than "138" or "139" goes to the full effect.
		// Otherwise counts below 2 are ignored, and the rest go into the strip when it has fewer
		// than two rows, or into giftQueue. For example, a count of 5 adds a row that ticks from
		// X1 to X5.
		try {
			Gift gift = msgData.getChat2Content().getGift();
			int num = gift.getNum();
			String giftId = gift.getGiftId();
			if (num > 9 && !YValidateUtil.isEmpty(giftId) && !"138".equals(giftId) && !"139".equals(giftId)) {
				if (liveRoomListener != null) {
					liveRoomListener.showGift(gift);
				}
			} else {
				if (num < 2) {
					return;
				}
				int count = giftSeriesLayout.getChildCount();
				String msgId = msgData.getMsgId();
				if (count < 2) {
					giftSeriesLayout.addView(createGiftView(msgData));

					if (gift.getNum() > 1) {
						postGiftCount(gift.getNum(), msgId);
					} else {
						postGiftRemove(msgId);
					}
				} else {
					giftQueue.add(msgData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBroadcastMessage(MsgData msgData) {
		if (liveRoomListener != null) {
			liveRoomListener.showBroadcast(msgData);
		}
	}

	private View createGiftView(MsgData msgData) {
		// Builds one strip row. A missing user or gift is replaced by an empty object, so a bad
		// message still produces a row.
		View view = View.inflate(this, R.layout.view_new_gift, null);
		Chat2User chat2User = null;
		Gift gift= null;
		try {
			chat2User = msgData.getUser();
			gift = msgData.getChat2Content().getGift();
			if (chat2User == null) {
				chat2User = new Chat2User();
			}
			gift = (gift == null) ? new Gift() : gift;
		} catch (Exception e) {
			e.printStackTrace();
			if (chat2User == null) {
				chat2User = new Chat2User();
			}
			if (gift == null) {
				gift = new Gift();
			}
		}
		ImageView gift_display_avatar = (ImageView) view.findViewById(R.id.gift_display_avatar);
		ImageLoader.getInstance().displayImage(chat2User.getAvatar(), gift_display_avatar, userAvatarOptions);
		TextView giftRewardUsername = (TextView) view.findViewById(R.id.gift_display_username);
		giftRewardUsername.setText(chat2User.getNickname());
		ImageView giftImage = (ImageView) view.findViewById(R.id.gift_display_giftImage);

		// An empty gift id shows the local free gift image. Otherwise the cached bitmap for the
		// gift's URL is used, and ImageLoader fetches the URL when there is none.
		if (YValidateUtil.isEmpty(gift.getGiftId())) {
			giftImage.setImageResource(R.drawable.free_gift);
		} else {
			if (MelritiaApplication.getInstance().bitmapCache.getBitmap(giftImageUrls.get(gift.getGiftId())) != null) {
				giftImage.setImageBitmap(MelritiaApplication.getInstance().bitmapCache.getBitmap(giftImageUrls.get(gift.getGiftId())));
			} else {
				ImageLoader.getInstance().displayImage(giftImageUrls.get(gift.getGiftId()), giftImage,
						chatTypeOptions);
			}
		}

		// An empty URL map reloads both gift maps. This helps later rows, not the image already
		// chosen for this one.
		if(giftImageUrls.size() < 1) {
			giftImageUrls = GiftInfoDao.getInstance().loadGiftImageUrls();
			giftMap = GiftInfoDao.getInstance().loadGiftMap();
		}

		TextView giftNumberText = (TextView) view.findViewById(R.id.gift_display_giftCount);
		giftNumberText.setText("X1");
		AnimationUtil.createScaleAnimator(giftNumberText, 2.0f).start();
		// The msgId tag is how codes 100 and 101 and GiftRemoveListener find this row again.
		view.setTag(msgData.getMsgId());
		view.setAnimation(AnimationUtils.loadAnimation(this, R.anim.series_gift_in));
		return view;
	}

	public void showLoginPromptDialog() {
		// The dialog is built once and reused. Each dismiss posts code 105 again after 60s, so the
		// prompt keeps returning while the user stays logged out.
		if (currentDialog == null) {
			currentDialog = new ProgressDialog(this, R.style.Theme_dialog, new ProgressDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					openLogin();
					currentDialog.dismiss();
				}
			}) {
				@Override
				public void dismiss() {
					super.dismiss();
					if (messageHandler != null) {
						messageHandler.sendEmptyMessageDelayed(105, 60000);
					}
				}
			};
		}
		currentDialog.show();
	}

	/**
	 * 应用在前台、未登录且没有其他弹窗时提示登录
	 */
	public void checkLoginPrompt() {
		// When any condition fails, nothing is posted again, so the prompt cycle stops until a
		// dismiss or onCreate schedules code 105.
		if (MelritiaApplication.getInstance().isForeground(this) && !UserSession.getInstance(this).isLogin()
				&& (activeDialog == null || !activeDialog.isShowing())
				&& (popupDialog == null || !popupDialog.isShowing())) {
			showLoginPromptDialog();
		}
	}

	/**
	 * 礼物退出动画结束后移除对应的礼物视图
	 */
	public class GiftRemoveListener implements Animation.AnimationListener {
		/**
		 * The msgId of the row whose exit animation this listener watches.
		 */
		private Object savedTag;

		public GiftRemoveListener(Object savedTag) {
			this.savedTag = savedTag;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Defers the removal to a later pass of the main loop. It removes the matching row and
			// refills the strip from giftQueue when gifts are waiting.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < giftSeriesLayout.getChildCount(); i++) {
						if (giftSeriesLayout.getChildAt(i).getTag().equals(savedTag)) {
							giftSeriesLayout.removeViewAt(i);
							if (giftQueue.size() > 0) {
								initShareHelper();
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

	private static class MessageHandler extends Handler {
		/**
		 * A weak reference, so pending delayed messages do not keep the activity in memory.
		 * Messages that arrive after it is collected are dropped.
		 */
		WeakReference<LiveActivity> activityRef;

		public MessageHandler(LiveActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
					case 100: {
						// arg1 counts the ticks still to go. Every row whose tag matches gains
						// one, and the chain stops at 2: a tick with count 3 posts count 2, and
						// the tick with count 2 posts the removal.
						int count = msg.arg1;
						int index = 0;
						while (index < activity.giftSeriesLayout.getChildCount()) {
							if (activity.giftSeriesLayout.getChildAt(index).getTag().equals(msg.obj)) {
								activity.incrementGiftCount(index);
							}
							index++;
						}
						if (count > 2) {
							activity.postGiftCount(count - 1, msg.obj);
						} else {
							activity.postGiftRemove(msg.obj);
						}
						break;
					}
					case 101: {
						int index = 0;
						while (index < activity.giftSeriesLayout.getChildCount()) {
							if (activity.giftSeriesLayout.getChildAt(index).getTag().equals(msg.obj)) {
								// Starts the exit animation on the matching row; the listener set
								// right after removes the row when it ends.
								Animation animation = AnimationUtils.loadAnimation(activity,
										R.anim.series_gift_out);
								activity.giftSeriesLayout.getChildAt(index).startAnimation(animation);
								animation.setAnimationListener(activity.new GiftRemoveListener(msg.obj));
							}
							index++;
						}
						break;
					}
					case 102:
						activity.initProgressBar();
						break;
					case 103:
						activity.registerHeartPackageReceiver();
						break;
					case 104:
						activity.reportAnchorInfo();
						break;
					case 105:
						activity.checkLoginPrompt();
						break;
					case 106:
						activity.setupLayoutRules();
						break;
				}
			}
		}
	}

	public class SaveChannelTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// With no loaded ChannelVo, a default one is saved. The JSON is keyed by the
				// channel's short name, and the task returns true even when the JSON step fails.
				if (channelVo == null) {
					channelVo = new ChannelVo();
				}
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(channelVo.getShortName(), channelVo.buildJson());
				AppUtils.saveChannelJson(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	public class LoadChannelTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Reads the saved channel JSON off the main thread.
			return AppUtils.readChannelJson();
		}

		@Override
		protected void onPostExecute(String string) {
			super.onPostExecute(string);
			// An empty string or a failed parse leaves channelVo unchanged. Each false flag hides
			// its guide and sets the matching persisted flag.
			if (YValidateUtil.isEmpty(string)) {
				return;
			}
			channelVo = JsonUtil.parseJSonObject(ChannelVo.class, string);
			if (channelVo == null) {
				return;
			}
			try {
				if (!channelVo.channel_live_chat) {
					chatEntryLayout.setVisibility(View.GONE);
					UserSession.setFlag(LiveActivity.this, "channel_live_chat", true);
				}
				if (!channelVo.channel_live_gift) {
					giftEntryLayout.setVisibility(View.GONE);
					UserSession.setFlag(LiveActivity.this, "channel_live_gift", true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
