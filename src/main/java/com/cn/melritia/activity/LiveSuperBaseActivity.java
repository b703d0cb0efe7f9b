/*
 * Runs an abstract live-room screen. onCreate reads the room and anchor extras, builds the video
 * player, the five bottom tabs and their fragments, the peach-plan panel, sharing, the check-in
 * calendar and the red-packet countdown. Subclasses supply the room-specific work through abstract
 * hooks. Timed behaviour goes through one LiveHandler whose integer message codes act as named
 * timers: each scheduling method removes its code before posting, so one copy of that timer is
 * pending, and several handlers re-post their own code to form repeating loops. releaseResources,
 * run from onDestroy, clears the handler queue, releases the wake lock and unregisters both
 * receivers.
 */
package com.cn.melritia.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.ChatMessageRenderer;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.dialog.RandomAnchorDialog;
import com.cn.melritia.dialog.RedPacketDialog;
import com.cn.melritia.dialog.ReportDialog;
import com.cn.melritia.dialog.ShareTipDialog;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.DecoratePackageVo;
import com.cn.melritia.entity.Live;
import com.cn.melritia.entity.PeachVo;
import com.cn.melritia.entity.UserPunchRecordVo;
import com.cn.melritia.entity.im.Chat2Guard;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.fragment.Act2LiveFragment;
import com.cn.melritia.fragment.ActShowFragment;
import com.cn.melritia.fragment.AllScoreboard2LiveFragment;
import com.cn.melritia.fragment.ChatFragment;
import com.cn.melritia.fragment.FaceFragment;
import com.cn.melritia.fragment.PChatFragment;
import com.cn.melritia.fragment.Viewer2LiveFragment;
import com.cn.melritia.listener.CarportActionListener;
import com.cn.melritia.listener.ChatCallback;
import com.cn.melritia.listener.ChatPanelListener;
import com.cn.melritia.listener.ChatSendListener;
import com.cn.melritia.manager.ApiManager;
import com.cn.melritia.manager.callback.RequestCallback;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.db.LastLookRoomDao;
import com.cn.melritia.util.AnimationUtil;
import com.cn.melritia.util.BitmapUtil;
import com.cn.melritia.util.ChannelUtil;
import com.cn.melritia.util.HtmlTextUtil;
import com.cn.melritia.util.PreferenceHelper;
import com.cn.melritia.util.StringUtils;
import com.cn.melritia.util.UserSession;
import com.cn.melritia.widget.TextProgressView;
import com.cn.melritia.widget.VideoView;
import com.cn.melritia.widget.XCLoadingImageView;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.garvelio.ShareHelper;
import com.cn.garvelio.dialog.ShareDialog;
import com.cn.garvelio.entity.ShareContent;
import com.cn.garvelio.entity.ShareItem;
import com.jj.caldroidlibrary.CaldroidFragment;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The last interface's single method is answered by a(...) further down, which hands the response
 * to shareHelper; the others are callbacks from the chat, carport, face and send components.
 */
public abstract class LiveSuperBaseActivity extends YFragmentActivity
		implements ChatPanelListener, CarportActionListener,
		ChatSendListener, ChatCallback, FaceFragment.OnFaceActionListener,
		com.sina.weibo.sdk.api.a.e.a_2 {

	/**
	 * Static, so every activity of this hierarchy shares this one object. setupLayoutRules anchors
	 * it BELOW layout_channel_all, and onExpandRequested puts it on mainContentLayout for the
	 * expanded state.
	 */
	static final RelativeLayout.LayoutParams layoutParamsAll = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);

	/**
	 * Collapsed-state params, anchored BELOW layout_channel_top by setupLayoutRules and applied by
	 * onCollapseRequested; onCreate does not set them on mainContentLayout itself.
	 */
	static final RelativeLayout.LayoutParams layoutParamsTop = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);
	public RelativeLayout channelTopLayout;

	public RelativeLayout mainContentLayout;

	public TextView attentionView;

	/**
	 * Both values come from the intent extras "attentionCount" and "isAttention". An attention of
	 * 0 means not followed and shows the follow view; any other value hides it.
	 */
	public int attentionCount;
	public int attention;
	/**
	 * roomId and targetId are read from extras in onCreate and passed to every fragment factory,
	 * the share record, the punch request and fetchLiveInfo.
	 */
	public String roomId;// 频道号
	public String targetId;
	public String avatarUrl;
	/**
	 * Set in initViews from the "nikename" extra and reused as the share text prefix in shareTo.
	 */
	public String nickname;
	public ActShowFragment actShowFragment;

	public RelativeLayout.LayoutParams bannerLayoutParams;

	public ImageView medalMoreView;

	/**
	 * Built in initDisplayOptions before any view loads an image; each set uses one drawable for
	 * all three of its placeholder slots.
	 */
	public c_2 defaultOptions, guardMedal2Options,
			guardMedal1Options, userAvatarOptions, chatTypeOptions;
	private String userLevel;
	private String anchorLevel;
	private TextView giveGiftHint;
	private TextView nymphHint;

	/**
	 * Tip line that message 13 shows every five minutes; its out animation hides it again at the
	 * end.
	 */
	private TextView mitaoTipView;
	private Animation mitaoTipOutAnimation;
	private ImageView operationTipImage;
	
	private TextView customServiceView;
	private LinearLayout mitaoDetailsLayout;
	private ImageView matureImage;
	private ImageView bigPeachImage;
	private ImageView mitaoImage;
	/**
	 * Last snapshot handed to updatePeachPlan. updatePlanProgress and the peach image click read
	 * it without a null check, so onCreate seeds it with an empty PeachVo before either can run.
	 */
	private PeachVo peachVo;
	private TextView mitaoRankView;
	private TextView popularityHint;
	private TextProgressView popularityProgress;
	private TextView popularityValue;
	private TextProgressView charmProgress;
	private TextView charmValue;
	private TextProgressView nymphProgress;
	private TextView nymphValue;
	private TextView differenceValue;
	private TextProgressView differenceProgress;
	private TextView differenceProportionValue;

	/**
	 * Level-up badge, made visible only while levelUpAnimation plays; the animation's end listener
	 * hides it.
	 */
	private TextView levelUpView;
	private Animation levelUpAnimation;
	/**
	 * layout5Level is shown for peach levels below 6 and layout6Level for 6 and above, both in
	 * updatePeachPlan and updatePlanProgress.
	 */
	private LinearLayout layout5Level, layout6Level;

	public String appPackage;
	/**
	 * 分享
	 */
	private List<ShareItem> shareItems;

	// 加载进度条
	private LinearLayout progressBarLayout;
	private ProgressBar progressBar;//用于显示加载动画
	
	private ShareHelper shareHelper;

	/**
	 * Created in onCreate before initVideoPlayer and the other init methods, which post to it at
	 * once or from their listeners.
	 */
	public LiveHandler liveHandler;
	private RelativeLayout upperView;
	private LinearLayout moreLayout;// 分享，举报区
	private ImageView shareButton;

	/**
	 * Remaining red-packet seconds, written by startCountdown and fetchLiveInfo and lowered by one
	 * on each message 20 in tickCountdown.
	 */
	public int countdownSeconds;
	
	public XCLoadingImageView redPackageRainImage;
	public TextView redPackageRainTime;
	private ImageView backButton;
	private TextView nicknameView;// 昵称
	private RandomAnchorDialog randomAnchorDialog;
	private LinearLayout recommendLayout;// 推荐列表布局
	private RecyclerView recommendRecycler;
	private List<Anchorinfo> anchors;
	private List<Anchorinfo> liveAnchors;
	/**
	 * Created in initCalendar; showCalendar and the punch-record callbacks use it.
	 */
	CaldroidFragment calendarFragment;

	/**
	 * Created on the first medal tap and reused afterwards; refreshPeriodically dismisses it every
	 * minute.
	 */
	private PopupWindow medalPopup;
	private View medalPopupView;
	private RecyclerView medalRecycler;
	/**
	 * medals backs medalAdapter; setMedals swaps in a new non-null list and tells the adapter.
	 */
	private RecyclerViewAdapter<DecoratePackageVo> medalAdapter;
	private List<DecoratePackageVo> medals;

	/**
	 * Acquired in onCreate and released and nulled in releaseResources.
	 */
	private PowerManager.WakeLock wakeLock;

	//聊，聊我，活动，计分板，观众
	public TextView[] tabViews;
	private TextView redPointView;

	/**
	 * Unread marker for the private-chat tab: onChatMessage shows it when tab 1 is not current,
	 * and switchTab(1) hides it.
	 */
	private TextView pChatPointView;


	/**
	 * Filled by readScreenSize from ScreenResolution, width from the pair's first value and height
	 * from its second.
	 */
	public int screenWidth, screenHeight;


	/** 上面部分布局是否显示 */
	private boolean controlsVisible = true;
	/**
	 * Index of the visible fragment and the selected tab view: 0 chat, 1 private chat, 2 activity,
	 * 3 scoreboard, 4 viewers, the same order as fragments and tabViews.
	 */
	public int currentTab = 0;

	public VideoView videoView;//播放视频用

	/**
	 * Filled in onCreate in tab order; switchTab indexes it with currentTab and selectedTab.
	 */
	public Fragment[] fragments;

	public ChatFragment chatFragment;
	public Act2LiveFragment act2LiveFragment;
	public PChatFragment pChatFragment;
	public AllScoreboard2LiveFragment scoreboardFragment;
	public Viewer2LiveFragment viewerFragment;


	/**
	 * Target tab written by onClick and the user-selection callbacks just before switchTab copies
	 * it into currentTab.
	 */
	public int selectedTab;

	/**
	 * An empty path makes playVideo show the recommendation dialog instead of starting playback.
	 */
	public String videoPath = "";

	public boolean videoEnded = false;

	/**
	 * True while the more panel is closed, so the next live_more tap opens it; showControls and
	 * hideControls both reset it to closed.
	 */
	private boolean moreDefault = true;
	/**
	 * Lets retryPlay ask for a new play address once: retryPlay clears it when it asks, and
	 * playVideo sets it again after starting playback.
	 */
	public boolean needReplay = true;
	final String caldroidDialogTag = "CALDROID_DIALOG_FRAGMENT";
	/**
	 * Stays true until a punch response has been parsed in requestPunchRecord; a failed request
	 * leaves it true.
	 */
	public boolean punchPending = true;

	/**
	 * True while collapsed, with layoutParamsTop and the tabs enabled. Expand and collapse each
	 * act only when this shows the other state, so repeated calls are no-ops.
	 */
	boolean fragmentWrapContent = true;

	/**
	 * Registered in onCreate and unregistered in releaseResources. ACTION_CLOSE_SYSTEM_DIALOGS
	 * carries a "reason" extra; both the home reason and the recent-apps reason collapse the
	 * expanded fragment area.
	 */
	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		String reasonKey = "reason";
		String homeKey = "homekey";
		String recentAppsKey = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);
				if (TextUtils.equals(reason, homeKey)) {
					NSLogUtils.d(new Object[] { "点击home键" });
					onCollapseRequested();
				} else if (TextUtils.equals(reason, recentAppsKey)) {
					NSLogUtils.d(new Object[] { "长按home键" });
					onCollapseRequested();
				}
			}
		}
	};

	/**
	 * Last nonzero level seen by updatePeachPlan. Starting at 6 means no level-up animation plays
	 * until a lower level has been stored: for example, level 3 arrives and is stored, and a later
	 * level 4 animates.
	 */
	private int peachLevelValue = 6;// 层级标记
	

	/**
	 * These cached contributions are added on top of the server values in updatePlanProgress, and
	 * updatePeachPlan resets all three to 0 when a fresh snapshot arrives.
	 */
	public int renqiCount = 0;//缓存的人气贡献值
	public int meiliCount = 0;//缓存的魅力贡献值
	public int nymphCount = 0;//缓存的仙女成熟度

	/**
	 * Platform code of the last share, 1 to 5 as listed in initShareItems; shareTo writes it and
	 * recordShare sends it.
	 */
	private int shareType = 1;

	/**
	 * 微信分享成功广播
	 */
	private BroadcastReceiver shareSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered in onCreate for this same action string, this records the share just as
			// ShareHelper's success callback does.
			if (intent != null
					&& "com.cn.share.wx.succeed".equals(intent.getAction())) {
				recordShare();
			}
		}
	};

	@Override
	public void onCalendarRequested() {
		showCalendar();
	}

	private void scheduleMitaoRefresh() {
		// onUiToggled has an empty body here. Re-posting code 16 after 2 * 3600 * 1000 = 7,200,000
		// ms repeats this every two hours once the first message 16 arrives.
		onUiToggled(true);
		liveHandler.removeMessages(16);
		liveHandler.sendMessageDelayed(liveHandler.obtainMessage(16),
				2 * 3600 * 1000);
	}

	private void scheduleControlsHide() {
		// Restarts the 3-second auto-hide (code 1), so taps on more, report or share keep the
		// controls up for another three seconds.
		liveHandler.removeMessages(1);
		liveHandler.sendMessageDelayed(liveHandler.obtainMessage(1), 3000);// 3秒后自动隐藏
	}

	/** 显示上面部分布局 */
	private void showControls() {
		// Shows the top controls and hides the share button in packages other than com.jj.shows.
		// The follow view becomes INVISIBLE rather than GONE when attention is nonzero, keeping
		// its space. The method then closes the more state and arms the 3-second hide.
		upperView.setVisibility(View.VISIBLE);
		controlsVisible = true;
		backButton.setVisibility(View.VISIBLE);
		nicknameView.setVisibility(View.VISIBLE);
		moreLayout.setVisibility(View.VISIBLE);
		if (!"com.jj.shows".equals(appPackage)) {
			shareButton.setVisibility(View.GONE);
		}
		attentionView.setVisibility(attention != 0 ? View.INVISIBLE
				: View.VISIBLE);

		moreDefault = true;
		liveHandler.removeMessages(1);
		liveHandler.sendMessageDelayed(liveHandler.obtainMessage(1), 3000);// 3秒后隐藏
	}

	/** 隐藏上面部分布局 */
	private void hideControls() {
		// Cancels any pending auto-hide. upperView itself is left visible; only the back button,
		// nickname and more panel disappear, and controlsVisible false lets the next video tap
		// show them.
		liveHandler.removeMessages(1);
		backButton.setVisibility(View.INVISIBLE);
		nicknameView.setVisibility(View.INVISIBLE);
		controlsVisible = false;
		moreLayout.setVisibility(View.GONE);
		moreDefault = true;
	}

	private void initMitaoTip() {
		// The tip starts hidden and opens MitaoDescribeActivity when tapped; the first showing is
		// scheduled 300 * 1000 ms, five minutes, later.
		mitaoTipView = (TextView) findViewById(R.id.live_mitaoPlan_tip);
		mitaoTipView.setVisibility(View.GONE);
		mitaoTipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LiveSuperBaseActivity.this,
						MitaoDescribeActivity.class);
				startActivity(intent);
			}
		});
		mitaoTipOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.live_mitaoplan_tip_out);
		mitaoTipOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the out animation ends, the tip is hidden again until the next message 13.
				if (mitaoTipView != null) {
					mitaoTipView.clearAnimation();
					mitaoTipView.setVisibility(View.GONE);
				}
			}
		});
		liveHandler.removeMessages(13);
		liveHandler.sendEmptyMessageDelayed(13, 300 * 1000);
	}

	private void initCalendar(Bundle bundle) {
		calendarFragment = new CaldroidFragment() {
		};
		// With saved state, the calendar is restored under the saved-state key and dialog tag, and
		// gets an empty argument Bundle if it has none. Without saved state, it starts on the
		// current month; Calendar.MONTH counts from 0, so March gives 2 + 1 = 3. Its width is the
		// screen width minus 100 px.
		if (bundle != null) { // 获取保存的数据
			calendarFragment.a(getSupportFragmentManager(), bundle,
					"DIALOG_CALDROID_SAVED_STATE", caldroidDialogTag);
			if (calendarFragment.getArguments() == null) {
				calendarFragment.setArguments(new Bundle());
			}
		} else { // 重新初始化data
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));
			args.putBoolean("enableSwipe", true);
			args.putBoolean("sixWeeksInCalendar", true);
			args.putInt(
					"width",
					((Integer) ScreenResolution.getScreenSize(getApplicationContext()).first).intValue() - 100);
			calendarFragment.setArguments(args);
		}
	}

	private void showMedalPopup(View v, String content) {
		// Inflates the view and builds the focusable, transparent-background popup on first use
		// only, then reuses both.
		if (medalPopupView == null) {
			medalPopupView = View.inflate(getApplicationContext(),
					R.layout.live_popwindow_view, null);
		}
		if (medalPopup == null) {
			medalPopup = new PopupWindow(medalPopupView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			Drawable drawable = getResources().getDrawable(
					R.drawable.transparent_bg);
			medalPopup.setBackgroundDrawable(drawable);

		}
		// The popup is shifted left by a quarter of the tapped item's width: an 80 px item gives
		// 80 / 4 = 20, so x offset -20.
		int width = v.getWidth();
		width /= 4;
		NSLogUtils.d(Integer.valueOf(width));
		medalPopup.showAsDropDown(v, 0 - width, 0);
		TextView textView = (TextView) medalPopupView
				.findViewById(R.id.medal_popwindow_tv);
		// Remarks longer than 15 characters are split after the 14th: a 20-character remark
		// becomes 14 characters, a newline, then 6. A remark of exactly 15 characters stays on one
		// line.
		if (content.length() > 15) {
			String r1 = content.substring(0, 14);
			String r2 = content.substring(14, content.length());
			content = r1 + "\n" + r2;
		}
		textView.setText(content);
	}

	/** 初始化蜜桃计划视图 */
	private void initMitaoPlan() {
		// Builds the peach-plan panel with its details, mature badge and harvest button hidden. A
		// layout transition animates children appearing in the plan layout. Hints are underlined,
		// and the four bars get a maximum of 100 so that ratios times 100 map straight onto them.
		LayoutTransition layoutTransition = new LayoutTransition();
		layoutTransition.setAnimator(
				LayoutTransition.APPEARING,
				ObjectAnimator.ofFloat(this, "rotationX",
						new float[] { 90f, 0f, 0f }));

		LinearLayout layout = (LinearLayout) findViewById(R.id.mitao_plan_llayout);

		layout.setLayoutTransition(layoutTransition);

		mitaoDetailsLayout = (LinearLayout) findViewById(R.id.mitao_plan_details_layout);
		mitaoDetailsLayout.setVisibility(View.GONE);
		// Tapping the open details only closes the chat face panel; the details stay open until
		// their timer or a tap on the peach.
		mitaoDetailsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFragment != null) {
					chatFragment.hideFacePanel();
				}
			}
		});

		matureImage = (ImageView) findViewById(R.id.mitao_plan_mature);
		matureImage.setVisibility(View.GONE);

		/* 仙女收获按钮 */
		bigPeachImage = (ImageView) findViewById(R.id.mitao_plan_big_peach);
		// The harvest button needs a logged-in and verified user. Either way both peach images are
		// hidden first, and the abstract hooks decide what follows.
		bigPeachImage.setVisibility(View.GONE);
		bigPeachImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserSession.get(LiveSuperBaseActivity.this)
						.isLoggedIn()
						&& UserSession.get(LiveSuperBaseActivity.this)
								.isVerified()) {// 已登录
					hideMitaoImages();
					onPeachHarvest();
				} else {
					hideMitaoImages();
					onLoginRequired();
				}
			}
		});

		mitaoImage = (ImageView) findViewById(R.id.mitao_plan_mitaoImage);
		mitaoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the peach toggles the details panel. When ripe, the mature badge and
				// harvest button also appear. Both open paths arm code 11 to hide the details
				// after 10 seconds, and closing by tap cancels that timer.
				if (View.GONE == mitaoDetailsLayout.getVisibility()) {
					if ("y".equals(peachVo.getIsRipe())) {// 如果成熟
						matureImage.setVisibility(View.VISIBLE);
						mitaoDetailsLayout.setVisibility(View.VISIBLE);
						bigPeachImage.setVisibility(View.VISIBLE);
						scheduleMitaoDetailsHide();// 10秒隐藏
					} else {// 没有成熟
						bigPeachImage.setVisibility(View.GONE);
						matureImage.setVisibility(View.GONE);
						mitaoDetailsLayout.setVisibility(View.VISIBLE);
						scheduleMitaoDetailsHide();// 10秒隐藏
					}
				} else {
					liveHandler.removeMessages(11);
					mitaoDetailsLayout.setVisibility(View.GONE);
				}
			}
		});

		mitaoRankView = (TextView) findViewById(R.id.mitao_plan_rank);
		popularityHint = (TextView) findViewById(R.id.mitao_plan_popularity_hint);
		popularityProgress = (TextProgressView) findViewById(R.id.mitao_plan_popularity_progress);
		popularityValue = (TextView) findViewById(R.id.mitao_plan_popularity_value);
		giveGiftHint = (TextView) findViewById(R.id.mitao_plan_giveGift_hint);
		charmProgress = (TextProgressView) findViewById(R.id.mitao_plan_charm_progress);
		charmValue = (TextView) findViewById(R.id.mitao_plan_charm_value);
		nymphHint = (TextView) findViewById(R.id.mitao_plan_nymph_hint);
		nymphProgress = (TextProgressView) findViewById(R.id.mitao_plan_nymph_progress);
		nymphValue = (TextView) findViewById(R.id.mitao_plan_nymph_value);
		differenceValue = (TextView) findViewById(R.id.mitao_plan_difference_value);
		differenceProgress = (TextProgressView) findViewById(R.id.mitao_plan_difference_proportion_progress);
		differenceProportionValue = (TextView) findViewById(R.id.mitao_plan_difference_proportion_value);

		popularityHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		popularityHint.getPaint().setAntiAlias(true);

		giveGiftHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		giveGiftHint.getPaint().setAntiAlias(true);

		nymphHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		nymphHint.getPaint().setAntiAlias(true);

		popularityProgress.setMax(100);
		charmProgress.setMax(100);
		nymphProgress.setMax(100);
		differenceProgress.setMax(100);

		levelUpView = (TextView) findViewById(R.id.live_mitaoPlan_lv_up);
		levelUpView.setVisibility(View.GONE);

		ImageView m1 = (ImageView) findViewById(R.id.mitao_plan_flicker1);
		ImageView m2 = (ImageView) findViewById(R.id.mitao_plan_flicker2);
		ImageView m3 = (ImageView) findViewById(R.id.mitao_plan_flicker3);
		ImageView m4 = (ImageView) findViewById(R.id.mitao_plan_flicker4);
		ImageView m5 = (ImageView) findViewById(R.id.mitao_plan_flicker5);
		ImageView m6 = (ImageView) findViewById(R.id.mitao_plan_flicker6);
		ImageView m7 = (ImageView) findViewById(R.id.mitao_plan_flicker7);

		// Staggered start delays, from 0 to 2000 ms, keep the seven sparkles out of step.
		m1.startAnimation(AnimationUtil.flicker(0L));
		m2.startAnimation(AnimationUtil.flicker(500L));
		m3.startAnimation(AnimationUtil.flicker(600L));
		m4.startAnimation(AnimationUtil.flicker(800L));
		m5.startAnimation(AnimationUtil.flicker(900L));
		m6.startAnimation(AnimationUtil.flicker(1000L));
		m7.startAnimation(AnimationUtil.flicker(2000L));

		levelUpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.live_mitao_lv_up);
		// The end listener hides the badge after one play, so updatePeachPlan only has to make it
		// visible and start the animation.
		levelUpAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (levelUpView != null) {
					levelUpView.clearAnimation();
					levelUpView.setVisibility(View.GONE);
				}
			}
		});

		layout5Level = (LinearLayout) findViewById(R.id.mitao_plan_layout_5Level);
		layout6Level = (LinearLayout) findViewById(R.id.mitao_plan_layout_6Level);

	}

	/** 保存主播信息 */
	private void reportAnchorInfo() {
		// Saves a snapshot of the anchor to LastLookRoomDao. It runs from both onCreate and
		// onDestroy, so the attention values are recorded at both points. Any exception is only
		// printed.
		try {
			Anchorinfo anchorInfo = new Anchorinfo();

			anchorInfo.setRoomId(roomId);
			anchorInfo.setUserId(getIntent().getStringExtra("targetId"));
			anchorInfo.setAttentionCount(attentionCount);
			anchorInfo.setAttention(attention);
			anchorInfo.setIcon(avatarUrl);
			anchorInfo.setUserLevel(userLevel);
			anchorInfo.setAnchorLevel(anchorLevel);

			LastLookRoomDao.getInstance().save(anchorInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载进度条
	 */
	private void initProgressBar() {
		// The loading bar starts hidden; toggleProgressBar(true) in onCreate shows it.
		progressBarLayout = (LinearLayout) findViewById(R.id.live_activity_progressBar_layout);
		progressBarLayout.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.live_activity_mProgressBar);

		progressBar.setIndeterminateDrawable(buildLoadingFrames());

	}

	// 加载动画的帧
	private AnimationDrawable buildLoadingFrames() {
		// Twelve frames of 100 ms make a 1.2-second loop. The loop sits inside the try, so a
		// decode failure stops adding frames and the animation is returned with the frames decoded
		// so far.
		Integer[] loadingIds = { R.drawable.loading_1, R.drawable.loading_2,
				R.drawable.loading_3, R.drawable.loading_4, R.drawable.loading_5,
				R.drawable.loading_6, R.drawable.loading_7, R.drawable.loading_8,
				R.drawable.loading_9, R.drawable.loading_10,
				R.drawable.loading_11, R.drawable.loading_12 };

		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);// 循环播放
		try {
			for (int i = 0; i < loadingIds.length; ++i) {
				Bitmap bitmap = BitmapUtil.decodeStream(getResources()
						.openRawResource(loadingIds[i].intValue()));
				Drawable frame = new BitmapDrawable(getResources(), bitmap);
				anim.addFrame(frame, 100);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			NSLogUtils.e(e.getMessage());
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return anim;
	}

	/**
	 * 初始化分享帮助类
	 */
	private void initShareHelper() {
		// The tip callback opens ShareTipDialog; the success callback reports the share through
		// recordShare using the current shareType.
		shareHelper = new ShareHelper(this, new ShareHelper.ShareCallback() {

			@Override
			public void onShowTip() {
				new ShareTipDialog(LiveSuperBaseActivity.this,
						R.style.Theme_dialog).show();
			}

			@Override
			public void onShareSuccess() {
				NSLogUtils.d(new Object[] { "分享成功" });
				recordShare();
			}
		});
	}

	private void registerWxShareReceiver() {
		registerReceiver(shareSuccessReceiver, new IntentFilter(
				"com.cn.share.wx.succeed"));
	}

	private void unregisterWxShareReceiver() {
		// unregisterReceiver throws when the receiver is not registered, so a failure is logged
		// and teardown continues.
		try {
			unregisterReceiver(shareSuccessReceiver);
		} catch (Exception e) {
			NSLogUtils.e(e.getMessage());
		}
	}

	private void initRedPackageRain() {
		redPackageRainImage = (XCLoadingImageView) findViewById(R.id.redPackageRain_image);
		redPackageRainTime = (TextView) findViewById(R.id.redPackageRain_time);
		redPackageRainImage.setVisibility(View.GONE);
		redPackageRainTime.setVisibility(View.GONE);
		redPackageRainImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new RedPacketDialog(LiveSuperBaseActivity.this,
						R.style.Theme_dialog).show();
			}
		});
	}

	private void tickCountdown() {
		// Decrements before redrawing, so a count of 1 shows 00:00 and hides the rain. Starting
		// from 3, the ticks show 00:02, then 00:01, then 00:00 and stop; above zero, code 20 is
		// posted again after 1 second.
		try {
			countdownSeconds--;
			refreshCountdownText();
			if (countdownSeconds <= 0) {
				redPackageRainImage.setVisibility(View.GONE);
				redPackageRainTime.setVisibility(View.GONE);
				redPackageRainImage.stopMaskAnim();
			} else {
				liveHandler.sendEmptyMessageDelayed(20, 1000);
			}
		} catch (Exception e) {
			NSLogUtils.e(e.getMessage());
		}
	}

	private void showMitaoTip() {
		// Plays the out animation, which hides the tip at its end, then re-arms code 13 for
		// another five minutes, so the tip returns every 300 seconds.
		mitaoTipView.setVisibility(View.VISIBLE);
		mitaoTipView.startAnimation(mitaoTipOutAnimation);

		liveHandler.removeMessages(13);
		liveHandler.sendEmptyMessageDelayed(13, 300 * 1000);

	}
	
	private void initCustomService(){
		// Hides the service view and starts an alternating chain: code 15 after 60 s runs
		// hideCustomServiceLong, which posts 14 after 30 minutes, which runs
		// hideCustomServiceShortly, which posts 15 again. Every step hides the view.
		customServiceView = (TextView) findViewById(R.id.live_CService);
		customServiceView.setVisibility(View.GONE);
		
		hideCustomServiceShortly();
	}
	
	private void hideCustomServiceShortly(){
		customServiceView.setVisibility(View.GONE);
		liveHandler.removeMessages(15);
		liveHandler.sendEmptyMessageDelayed(15, 60 * 1000);
	}
	
	private void hideCustomServiceLong(){
		customServiceView.setVisibility(View.GONE);
		liveHandler.removeMessages(14);
		liveHandler.sendEmptyMessageDelayed(14, 30 * 60 * 1000);
	}

	private void refreshPeriodically() {
		// Runs the subclass refresh, re-posts code 17 for 60 seconds later, and dismisses an open
		// medal popup. The first run comes 2 seconds after onCreate.
		onPeriodicRefresh();
		liveHandler.removeMessages(17);
		liveHandler.sendEmptyMessageDelayed(17, 60 * 1000);
		if (medalPopup != null) {
			medalPopup.dismiss();
		}
	}

	/**
	 * 视频加载图，优先取缓存
	 */
	private Bitmap loadVideoBitmap(int id) {
		InputStream is = null;
		Bitmap bitmap = null;

		// A cache hit under "videoLoadBitmapKey" returns at once. On a miss, the bitmap is decoded
		// from the raw resource and cached; the stream is closed in finally. A decode that throws
		// leaves bitmap null, and null is returned.
		bitmap = MelritiaApplication.getInstance().cache
				.get("videoLoadBitmapKey");
		if (bitmap != null) {
			NSLogUtils.d(new Object[] { "有缓存的videoLoadBitmap" });
			return bitmap;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = false; // Disable Dithering mode
			options.inPreferredConfig = null; // use the system default config
			options.inPurgeable = true;
			options.inInputShareable = true;
			is = getResources().openRawResource(id);
			bitmap = BitmapFactory.decodeStream(is, null, options);
			MelritiaApplication.getInstance().cache.put(
					"videoLoadBitmapKey", bitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			NSLogUtils.d(new Object[] { "内存溢出" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		NSLogUtils.d(new Object[] { "没有缓存的videoLoadBitmap" });
		return bitmap;
	}

	private void initVideoPlayer() {
		// The native player libraries are loaded before the VideoView is configured; the buffering
		// indicator and no-network view are attached to it.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");

		View bufferingView = findViewById(R.id.buffering_indicator);
		View noNetworkView = findViewById(R.id.video_noNetwork_view);
		videoView = (VideoView) findViewById(R.id.video_view);

		videoView.setMediaBufferingIndicator2(bufferingView);// loading视图
		videoView.setNoNetworkView(noNetworkView);// 无网络视图

		videoView.requestFocus();
		videoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A video tap closes the chat input, toggles the top controls, closes the peach
				// details, then calls the subclass hook.
				if (chatFragment != null) {
					chatFragment.hideInputPanel();
				}
				if (controlsVisible) {
					hideControls();
				} else {
					showControls();
				}
				hideMitaoDetails();

				onVideoViewClick();
			}

		});

		videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				NSLogUtils.d("mitao_video", new Object[] { "video==OnCompletion==",
						Long.valueOf(mp.getDuration()) });
				onVideoCompleted();
			}
		});
		videoView
				.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(IMediaPlayer mp, int what, int extra) {
						NSLogUtils.d("mitao_video", new Object[] { "video==OnError==",
								Long.valueOf(mp.getDuration()), "==what==",
								Integer.valueOf(what), "==extra==",
								Integer.valueOf(extra) });
						// On an error, a retry (code 9) is scheduled after 2.5 seconds. The
						// prepared and buffering-end listeners cancel a pending 9, so a stream
						// that recovers in time is not restarted.
						liveHandler.removeMessages(9);
						liveHandler.sendMessageDelayed(
								liveHandler.obtainMessage(9), 2500);
						return false;
					}
				});

		videoView
				.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(IMediaPlayer mp) {
						NSLogUtils.d("mitao_video", new Object[] { "video==OnPrepared==",
								Long.valueOf(mp.getDuration()) });
						if (liveHandler != null) {
							liveHandler.removeMessages(9);
						}
					}
				});

		videoView
				.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(IMediaPlayer iMediaPlayer,
												  int percent) {

					}
				});
		videoView
				.setOnBufferVideoListener(new VideoView.OnBufferListener() {
					@Override
					public void onBufferingStart() {
						NSLogUtils.d("mitao_video", new Object[] { "bufferingStart" });
						// Forwards to onBufferingStart, which arms the 8-second skip timer; the
						// end callback disarms it and also cancels a pending retry.
						LiveSuperBaseActivity.this.onBufferingStart();
					}

					@Override
					public void onBufferingEnd() {
						NSLogUtils.d("mitao_video", new Object[] { "bufferingEnd" });
						LiveSuperBaseActivity.this.onBufferingEnd();
						if (liveHandler != null) {
							liveHandler.removeMessages(9);
						}
					}
				});

	}

	private void saveCalendarState(Bundle bundle) {
		// Stores the calendar state under the same key that initCalendar reads back on restore.
		if (calendarFragment != null) {
			calendarFragment.a(bundle, "DIALOG_CALDROID_SAVED_STATE");
		}
	}

	private void onUiToggled(boolean visible) {
	}

	/**
	 * 分享到指定平台
	 */
	private void shareTo(int type) {
		// Stores the type before sharing so that a later recordShare reports this platform. The
		// content's link and logo are built from the application's webDomain.
		this.shareType = type;
		ShareContent shareContent = new ShareContent();
		shareContent.siteName = "蜜桃直播";
		shareContent.thumbBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_icon);
		shareContent.imageUrl = MelritiaApplication.getInstance().webDomain
				+ "/imgNew/logo.png";
		shareContent.text = nickname + "正在直播快快来约起~~";
		shareContent.title = "蜜桃直播";
		shareContent.url = MelritiaApplication.getInstance().webDomain
				+ "/wapdown/index.jsp";

		shareHelper.share(type, shareContent);
	}

	private void showCalendar() {
		// The isAdded check stops the dialog fragment from being shown a second time while it is
		// already attached.
		if (!calendarFragment.isAdded()) {
			calendarFragment
					.show(getSupportFragmentManager(), caldroidDialogTag);
		}
	}

	private void onIdleTick() {
	}

	private void setLayoutAnimations() {
		// upperView children turn about Y from 90 to 0 degrees when they appear and from 0 to 90
		// when they disappear. The animators take their durations from the transition's defaults,
		// and their null target is filled by the transition.
		LayoutTransition layoutTransition = new LayoutTransition();
		upperView.setLayoutTransition(layoutTransition);

		layoutTransition.setAnimator(
				LayoutTransition.APPEARING,
				ObjectAnimator.ofFloat(null, "rotationY", new float[] { 90f, 0f })
						.setDuration(layoutTransition
								.getDuration(LayoutTransition.APPEARING)));

		layoutTransition.setAnimator(
				LayoutTransition.DISAPPEARING,
				ObjectAnimator.ofFloat(null, "rotationY", new float[] { 0f, 90f })
						.setDuration(layoutTransition
								.getDuration(LayoutTransition.DISAPPEARING)));
	}

	private void readScreenSize() {
		Pair size = ScreenResolution.getScreenSize(this);
		screenHeight = (Integer) size.second;
		screenWidth = (Integer) size.first;
	}

	private void setupLayoutRules() {
		// Adds the BELOW anchors to the two static param objects. onCreate calls it before any
		// expand or collapse can apply them.
		layoutParamsAll.addRule(RelativeLayout.BELOW,
				R.id.layout_channel_all);
		layoutParamsTop.addRule(RelativeLayout.BELOW,
				R.id.layout_channel_top);
	}

	private void registerHomeKeyReceiver() {
		registerReceiver(homeKeyReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	private void unregisterHomeKeyReceiver() {
		try {
			unregisterReceiver(homeKeyReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化分享方式
	 */
	private void initShareItems() {
		// The type codes 1 to 5 reach shareTo through ShareItem.getType(). The list is built on
		// the first share tap.
		shareItems = new ArrayList<ShareItem>();
		shareItems.add(new ShareItem(1, R.drawable.logo_wechat,
				getResources().getString(R.string.live_more_share_2wechat)));
		shareItems
				.add(new ShareItem(2,
						R.drawable.logo_wechatmoments,
						getResources().getString(
								R.string.live_more_share_2wechatmoments)));
		shareItems.add(new ShareItem(3, R.drawable.logo_qq,
				getResources().getString(R.string.live_more_share_2qq)));
		shareItems.add(new ShareItem(4, R.drawable.logo_qzone,
				getResources().getString(R.string.live_more_share_2qzone)));
		shareItems.add(new ShareItem(5, R.drawable.logo_weibo,
				getResources().getString(R.string.live_more_share_2weibo)));
	}

	public void initDisplayOptions() {

		// The five option sets use the same chain of builder calls and differ only in their
		// drawable; userAvatarOptions adds one more builder call before the final build.
		defaultOptions = new c_2.a_2().a(R.drawable.load_default_image)
				.b(R.drawable.load_default_image)
				.c(R.drawable.load_default_image).a(true).b(true).c(true)
				.a(Bitmap.Config.RGB_565).a();

		guardMedal2Options = new c_2.a_2()

		.a(R.drawable.ic_guard_medal_2).b(R.drawable.ic_guard_medal_2)
				.c(R.drawable.ic_guard_medal_2).a(true).b(true).c(true)
				.a(Bitmap.Config.RGB_565).a();

		guardMedal1Options = new c_2.a_2()
				.a(R.drawable.ic_guard_medal_1)
				.b(R.drawable.ic_guard_medal_1)
				.c(R.drawable.ic_guard_medal_1).a(true).b(true).c(true)
				.a(Bitmap.Config.RGB_565).a();

		userAvatarOptions = new c_2.a_2()
				.a(R.drawable.icon_user_default)
				.b(R.drawable.icon_user_default)
				.c(R.drawable.icon_user_default).a(true).b(true).c(true)
				.a(Bitmap.Config.RGB_565)
				.a(new com.nostra13.universalimageloader.core.b.b())
				.a();
		chatTypeOptions = new c_2.a_2()
				.a(R.drawable.icon_chattype_add)
				.b(R.drawable.icon_chattype_add)
				.c(R.drawable.icon_chattype_add).a(true).b(true).c(true)
				.a(Bitmap.Config.RGB_565).a();
	}

	// 播放出错后，网络正常时重新请求播放地址
	public void retryPlay() {
		// Runs from code 9. With network and needReplay set, it asks the subclass for a new
		// address once and closes any recommendations; further retries do nothing until playVideo
		// sets needReplay again. Without network, the player is released.
		if (NetworkImpl.isNetworkAvailable(this)) {
			if (needReplay) {
				needReplay = false;
				NSLogUtils.d(new Object[] { "播放失败===重新请求播放地址" });

				onReplayRequested();

				dismissRecommend();
			}
		} else {
			videoView.release();
		}
	}

	public void onVideoCompleted() {
		// 如果网络正常的话重新播放
		if (NetworkImpl.isNetworkAvailable(this)) {
			videoView.stop();
			playVideo();
			dismissRecommend();
		} else {
			loadRecommend(videoView);
		}
	}

	/**
	 * 获得播放地址后播放
	 */
	public void playVideo() {
		// A non-empty path is played and re-enables one retry; an empty path shows the
		// recommendations instead.
		if (!YValidateUtil.isEmpty(videoPath)) {
			videoView.setVideoPath(videoPath);
			videoView.start();
			needReplay = true;
			dismissRecommend();
		} else {
			loadRecommend(videoView);// 没有播放地址时显示推荐
		}
	}

	/**
	 * 关闭随机推荐弹框和推荐列表
	 */
	public void dismissRecommend() {
		// Both targets may be null before the first loadRecommend, so each is checked; any
		// exception is printed.
		try {
			if (randomAnchorDialog != null) {
				randomAnchorDialog.dismiss();
			}
			if (recommendLayout != null) {
				recommendLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化随机推荐列表的布局
	 */
	public void initRecommendList() {
		// Lists the full anchors list, not the filtered one, so loadRecommend must have filled
		// anchors first. Items with status 1 get the live label and one colour; others get the
		// replay label and another colour.
		recommendLayout = (LinearLayout) findViewById(R.id.lv_recommed);
		recommendLayout.setVisibility(View.VISIBLE);
		recommendRecycler = (RecyclerView) findViewById(R.id.recv_recommended);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recommendRecycler.setLayoutManager(layoutManager);
		NSLogUtils.d(new Object[] { "xxx", Integer.valueOf(anchors.size()) });
		RecyclerViewAdapter<Anchorinfo> adapter = new RecyclerViewAdapter<Anchorinfo>(
				this, R.layout.view_recv_item, anchors) {

			@Override
			public void convert(RecyclerViewHolder holder, Anchorinfo item) {
				holder.setText(R.id.tv_item_recv_name, item.getNickName());
				holder.setText(R.id.tv_item_recv_num, "" + item.getAudienceCount());
				if (item.getStatus() == 1) {
					holder.setText(R.id.tv_item_recv_state, LiveSuperBaseActivity.this
							.getResources().getText(R.string.live_now_live));
					holder.setTextColor(R.id.tv_item_recv_state,
							LiveSuperBaseActivity.this.getResources().getColor(
									R.color.chat_item_content_gradeStage5));
				} else {
					holder.setText(R.id.tv_item_recv_state, "精彩回放");
					holder.setTextColor(R.id.tv_item_recv_state,
							LiveSuperBaseActivity.this.getResources().getColor(
									R.color.chat_item_content_gradeStage2));
				}
				holder.loadImage(R.id.item_imv_recommed, item.getShowImg(),
						defaultOptions, d_2.a());

			}
		};
		recommendRecycler.setAdapter(adapter);
		adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// The item's room and user ids are checked before launching LiveActivity. The
				// extras use the keys onCreate reads, including "nikename". leaveRoom then runs
				// for this room.
				String roomId = anchors.get(position).getRoomId();
				String targetId = anchors.get(position).getUserId();
				if (YValidateUtil.isEmpty(roomId)) {
					LiveSuperBaseActivity.this.showToast("找不到该房间");
				} else if (YValidateUtil.isEmpty(targetId)) {
					LiveSuperBaseActivity.this.showToast("主播信息错误");
				} else {
					Intent intent = new Intent(LiveSuperBaseActivity.this,
							LiveActivity.class);
					intent.putExtra("roomId", roomId);
					intent.putExtra("targetId", targetId);
					intent.putExtra("isAttention", anchors.get(position)
							.getAttention());
					intent.putExtra("attentionCount", anchors.get(position)
							.getAttentionCount());
					intent.putExtra("avatar", anchors.get(position).getIcon());
					intent.putExtra("nikename", anchors.get(position)
							.getNickName());
					intent.putExtra("targetUserlevel", anchors.get(position)
							.getUserLevel());
					intent.putExtra("targetAnchorlevel", anchors.get(position)
							.getAnchorLevel());

					LiveSuperBaseActivity.this.startActivity(intent);
					LiveSuperBaseActivity.this.leaveRoom();
				}
			}
		});

	}

	public void initExtra() {

	}

	// 检查是否收藏主播
	public void checkOwnership() {
		// If the application's roomOwners map lists the stored uid for targetId, attention is
		// forced to 1, which hides the follow view; the button state is refreshed either way.
		String uid = PreferenceHelper.get(this)
				.getString("uid");
		if (MelritiaApplication.getInstance().roomOwners
				.containsKey(targetId)
				&& uid.equals(MelritiaApplication
				.getInstance().roomOwners.get(targetId))) {
			attention = 1;
		}
		updateAttentionButton();
	}

	public void updateAttentionVisibility() {
		if (attention == 0) {
			attentionView.setVisibility(View.VISIBLE);
		} else {
			attentionView.setVisibility(View.GONE);
		}
	}

	public void updateAttentionButton() {
		try {
			// Also re-enables the view, which the follow click disabled while the request runs.
			if (attention == 0) {
				attentionView.setVisibility(View.VISIBLE);
				attentionView.setEnabled(true);
			} else {
				attentionView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			NSLogUtils.e(e.getMessage());
		}

	}

	/**
	 * 初始化界面控件：控制区，更多，举报，分享
	 */
	public void initViews() {
		// Wires the top area: back and medal-more buttons route to onClick, more toggles the share
		// and report panel, and report and share also restart the 3-second hide.
		upperView = (RelativeLayout) findViewById(R.id.video_upper_view);
		moreLayout = (LinearLayout) findViewById(R.id.live_more_layout);

		backButton = (ImageView) findViewById(R.id.back);// 返回键
		medalMoreView = (ImageView) findViewById(R.id.medal_more);// 更多勋章

		medalMoreView.setOnClickListener(this);
		backButton.setOnClickListener(this);

		moreLayout.setVisibility(View.GONE);// 设置隐藏
		((ImageView) findViewById(R.id.live_more))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// 更多
						if (moreDefault) {
							// The first tap opens the panel and restarts the hide timer; the
							// second closes it. showControls and hideControls also reset
							// moreDefault to true.
							moreLayout.setVisibility(View.VISIBLE);
							moreDefault = false;
							scheduleControlsHide();
						} else {// 设置隐藏
							moreLayout.setVisibility(View.GONE);
							moreDefault = true;
						}

					}
				});
		// 举报点击
		((ImageView) findViewById(R.id.live_more_report))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						scheduleControlsHide();
						new ReportDialog(LiveSuperBaseActivity.this,
								R.style.Theme_dialog).show();
					}
				});

		// 分享
		shareButton = (ImageView) findViewById(R.id.live_more_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scheduleControlsHide();

				if (shareItems == null) {
					initShareItems();
				}

				// Logged-out users get the subclass login dialog instead of the share choices.
				if (UserSession.get(LiveSuperBaseActivity.this)
						.isLoggedIn()) {
					new ShareDialog(LiveSuperBaseActivity.this,
							R.style.Theme_dialog, shareItems,
							new ShareDialog.OnShareItemSelectedListener() {

								@Override
								public void onShareItemSelected(ShareItem shareItem) {
									shareTo(shareItem.getType());
								}
							}).show();
				} else {
					showLoginDialog();
				}
			}
		});

		ImageView avatarView = (ImageView) findViewById(R.id.personal_info_avatar);
		// Loads the anchor avatar. Tapping it opens the profile for targetId as an anchor with
		// request code 0; onActivityResult passes every result on to shareHelper.
		d_2.a().a(avatarUrl, avatarView,
				userAvatarOptions);
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LiveSuperBaseActivity.this,
						NewPersonalInfoActivity.class);
				intent.putExtra("userId", targetId);
				intent.putExtra("isAnchor", true);
				startActivityForResult(intent, 0);
			}
		});

		nicknameView = (TextView) findViewById(R.id.personal_info_nickname);
		// The label joins the nickname, "ID:" and the room id; the nickname is kept for the share
		// text.
		nickname = getIntent().getStringExtra("nikename");
		nicknameView.setText(nickname + "ID:" + roomId);

		TextView numberText = (TextView) findViewById(R.id.personal_info_liveNumber);
		numberText.setText(String.format(getString(R.string.personal_info_liveId),
				roomId));

		// 5分钟视频操作提示
		operationTipImage = (ImageView) findViewById(R.id.min5_operation_tip);
		// Hidden here; code 10 shows it after five minutes without a touch release, and only when
		// the "channel_live_chat" flag is set.
		operationTipImage.setVisibility(View.GONE);

		// 勋章
		medals = new ArrayList<DecoratePackageVo>();
		medalRecycler = (RecyclerView) findViewById(R.id.medal_recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		medalRecycler.setLayoutManager(layoutManager);
		medalAdapter = new RecyclerViewAdapter<DecoratePackageVo>(this,
				R.layout.rv_item_medal, medals) {

			@Override
			public void convert(RecyclerViewHolder holder,
								DecoratePackageVo item) {
				// A status of "y" loads the lit medal image; any other value loads the gray one.
				if ("y".equals(item.getStatus())) {
					holder.loadImage(R.id.imageView, item.getLightenImg(),
							defaultOptions, d_2.a());
				} else {
					holder.loadImage(R.id.imageView, item.getGrayImg(),
							defaultOptions, d_2.a());
				}
			}
		};
		medalAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// The tapped medal's remark is shown in the popup, split over two lines when long.
				showMedalPopup(view, medals.get(position).getRemark());

			}
		});
		medalRecycler.setAdapter(medalAdapter);
	}

	@Override
	public void onPChatTabRequested() {
		switchTab(1);
	}

	@Override
	public void onChatTabRequested() {
		switchTab(0);
	}

	@Override
	public void onExpandRequested() {
		// Expanding disables all five tabs, gives the content the full-height params, hides the
		// chat list and calls the subclass hook. The flag makes a second expand a no-op.
		if (fragmentWrapContent) {
			NSLogUtils.d(new Object[] { "fragment2MatchParent" });
			tabViews[0].setEnabled(false);
			tabViews[1].setEnabled(false);
			tabViews[2].setEnabled(false);
			tabViews[3].setEnabled(false);
			tabViews[4].setEnabled(false);
			mainContentLayout.setLayoutParams(layoutParamsAll);
			onFragmentExpanded();
			fragmentWrapContent = false;
			if (chatFragment != null) {
				chatFragment.setChatVisible(false);
			}
		}
	}

	@Override
	public void onCollapseRequested() {
		// Mirrors the expand step with the top-anchored params. The home-key receiver and every
		// back-key event also land here.
		if (!fragmentWrapContent) {
			NSLogUtils.d(new Object[] { "fragment2WrapContent" });
			tabViews[0].setEnabled(true);
			tabViews[1].setEnabled(true);
			tabViews[2].setEnabled(true);
			tabViews[3].setEnabled(true);
			tabViews[4].setEnabled(true);
			mainContentLayout.setLayoutParams(layoutParamsTop);
			onFragmentCollapsed();
			fragmentWrapContent = true;
			if (chatFragment != null) {
				chatFragment.setChatVisible(true);
			}
		}
	}

	public void resetChatTimer() {
		// Reloads the first viewer page and re-posts code 2 after 40 seconds, so once started this
		// repeats every 40 seconds.
		if (viewerFragment != null) {
			viewerFragment.reloadFirstPage(false);
		}
		if (liveHandler != null) {
			liveHandler.removeMessages(2);
			liveHandler.sendMessageDelayed(liveHandler.obtainMessage(2),
					40000);
		}
	}

	/**
	 * Live anchors (status 1) come first. Only if none are live, anchors with isVideo "y" are
	 * used. Anchors whose isVideo is null are skipped.
	 */
	public List<Anchorinfo> filterLiveAnchors(
			List<Anchorinfo> recommedAnchor) {
		// Two passes keep the input order. [A live, B video "y"] gives [A]; [B video "y", C video
		// "n"] gives [B]. An empty list gives an empty result, and a null list throws on size().
		List<Anchorinfo> liveAnchors = new ArrayList<Anchorinfo>();
		for (int i = 0; i < recommedAnchor.size(); i++) {
			if (recommedAnchor.get(i).getStatus() == 1) {
				liveAnchors.add(recommedAnchor.get(i));
			}
		}
		if (liveAnchors.size() < 1) {
			for (int i = 0; i < recommedAnchor.size(); i++) {
				if ("y".equals(recommedAnchor.get(i).getIsVideo())) {
					liveAnchors.add(recommedAnchor.get(i));
				}
			}
		}
		return liveAnchors;
	}

	/**
	 * 下边菜单，聊，聊我，活动，计分板，观众
	 */
	@Override
	public void initChildViews() {	
		// Sets up the five tabs with this activity as their click listener, shows a viewer count
		// of 0, and selects chat.
		redPointView = (TextView) findViewById(R.id.act_redPoint);
		pChatPointView = (TextView) findViewById(R.id.live_pChatMe_point);// 新消息
		
		tabViews = new TextView[5];
		tabViews[0] = (TextView) findViewById(R.id.live_chat);
		tabViews[1] = (TextView) findViewById(R.id.live_pChatMe);
		tabViews[2] = (TextView) findViewById(R.id.live_act);
		tabViews[3] = (TextView) findViewById(R.id.live_scoreboard);
		tabViews[4] = (TextView) findViewById(R.id.live_viewer);
		tabViews[0].setOnClickListener(this);
		tabViews[1].setOnClickListener(this);
		tabViews[2].setOnClickListener(this);
		tabViews[3].setOnClickListener(this);
		tabViews[4].setOnClickListener(this);

		// 观众数量显示
		tabViews[4].setText(String.format(
				getString(R.string.live_sViewerChild_viewer), String.valueOf(0)));

		// 初始选中，聊
		tabViews[0].setSelected(true);

		channelTopLayout = (RelativeLayout) findViewById(R.id.layout_channel_top);

		mainContentLayout = (RelativeLayout) findViewById(R.id.main_content);

		// 关注
		attentionView = (TextView) findViewById(R.id.live_attention);
		attentionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The follow view is disabled until the result arrives, which stops repeated
				// requests; requestAttention(1) is left to the subclass.
				if (UserSession
						.get(LiveSuperBaseActivity.this)
						.isLoggedIn()) {
					attentionView.setEnabled(false);
					requestAttention(1);
				} else {
					showLoginDialog();
				}
			}
		});

		// initExtra and onVisibilityToggled are empty here, so they act as hooks for subclasses.
		initExtra();

		onVisibilityToggled(false);

		updateAttentionVisibility();

		final ImageView videoLoadBgImageView = (ImageView) findViewById(R.id.live_video_load_bg);
		// The background comes from loadVideoBitmap, so later rooms reuse the cached bitmap.
		videoLoadBgImageView.setImageBitmap(loadVideoBitmap(R.drawable.video_load_bg));
	}

	@Override
	public void onMotionEvent(MotionEvent event) {
	}

	public void updatePeachPlan(PeachVo vo) {
		// Starts a new snapshot by dropping the cached contributions that updatePlanProgress adds
		// on top of the server values.
		meiliCount = 0;
		renqiCount = 0;
		nymphCount = 0;
		NSLogUtils.d(Integer.valueOf(peachLevelValue), Integer.valueOf(vo.getLevel()));
		// For example, with 3 stored and level 4 arriving, the badge animates. Level 1 never
		// animates because of the greater-than-1 check.
		if (vo.getLevel() > 1 && peachLevelValue < vo.getLevel()) {
			levelUpView.setVisibility(View.VISIBLE);
			levelUpView.startAnimation(levelUpAnimation);// 升级动画
		} else {
			levelUpView.setVisibility(View.GONE);
		}

		// A level of 0 does not overwrite the stored level, so the next real level is still
		// compared with the last nonzero one.
		if (vo.getLevel() > 0) {
			peachLevelValue = vo.getLevel();
		}

		peachVo = vo;


		/* 根据等级显示仙桃 */
		switch (vo.getLevel()) {
			case 0:
				mitaoImage.setImageResource(R.drawable.ic_peach_plan1);
				break;
			case 1:
				mitaoImage.setImageResource(R.drawable.ic_peach_plan1);
				break;
			case 2:
				mitaoImage.setImageResource(R.drawable.ic_peach_plan2);
				break;
			case 3:
				mitaoImage.setImageResource(R.drawable.ic_peach_plan3);
				break;
			case 4:
				mitaoImage.setImageResource(R.drawable.ic_peach_plan4);
				break;
			case 5:
				mitaoImage.setImageResource(R.drawable.ic_peach_plan5);
				break;
			case 6:
				if ("y".equals(peachVo.getIsNymphRipe())) {
					mitaoImage.setImageResource(R.drawable.ic_peach_plan7);
				} else {
					mitaoImage.setImageResource(R.drawable.ic_peach_plan5);
				}

				break;
			default:
				break;
		}
		
		
		/* 成熟时显示成熟标识并开始闪动 */
		if ("y".equals(peachVo.getIsRipe())) { // 成熟
			hideMitaoDetails();
			matureImage.setVisibility(View.VISIBLE);
			startMitaoBlink();
		} else {
			matureImage.setVisibility(View.GONE);
			stopMitaoBlink();
		}

		mitaoRankView.setText(HtmlTextUtil.formatRank(String.format(
				getString(R.string.mitao_plan_rank), String.valueOf(vo.getRank()))));
		differenceValue.setText(HtmlTextUtil.formatDifference(String.format(
				getString(R.string.mitao_plan_difference_value),
				String.valueOf(vo.getNextLevelExpSubstract()))));
		// 30 current out of a 120 total gives 0.25, and bar 25. A zero total gives 0; a current
		// above the total gives a ratio above 1.
		float p1 = vo.getLevelRenqi() == 0 ? 0 : (float) vo.getCurrentRenqi()
				/ vo.getLevelRenqi();
		popularityProgress.setProgress((int) (p1 * 100));
		popularityValue.setText(String.format(
				getString(R.string.mitao_plan_proportion),
				String.valueOf(vo.getCurrentRenqi()),
				String.valueOf(vo.getLevelRenqi())));

		float p2 = vo.getLevelMeili() == 0 ? 0 : (float) vo.getCurrentMeili()
				/ vo.getLevelMeili();
		charmProgress.setProgress((int) (p2 * 100));
		charmValue.setText(String.format(
				getString(R.string.mitao_plan_proportion),
				String.valueOf(vo.getCurrentMeili()),
				String.valueOf(vo.getLevelMeili())));

		float p3 = vo.getLevelNymph() == 0 ? 0 : (float) vo.getCurrentNymph()
				/ vo.getLevelNymph();
		nymphProgress.setProgress((int) (p3 * 100));
		nymphValue.setText(String.format(
				getString(R.string.mitao_plan_proportion),
				String.valueOf(vo.getCurrentNymph()),
				String.valueOf(vo.getLevelNymph())));

		float p4 = vo.getLevelExp() == 0 ? 0 : (float) vo.getCurrentExp()
				/ vo.getLevelExp();
		differenceProgress.setProgress((int) (p4 * 100));
		// The text caps the shown current at the total: 250 of 200 reads 200/200, while the bar
		// still uses the raw 250 / 200.
		differenceProportionValue.setText(String.format(
				getString(R.string.mitao_plan_proportion),
				vo.getCurrentExp() > vo.getLevelExp() ? String.valueOf(vo
						.getLevelExp()) : String.valueOf(vo.getCurrentExp()),
				String.valueOf(vo.getLevelExp())));
		if (peachVo.getLevel() < 6) {
			layout5Level.setVisibility(View.VISIBLE);
			layout6Level.setVisibility(View.GONE);
		} else {
			layout5Level.setVisibility(View.GONE);
			layout6Level.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onChatMessage(MsgData msg, int giftId, boolean autoSend,
							  ChatMessageRenderer r, List<Chat2Guard> danmu) {
		// Private messages go to the private-chat fragment; the unread marker is shown unless that
		// tab is already current.
		if (pChatFragment != null) {
			pChatFragment.appendChatMessage(msg, giftId, autoSend, r, danmu);
			if (currentTab != 1) {
				pChatPointView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void loadRecommend(VideoView videoView2) {

		// Releases the player first. The random dialog draws only from the filtered live list, and
		// the dialog and list are shown only when the application's shouldShowRecommend allows it.
		videoView2.release();

		anchors = MelritiaApplication.getInstance()
				.getRecommendAnchors();

		liveAnchors = filterLiveAnchors(anchors);

		randomAnchorDialog = new RandomAnchorDialog(this,
				R.style.Theme_dialog, new RandomAnchorDialog.OnRandomAnchorListener() {

					@Override
					public void onRandomAnchor() {
						if (liveAnchors != null) {
							// Picks uniformly among liveAnchors and checks the room and user ids.
							// It then opens LiveActivity with the same extras as the list click,
							// dismisses the dialog and leaves this room. An empty list does
							// nothing.
							Random random = new Random();

							if (liveAnchors.size() >= 1) {
								int index = random
										.nextInt(liveAnchors.size());

								if (index >= liveAnchors.size()) {
									index--;
								}

								String roomId = liveAnchors.get(index)
										.getRoomId();
								String targetId = liveAnchors.get(
										index).getUserId();

								if (YValidateUtil.isEmpty(roomId)) {
									LiveSuperBaseActivity.this.showToast("找不到该房间");
								} else if (YValidateUtil.isEmpty(targetId)) {
									LiveSuperBaseActivity.this.showToast("主播信息错误");
								} else {
									Intent intent = new Intent(
											LiveSuperBaseActivity.this,
											LiveActivity.class);
									intent.putExtra("roomId", roomId);
									intent.putExtra("targetId", targetId);
									intent.putExtra("isAttention",
											liveAnchors.get(index)
													.getAttention());
									intent.putExtra("attentionCount",
											liveAnchors.get(index)
													.getAttentionCount());
									intent.putExtra("avatar",
											liveAnchors.get(index)
													.getIcon());
									intent.putExtra("nikename",
											liveAnchors.get(index)
													.getNickName());
									intent.putExtra("targetUserlevel",
											liveAnchors.get(index)
													.getUserLevel());
									intent.putExtra(
											"targetAnchorlevel",
											liveAnchors.get(index)
													.getAnchorLevel());

									LiveSuperBaseActivity.this.startActivity(intent);
									randomAnchorDialog.dismiss();
									LiveSuperBaseActivity.this.leaveRoom();
								}
							}
						} else {
							NSLogUtils.d(new Object[] { "xxx", "usefulRecommedAnchor(recommedAnchor)=null" });
						}
					}
				});

		if (MelritiaApplication.getInstance()
				.shouldShowRecommend(this)) {
			randomAnchorDialog.show();
			initRecommendList();
		}
	}

	@Override
	public void a(com.sina.weibo.sdk.api.a.c response) {
		// Passes the Weibo response to shareHelper so that the share flow can finish.
		shareHelper.onWeiboResponse(response);
	}

	@Override
	public void forwardToCurrentTab(String text) {
		// Emoticon text goes to the fragment with an input box: tab 0 chat, tab 1 private chat,
		// and tabs 2 to 4 all go to the activity fragment.
		if (currentTab == 0) {
			if (chatFragment != null) {
				chatFragment.insertSmile(text);
			}
		} else if (currentTab == 1) {
			if (pChatFragment != null) {
				pChatFragment.insertSmile(text);
			}
		} else {
			if (act2LiveFragment != null) {
				act2LiveFragment.insertSmile(text);
			}
		}
	}

	public void startCountdown(String event, int seconds) {
		try {
			// "cancelCountdown" hides the rain and cancels ticking. Any other event arms code 20
			// for one second and restarts the mask for seconds * 1000 ms, so 90 gives 90,000 ms.
			// The text shows 01:30 at once.
			if ("cancelCountdown".equals(event)) {
				redPackageRainImage.stopMaskAnim();
				redPackageRainImage.setVisibility(View.GONE);
				redPackageRainTime.setVisibility(View.GONE);
				liveHandler.removeMessages(20);
			} else {
				countdownSeconds = seconds;

				redPackageRainImage.setVisibility(View.VISIBLE);
				redPackageRainTime.setVisibility(View.VISIBLE);

				liveHandler.removeMessages(20);
				liveHandler.sendEmptyMessageDelayed(20, 1000);

				redPackageRainImage.stopMaskAnim();
				redPackageRainImage
						.setMaskAnimDuration(countdownSeconds * 1000);
				redPackageRainImage.startMaskAnim();

				refreshCountdownText();
			}
		} catch (Exception e) {
			NSLogUtils.e(e.getMessage());
		}
	}

	@Override
	public void onUserSelected(String userId, String nickname) {
		// Works only while the chat fragment exists. A MsgData carrying just the user's id and
		// nickname is given to chat as the gift target and to private chat as a chat partner, and
		// then tab 1 is opened.
		if (chatFragment != null) {
			MsgData msg = new MsgData();
			msg.user = new Chat2User();
			msg.user.setUserId(userId);
			msg.user.setNickname(nickname);
			chatFragment.addGiveUser(userId, nickname, msg);
			if (pChatFragment != null) {
				pChatFragment.addChatUser(userId, nickname, msg);
			}
			selectedTab = 1;
			switchTab(selectedTab);
		}
	}

	@Override
	public void onUserSelectedWithData(String userId, String nickname,
			MsgData msg) {
		// Passes the caller's own message to private chat and opens tab 1, even when the
		// private-chat fragment is null.
		if (pChatFragment != null) {
			pChatFragment.addChatUser(userId, nickname, msg);
		}
		selectedTab = 1;
		switchTab(selectedTab);
	}

	public void onBufferingStart() {
		// Buffering that lasts 8 seconds fires code 8 and startVideoSkip; onBufferingEnd cancels
		// it sooner.
		liveHandler.removeMessages(8);
		liveHandler.sendMessageDelayed(liveHandler.obtainMessage(8), 8000);
	}

	public void onBufferingEnd() {
		liveHandler.removeMessages(8);
	}

	public void startVideoSkip() {
		// Skips the stream ahead, then arms a 10-second retry (code 9), which prepared or
		// buffering-end cancels.
		NSLogUtils.d("mitao_video", new Object[] { "开始跳帧" });
		if (videoView != null) {
			videoView.skipForward();
		}
		liveHandler.removeMessages(9);
		liveHandler.sendMessageDelayed(liveHandler.obtainMessage(9), 10 * 1000);
	}

	public void hideOperationTipLater() {
		// Each touch release, from dispatchTouchEvent, hides the tip and restarts a 300-second
		// timer, so the tip returns after five minutes without one.
		liveHandler.removeMessages(10);
		liveHandler.sendEmptyMessageDelayed(10, 300 * 1000);

		operationTipImage.setVisibility(View.GONE);
	}

	public void showOperationTip() {
		if (UserSession.getFlag(this,
				"channel_live_chat")) {
			operationTipImage.setVisibility(View.VISIBLE);
		}
	}

	public void scheduleMitaoDetailsHide() {
		// Replaces any pending hide, so reopening the details gives another full 10 seconds.
		liveHandler.removeMessages(11);
		liveHandler.sendEmptyMessageDelayed(11, 10 * 1000);
	}

	public void hideMitaoDetails() {
		mitaoDetailsLayout.setVisibility(View.GONE);
	}

	public void startMitaoBlink() {
		// Re-posting code 12 restarts the blink every 60 seconds until stopMitaoBlink removes the
		// message and clears the animation.
		liveHandler.removeMessages(12);
		liveHandler.sendEmptyMessageDelayed(12, 60 * 1000);

		mitaoImage.startAnimation(AnimationUtil.blink());
	}

	public void stopMitaoBlink() {
		liveHandler.removeMessages(12);
		mitaoImage.clearAnimation();
	}

	public void hideMitaoImages() {
		// matureImage and bigPeachImage are both set in initMitaoPlan, so checking one covers
		// both.
		if (matureImage != null) {
			matureImage.setVisibility(View.GONE);
			bigPeachImage.setVisibility(View.GONE);
		}
	}

	public void updatePlanProgress() {
		// Current values are the server value plus the cached contribution; peachVo must already
		// be set, which onCreate ensures.
		int renqiCurrent = renqiCount + peachVo.getCurrentRenqi();
		int meiliCurrent = meiliCount + peachVo.getCurrentMeili();
		int nymphCurrent = nymphCount + peachVo.getCurrentNymph();

		
		/* 人气值的进度*/
		float a = (float) (peachVo.getLevelRenqi() == 0 ? 0 : renqiCurrent)
				/ peachVo.getLevelRenqi();
		popularityProgress.setProgress((int) (a * 100));
		popularityValue.setText(String.format(
				getString(R.string.mitao_plan_proportion),
				String.valueOf(renqiCurrent),
				String.valueOf(peachVo.getLevelRenqi())));

		/* 魅力值的进度*/
		float b = (float) (peachVo.getLevelMeili() == 0 ? 0 : meiliCurrent)
				/ peachVo.getLevelMeili();
		charmProgress.setProgress((int) (b * 100));
		charmValue.setText(String.format(
				getString(R.string.mitao_plan_proportion),
				String.valueOf(meiliCurrent),
				String.valueOf(peachVo.getLevelMeili())));

		/* 仙女值的进度*/
		float c = (float) (peachVo.getLevelNymph() == 0 ? 0 : nymphCurrent)
				/ peachVo.getLevelNymph();
		nymphProgress.setProgress((int) (c * 100));
		nymphValue.setText(String.format(
				getString(R.string.mitao_plan_proportion),
				String.valueOf(nymphCurrent),
				String.valueOf(peachVo.getLevelNymph())));

		int subValue;
		// Below level 6, the gap is based on charm until charm is full, then on popularity. With
		// charm 80 + 10 < 100, the gap is the server gap minus 10.
		if (peachVo.getLevel() < 6) {//比如0,1,2,3,4,5（没到仙女阶段）
			if (meiliCurrent < peachVo.getLevelMeili()) {
				subValue = peachVo.getNextLevelExpSubstract() - meiliCount;
			} else if (renqiCurrent < peachVo.getLevelRenqi()) {
				subValue = peachVo.getNextLevelExpSubstract() - renqiCount;
			} else {
				subValue = 0;
			}
		} else {//仙女阶段
			subValue = peachVo.getNextLevelExpSubstract() - nymphCount;
		}

		// A negative gap, once the cached contribution passes it, shows as 0.
		subValue = subValue < 0 ? 0 : subValue;

		// 提升至仙女的差值
		differenceValue.setText(HtmlTextUtil.formatDifference(String.format(
				getString(R.string.mitao_plan_difference_value),
				String.valueOf(subValue))));

		/* 达到最大成长值的时候保持在成长经验值的最大 */
		if (meiliCurrent >= peachVo.getLevelMeili()) {
			meiliCurrent = peachVo.getLevelMeili();
		}
		if (renqiCurrent >= peachVo.getLevelRenqi()) {
			renqiCurrent = peachVo.getLevelRenqi();
		}
		if (nymphCurrent >= peachVo.getLevelNymph()) {
			nymphCurrent = peachVo.getLevelNymph();
		}

		int result;
		// Below level 6, the result is capped charm plus capped popularity: a charm of 110 capped
		// to 100, plus 50, makes 150, and 150 of a 200 total shows 75. At 6 and above, only the
		// nymph value counts.
		if (peachVo.getLevel() < 6) {
			result = meiliCurrent + renqiCurrent;
			layout5Level.setVisibility(View.VISIBLE);
			layout6Level.setVisibility(View.GONE);
		} else {
			result = nymphCurrent;
			layout5Level.setVisibility(View.GONE);
			layout6Level.setVisibility(View.VISIBLE);
		}

		NSLogUtils.d(new Object[] { "结果", Integer.valueOf(result),
				Integer.valueOf(peachVo.getLevel()) });

		float d = (float) (peachVo.getLevelExp() == 0 ? 0 : result)
				/ peachVo.getLevelExp();
		differenceProgress.setProgress((int) (d * 100));
		differenceProportionValue.setText(String.format(
				getString(R.string.mitao_plan_proportion),
				String.valueOf(result),
				String.valueOf(peachVo.getLevelExp())));

		/* 达到上限并且仙桃未成熟时通知子类 */
		if (result >= peachVo.getLevelExp()
				&& !"y".equals(peachVo.getIsNymphRipe())) {
			// Fires on every call whose result has reached the total while the nymph is not ripe,
			// so the subclass hook may be called more than once.
			onNymphReady();
		}
	}

	public void recordShare() {
		// Sends uid, token, room and the stored shareType; a failed request is ignored, and parse
		// errors in the reply are only logged.
		String uid = PreferenceHelper.get(this)
				.getString("uid");
		String accessToken = UserSession.get(this)
				.getToken();
		ApiManager.getInstance(this).sendShareRecord(uid, accessToken,
				roomId, shareType, new RequestCallback() {
					@Override
					public void onFailed() {

					}

					@Override
					public void onSuccess(Object... data) {
						try {
							NSLogUtils.d(new Object[] { "记录分享成功,shareType=",
									Integer.valueOf(shareType) });
							Result result = (Result) JsonUtil.parseJSonObject(
									Result.class, (String) data[0]);
						} catch (Exception e) {
							NSLogUtils.e(e.getMessage());
						}

					}
				});
	}

	public void refreshCountdownText() {
		try {
			// 125 seconds gives 2 and 5, shown as 02:05; both fields are padded to two digits, and
			// 6000 seconds shows as 100:00.
			int minutes = countdownSeconds / 60;
			int seconds = countdownSeconds % 60;

			String m = minutes + "";
			String s = seconds + "";

			if (minutes < 10) {
				m = "0" + minutes;
			}

			if (seconds < 10) {
				s = "0" + seconds;
			}
			redPackageRainTime.setText(m + ":" + s);
		} catch (Exception e) {
			NSLogUtils.e(e.getMessage());
		}
	}

	public void setMedals(List<DecoratePackageVo> result) {
		// A null list is ignored and the current medals stay.
		if (result != null) {
			this.medals = result;
			medalAdapter.dataChange(medals);
		}
	}

	public void fetchLiveInfo(String roomId) {
		// First run by code 19, five seconds after onCreate. A failure retries after 30 seconds; a
		// success does not schedule another call.
		ApiManager.getInstance(this).fetchRoomInfo(roomId,
				new RequestCallback() {
					@Override
					public void onFailed() {
						liveHandler.sendEmptyMessageDelayed(19, 30 * 1000);
					}

					@Override
					public void onSuccess(Object... data) {
						try {
							String json = (String) data[0];
							Result result = (Result) JsonUtil.parseJSonObject(
									Result.class, json);
							NSLogUtils.d(new Object[] { json });
							if (result != null && result.status == 0) {
								Live live = (Live) JsonUtil.parseJSonObject(
										Live.class, json);
								if (live != null) {
									countdownSeconds = live
											.getRedPackCountdown();
									// The countdown and mask start only when the seconds are
									// positive and the in-use flag is "y".
									if (countdownSeconds > 0
											&& "y".equals(live
													.getRedPackCountdownInuse())) {// 显示
										liveHandler
												.sendEmptyMessageDelayed(20,
														1 * 1000);

										redPackageRainImage
												.setVisibility(View.VISIBLE);
										redPackageRainTime
												.setVisibility(View.VISIBLE);

										redPackageRainImage.stopMaskAnim();
										redPackageRainImage
												.setMaskAnimDuration(countdownSeconds * 1000);
										redPackageRainImage.startMaskAnim();

										refreshCountdownText();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 请求签到信息
	 * 
	 * @param showResult
	 *            true：弹出日历框，false：不显示；
	 */
	public void requestPunchRecord(final boolean showResult) {
		String uid = PreferenceHelper.get(this)
				.getString("uid");
		String token = UserSession.get(this)
				.getToken();
		// Sends the request only with a non-empty uid and token and a logged-in session; otherwise
		// nothing happens and punchPending stays true.
		if (StringUtils.areNotEmpty(uid, token)
				&& UserSession.get(this)
						.isLoggedIn()) {
			ApiManager.getInstance(this).requestPunch(uid, roomId, token,
					showResult, new RequestCallback() {
						@Override
						public void onFailed() {
							try {
								if (showResult) {
									// With showResult true, a failed request updates the calendar
									// dialog's state; a silent request does nothing on failure.
									calendarFragment.c(false);
									calendarFragment.b(true);
								}
							} catch (Exception e) {
								NSLogUtils.e(e.getMessage());
							}
						}

						@Override
						public void onSuccess(Object... data) {
							try {
								if (showResult) {
									calendarFragment.c(false);
								}
								String json = (String) data[0];
								Result result = (Result) JsonUtil.parseJSonObject(
										Result.class, json);
								if (result != null) {
									if (result.status == 0) {
										UserPunchRecordVo record = (UserPunchRecordVo) JsonUtil
												.parseJSonObject(
														UserPunchRecordVo.class,
														json);

										if (record != null) {
											// With showResult true, the record's days, intimacy
											// and dates go to the calendar, and an unclocked day
											// also shows a toast. A silent request posts the hint
											// to chat only when not yet clocked in.
											boolean punched = "y".equals(record
													.getIsClock());
											try {
												if (showResult) {
													calendarFragment.a(
															record.getSumDay(),
															record.getIntimacy(),
															record.getDataList());
													calendarFragment.a(punched);
													if (!punched) {
														showToast(getString(R.string.clock_no_hint));
													}
												} else if (chatFragment != null
														&& !punched) {
													chatFragment
															.addSystemMessage(getString(R.string.clock_no_hint));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

									} else if (result.status == 3109) {
										try {
											if (showResult) {
												showToast(result.decr);
											} else if (chatFragment != null) {
												chatFragment.addSystemMessage(getString(R.string.clock_no_hint));
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										if (showResult) {
											showToast(result.decr);
										}
									}
								}
								// Cleared after any response that parses without throwing, even a
								// non-zero status.
								punchPending = false;
							} catch (Exception e) {
								NSLogUtils.e(e.getMessage());
							}
						}
					});
		}
	}

	@Override
	public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
		// The key's action is not checked, so both the down and the up event collapse; the flag
		// makes the second call a no-op. The activity fragment is told of the press, and the event
		// still continues.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onCollapseRequested();
			if (act2LiveFragment != null) {
				act2LiveFragment.setBackPressed(true);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only releases restart the operation-tip timer; other touch actions pass straight
		// through.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				hideOperationTipLater();
				break;
			default:
				break;
		}

		return super.dispatchTouchEvent(ev);
	}

	public abstract void onVideoViewClick();

	public abstract void requestAttention(int type);

	public void onVisibilityToggled(boolean show) {

	}

	public void switchTab(int tabIndex) {
		// Hides the current fragment, adds the target the first time it is needed, and shows it.
		// The activity and scoreboard fragments are not added in onCreate, so they first appear
		// here. commitAllowingStateLoss lets this run from onRestoreInstanceState without
		// throwing.
		selectedTab = tabIndex;
		if (currentTab != selectedTab) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTab]);
			if (!fragments[selectedTab].isAdded()) {
				trx.add(R.id.main_content,
						fragments[selectedTab]);
			}
			trx.show(fragments[selectedTab])
					.commitAllowingStateLoss();
		}

		// Runs even when the tab is unchanged, so reselecting a tab still refreshes it: activity
		// tool counts, the first viewer page, the private-chat marker and adapter, or the chat
		// messages.
		tabViews[currentTab].setSelected(false);
		tabViews[selectedTab].setSelected(true);
		currentTab = selectedTab;

		if (currentTab == 2 && act2LiveFragment != null) {
			// 活动界面
			act2LiveFragment.reloadToolCounts();
		}

		if (currentTab == 4 && viewerFragment != null) {
			// 观众界面
			viewerFragment.reloadFirstPage(false);
		}

		if (currentTab == 1) {
			pChatPointView.setVisibility(View.GONE);
			pChatFragment.refreshAdapter();
		}
		if (currentTab == 0) {
			chatFragment.refreshMessages();
		}

	}

	/**
	 * 软键盘是否可见
	 * 
	 * @param visible
	 */
	@Override
	public void onInputVisibilityChanged(boolean visible) {

		// When the keyboard closes on the chat tab while the controls are hidden, the controls
		// come back with their 3-second hide.
		if (!visible && !controlsVisible && currentTab == 0) {
			showControls();
		}
	}

	@Override
	public void setViewerCount(int viewerCount) {
		// 观众数量显示
		tabViews[4].setText(String.format(
				getString(R.string.live_sViewerChild_viewer), String.valueOf(viewerCount)));
	}

	/**
	 * 加载进度条消失或显示
	 * 
	 * @param isShow
	 */
	public void toggleProgressBar(boolean isShow) {
		// progressBar is set together with progressBarLayout in initProgressBar, so checking the
		// layout covers both; hiding also clears both animations.
		try {
			if (progressBarLayout != null) {
				progressBarLayout
						.setVisibility(isShow ? View.VISIBLE : View.GONE);
				progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
				if (!isShow) {
					progressBarLayout.clearAnimation();
					progressBar.clearAnimation();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract void onNymphReady();

	public abstract void onLoginRequired();

	public abstract void onPeachHarvest();

	public abstract void onFragmentExpanded();

	public abstract void onFragmentCollapsed();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, including the profile screen's code 0, is passed on to shareHelper after
		// the superclass handles it.
		super.onActivityResult(requestCode, resultCode, data);

		shareHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Tab ids set the target tab, and the activity tab also sets the "isShowActRedPoint" flag.
		// Other ids, such as back and medal-more, leave selectedTab as it was, so switchTab just
		// refreshes the current tab.
		super.onClick(v);

		switch (v.getId()) {
			case R.id.live_act:// 活动
				selectedTab = 2;
				UserSession.setFlag(this, "isShowActRedPoint", true);
				onUiToggled(false);
				break;
			case R.id.live_chat:// 聊
				selectedTab = 0;
				break;
			case R.id.live_pChatMe:// 聊我
				selectedTab = 1;
				break;
			case R.id.live_scoreboard:// 计分板
				selectedTab = 3;
				break;
			case R.id.live_viewer:// 观众
				selectedTab = 4;
				break;
			default:
				break;
		}
		onVisibilityToggled(false);
		switchTab(selectedTab);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters. The display options must exist before views load images. The extras are
		// read before reportAnchorInfo and the views. liveHandler is created before
		// initVideoPlayer and the tips post to it. updatePeachPlan runs after initMitaoPlan
		// because it touches those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		onContentViewCreated();
		initDisplayOptions();

		this.appPackage = ChannelUtil
				.getAppPackage(getApplicationContext());

		// 保持直播间长亮
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The wake lock is created and acquired here; releaseResources releases it if
		// present.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "okTagVideo");
		wakeLock.acquire();

		// A banner height of 30 dp, converted to pixels for this device.
		bannerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, YUnitUtil.dipToPx(
				this, 30.0F));
		roomId = getIntent().getStringExtra("roomId");
		targetId = getIntent().getStringExtra("targetId");
		attentionCount = getIntent().getIntExtra("attentionCount", 0);
		attention = getIntent().getIntExtra("isAttention", 0);
		avatarUrl = getIntent().getStringExtra("avatar");
		userLevel = getIntent().getStringExtra("targetUserlevel");
		anchorLevel = getIntent().getStringExtra("targetAnchorlevel");

		reportAnchorInfo();

		// The same owner check as checkOwnership, done before the views exist, so initChildViews's
		// updateAttentionVisibility already sees the forced attention.
		String uid = PreferenceHelper.get(this)
				.getString("uid");
		if (MelritiaApplication.getInstance().roomOwners
				.containsKey(targetId)
				&& uid.equals(MelritiaApplication
				.getInstance().roomOwners.get(targetId))) {
			attention = 1;
		}

		liveHandler = new LiveHandler(this);

		readScreenSize();

		initVideoPlayer();

		initChildViews();

		onViewsInitialized();

		initProgressBar();

		setupLayoutRules();

		initViews();

		initMitaoTip();

		initMitaoPlan();

		setLayoutAnimations();

		updatePeachPlan(new PeachVo());

		chatFragment = ChatFragment.newInstance(2, roomId, targetId,
				getIntent().getStringExtra("nikename"), userLevel,
				anchorLevel, avatarUrl);
		act2LiveFragment = Act2LiveFragment.newInstance(targetId, roomId,
				anchorLevel);
		scoreboardFragment = AllScoreboard2LiveFragment.newInstance(
				targetId, roomId);
		viewerFragment = Viewer2LiveFragment.newInstance(targetId, roomId);
		pChatFragment = PChatFragment.newInstance(roomId, targetId,
				getIntent().getStringExtra("nikename"), userLevel,
				anchorLevel, avatarUrl);

		fragments = new Fragment[] { chatFragment, pChatFragment,
				act2LiveFragment, scoreboardFragment, viewerFragment };

		// Only chat, private chat and viewers are added here, with chat shown; switchTab adds the
		// rest when they are first selected.
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.main_content, chatFragment)
				.add(R.id.main_content, pChatFragment)
				.add(R.id.main_content, viewerFragment).hide(pChatFragment)
				.hide(viewerFragment)
				.show(chatFragment).commit();

		showControls();

		registerHomeKeyReceiver();

		initCustomService();

		actShowFragment = ActShowFragment.newInstance(roomId, targetId,
				anchorLevel);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.live_act_showLayout, actShowFragment)
				.show(actShowFragment).commit();

		// Starts the one-minute refresh loop after 2 seconds and shows the loading bar until the
		// subclass hides it.
		liveHandler.sendEmptyMessageDelayed(17, 2000);

		toggleProgressBar(true);

		initCalendar(savedInstanceState);

		initShareHelper();

		// shareHelper needs the saved state and launch intent so that a share in progress can
		// resume.
		shareHelper.onCreate(savedInstanceState, getIntent(), this);

		initRedPackageRain();

		liveHandler.sendEmptyMessageDelayed(19, 5 * 1000);

		registerWxShareReceiver();
	}

	@Override
	protected void onDestroy() {
		// Teardown runs after the superclass; reportAnchorInfo runs again so the stored record
		// carries the final attention values.
		super.onDestroy();
		releaseResources();
		reportAnchorInfo();
		shareHelper.release();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		shareHelper.onNewIntent(intent, this);
	}

	@Override
	protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		// Switches to the saved tab before the superclass restores the rest; the fragments already
		// exist from onCreate.
		switchTab(savedInstanceState.getInt("position"));
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the tab index, under "position", and the calendar state are written here.
		outState.putInt("position", currentTab);

		saveCalendarState(outState);
	}

	public abstract void onPeriodicRefresh();

	public abstract void onRetryLoad();

	public abstract void showLoginDialog();

	public abstract void onReplayRequested();

	public void releaseResources() {
		// Removes every known code, then removeCallbacksAndMessages(null) clears whatever else is
		// queued. The wake lock is released once and nulled, and both receivers are unregistered
		// with their errors caught.
		IjkMediaPlayer.native_profileEnd();
		if (liveHandler != null) {
			liveHandler.removeMessages(1);
			liveHandler.removeMessages(2);
			liveHandler.removeMessages(10);
			liveHandler.removeMessages(11);
			liveHandler.removeMessages(8);
			liveHandler.removeMessages(9);
			liveHandler.removeMessages(13);
			liveHandler.removeMessages(14);
			liveHandler.removeMessages(15);
			liveHandler.removeMessages(16);
			liveHandler.removeMessages(17);
			liveHandler.removeMessages(18);
			liveHandler.removeMessages(19);
			liveHandler.removeMessages(20);
			liveHandler.removeMessages(22);

			liveHandler.removeCallbacksAndMessages(null);
		}

		try {
			if (wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		unregisterHomeKeyReceiver();

		unregisterWxShareReceiver();
	}

	/**
	 * Static and holding the activity through a WeakReference, so delayed messages such as the
	 * two-hour code 16 do not keep a finished activity reachable; once it is collected, messages
	 * are dropped.
	 */
	private static class LiveHandler extends Handler {
		WeakReference<LiveSuperBaseActivity> activityRef;

		public LiveHandler(LiveSuperBaseActivity activity) {
			activityRef = new WeakReference<LiveSuperBaseActivity>(
					activity);

		}

		@Override
		public void handleMessage(Message msg) {
			LiveSuperBaseActivity activity = activityRef.get();

			if (activity != null) {
				// Each code calls one activity method. Several of them, such as 1, 2, 12, 13, 14,
				// 15, 16, 17 and 20, are re-posted by the method they call or by its partner,
				// forming the timer loops.
				switch (msg.what) {
					case 1:
						activity.hideControls();
						break;
					case 2:
						activity.resetChatTimer();
						break;
					case 8:// 开始跳帧
						activity.startVideoSkip();
						break;
					case 9:// 尝试重新加载视频
						activity.retryPlay();
						break;
					case 10:
						activity.showOperationTip();
						break;
					case 11:// 隐藏蜜桃详情
						activity.hideMitaoDetails();
						break;
					case 12:// 开始闪动
						activity.startMitaoBlink();
						break;
					case 13:// 显示提示
						activity.showMitaoTip();
						break;
					case 14:
						activity.hideCustomServiceShortly();
						break;
					case 15:
						activity.hideCustomServiceLong();
						break;
					case 16:
						activity.scheduleMitaoRefresh();
						break;
					case 17:
						activity.refreshPeriodically();// 信息定时刷新
						break;
					case 18:
						activity.onIdleTick();
						break;
					case 19:
						activity.fetchLiveInfo(activity.roomId);
						break;
					case 20:// 红包倒计时
						activity.tickCountdown();
						break;
					case 22:
						activity.onRetryLoad();
						break;
					default:
						break;
				}
			}
		}
	}

}
