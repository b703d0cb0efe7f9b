/*
 * Plays the overlay effects of a live room: gift animations, chest prompts, guard and upgrade
 * banners, reward animations, snow and meteor effects, scrolling horn notices and combo gift
 * cards. Most event kinds keep a list as a queue: enqueueing starts playback only when the list
 * was empty, the head stays in the list while it shows, and a finishing step removes it and
 * usually shows the next 500 ms later. Finishing steps run from animation callbacks, delayed
 * Handler posts or numbered TimerHandler messages. Frame animations are decoded from files under
 * the app's files directory, and count gifts move as bitmaps on an FPSSurfaceView.
 */
package com.cn.melritia.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cn.welnetec.FPSSurfaceView;
import com.cn.welnetec.entity.GoalPoint;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.dialog.DialogAskOpenChest;
import com.cn.melritia.entity.ChildViewVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.SysConfigVo;
import com.cn.melritia.entity.im.Chat2LuckyGift;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.Chest;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.listener.OnAnimCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.AnimationUtils;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.cache.YCacheUtils;
import com.cn.melritia.widget.EnterHintView;
import com.cn.melritia.widget.MTMatureView;
import com.cn.melritia.widget.SingleAvatarEffectsView;
import com.cn.melritia.widget.meteor.MeteorSurfaceView;
import com.cn.melritia.widget.snowfall.OneGiftView;
import com.cn.melritia.widget.snowfall.SnowView;
import com.cn.bravatix.custom.view.StrokeTextView;
import com.cn.bravatix.util.YUnitUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import android.graphics.BitmapFactory;
import com.cn.welnetec.DisplayObject;
import com.cn.welnetec.animator.TweenAnimator;
import com.cn.welnetec.callback.AnimCallBack;
import com.cn.welnetec.drawer.BitmapDrawer;
import com.cn.welnetec.util.AlgorithmUtil;
import com.cn.welnetec.util.ConvertUtil;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.helper.anim.util.AssetLocalAnimUtil;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharePreferenceMarginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.util.TimerTask;
import android.graphics.PointF;
import com.cn.welnetec.easing.Ease;
import com.cn.melritia.widget.snowfall.Random;
import java.util.Iterator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.ScaleAnimation;
import com.cn.melritia.entity.ZipInfo;
import com.cn.melritia.util.DecodeUtils;
import com.cn.melritia.util.FileUtils;
import com.cn.melritia.widget.BFestival.BFestivalBaseView;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import com.cn.melritia.util.SpannableUtils;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import com.cn.melritia.entity.im.Chat2UserUpGrade;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import android.animation.AnimatorSet;
import com.cn.melritia.custom.YHtml;
import com.cn.melritia.entity.NewEnterRoomEffectVo;
import com.cn.melritia.entity.TeamMedalVo;
import com.cn.melritia.entity.im.Chat2Act;
import com.cn.melritia.entity.im.Chat2Content;
import com.cn.melritia.entity.im.Chat2MsgCustom;
import com.cn.melritia.entity.im.Chat2Valentines;
import com.cn.melritia.entity.im.ChatHorn;
import com.cn.melritia.entity.im.UserDecorate;
import com.cn.melritia.util.HtmlImageGetter;
import com.cn.melritia.util.HtmlImageGetterSrcATop2Text;
import com.cn.melritia.util.Reflect2LevelPopularityUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import android.media.AudioManager;
import android.os.Message;
import com.cn.melritia.entity.im.Chat2BetweenUserGiveGift;
import com.cn.melritia.entity.im.Chat2Image;
import com.cn.melritia.entity.im.Chat2MultipleAct;
import com.cn.melritia.entity.im.Chat2PublicRoll;
import com.cn.melritia.helper.BeeAndVibrateHelper;
import com.cn.bravatix.util.HandlerUtil;
import java.lang.ref.WeakReference;

/**
 * Holds every queue and view reference as instance fields. View fields stay null until
 * onCreateView binds them, while the lists, sound pool, handler and layout params are built
 * earlier in onCreate or in field initialisers.
 */
public class AnimFragment extends YFragmentV4 {
    private static final String TAG = "AnimFragment";

    /**
     * Despite its name, holds the "roomId" argument; openChest sends it to the server as the room
     * of the chest being opened.
     */
    private String chestId;
    /**
     * Compared with sender ids in the horn builders to tell whether a message comes from this
     * room's anchor.
     */
    private String anchorUserId;


    /**
     * Pair returned by ScreenResolution; the code uses first as the horizontal extent (copied to
     * screenWidth and animState) and second as the vertical one (screenHeight, pendingCount and
     * the launch-angle bands in randomLaunchAngle).
     */
    private Pair<Integer, Integer> screenSize;
    /**
     * Despite its name, holds screenSize.first; the horn bar and the enter hint sit at three
     * quarters of it plus a dp offset, and showScrollNotice slides horn text in from this x
     * position.
     */
    public int animState;

    /**
     * Holds screenSize.second, copied in onCreate.
     */
    public int pendingCount;

    /**
     * Receives the "anchorType" argument (the isDecLive value of newInstance) in onCreate.
     */
    public int frameCounter;

    /**
     * Set by onStop and read by onResume: true means surface drawing was stopped, so a resume with
     * gifts still queued restarts it, or replays the head gift when the surface is empty.
     */
    private boolean isMeteorShowing = false;

    //Chest相关
    private LinearLayout chestExplainLayout;          //宝箱的滑出滑入view
    private ImageView chestImage;
    private TextView countdownText;
    private ImageView chestImageView;                     //宝箱图片
    private LinearLayout chestLayout;
    /**
     * The head is the chest on screen; enqueueChest adds copies, while advanceChestQueue and the
     * dialog's cancel path remove the head.
     */
    private List<Chest> chestList;                          //宝箱队列

    private FrameLayout chestFrame;                   //宝箱布局
    private ImageView chestBgImage;

    //在宝箱里显示
    private int[] numberDrawables = {R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4, R.drawable.num_5,
            R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9};
    /**
     * One WRAP_CONTENT params object shared by every digit ImageView that createNumberImage builds
     * for the chest count.
     */
    private LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    //滑出滑入动画
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Runs after the slide-in of a special chest; when it ends the explain layout fades out
     * through outAnimation, so the sequence is slide in, marquee, fade out.
     */
    private ObjectAnimator marqueeAnimator;
    /**
     * Runs for chests whose type is not special; its end re-enables the chest and, 2 s later,
     * hides it and calls advanceChestQueue, so these chests leave without a tap.
     */
    private ObjectAnimator floatAnimator;

    private FrameLayout carouselLayout;
    /**
     * Shared counter for the surface animations: animateGiftRow and floatGiftSequence count up
     * from it as the next goal-point index, while scheduleWave, floatGiftUp and startSnowfall
     * count it down as the number of launches left. showGiftCountAnim sets it before each run.
     */
    int animCounter = 20;
    private OneGiftView oneGiftView;
    /**
     * Flying-icon views keyed by toString(); obtainChildView reuses an entry whose isUsing is
     * false, and the OneGiftView callbacks flip isUsing and put the entry back.
     */
    private HashMap<String, ChildViewVo> childViewPool;

    private RelativeLayout seriesGiftLayout;

    /**
     * Gift queue: the head is the gift currently animating; clearGiftGroup, advanceQueue and the
     * failure paths remove it and start the next.
     */
    private List<MsgData> msgQueue;
    /**
     * Guard banner queue; advanceMsgQueue drains it, triggered by message 22 seven seconds after
     * each banner starts.
     */
    private List<MsgData> msgList;
    /**
     * Surface on which count gifts are drawn as DisplayObject children; when the last child is
     * removed, the callbacks schedule message 3.
     */
    FPSSurfaceView surfaceView;
    /**
     * Target positions for the current count-gift animation, replaced by showGiftCountAnim
     * according to the gift number; every surface launcher makes one object per point.
     */
    private List<GoalPoint> goalPoints;
    private List<GoalPoint> extraGoalPoints;
    private YCacheUtils cacheUtils;
    private int positionX;
    private int positionY;
    /**
     * At most one repeating Timer exists at a time: each launcher creates one only when this is
     * null and nulls it after cancelling, so calls made from a tick reuse the running Timer.
     */
    private Timer timer;

    private ImageView animImageView;
    private ImageView avatarAnimView;
    private ImageView primaryAnimView;

    private ImageView imageTop;
    private ImageView imageTopBg;
    private TextView textTop;
    private boolean isGoldShowing = false;
    private String specialEffectId = "33";
    boolean isEffectPlaying = false;

    /**
     * Despite its name, holds the x coordinate startSnowfall picked for its current launch; the
     * delayed fan-out reads it back.
     */
    float baseScale = 100f;

    private FrameLayout giftAnimFrame;
    private ImageView giftAnimImage;
    private Animation giftAnimation;

    private StrokeTextView goldText;
    private FrameLayout goldFrame;

    private StrokeTextView explainNameText;
    private StrokeTextView explainRewardText;
    private StrokeTextView explainHint1Text;
    private StrokeTextView explainHint2Text;

    /**
     * Reward animation queue; the head stays on screen until hideGiftAnim removes it.
     */
    private List<Chat2LuckyGift> pendingGifts = new ArrayList<>();
    /**
     * Gold reward queue; the head is removed when the shared goldAnim ends.
     */
    private List<Chat2LuckyGift> goldQueue = new ArrayList<>();

    private ImageView extraImage;

    /**
     * Layout params for effectText, one per effect banner, built once in initLayoutParams with
     * fixed dp sizes and top margins and reused every time that effect shows.
     */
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
     * Started only for gifts whose type is 6 (see showMeteor) and stopped by message 21.
     */
    private MeteorSurfaceView meteorView;

    /**
     * Horn notice queue; the head is the text scrolling now, removed by onHornFinished when
     * message 11 fires.
     */
    private List<MsgData> scrollNoticeQueue = new ArrayList<>();
    private String[] textColors = {"#ffffff", "#0119ff", "#fcff00"};

    private SingleAvatarEffectsView avatarEffectsView;

    //飘雪
    private SnowView snowView;
    /**
     * Effect queue for showGiftEffect; message 10 moves it on through showRedPacket and
     * playNextEffect.
     */
    private List<MsgData> effectQueue;

    private LinearLayout hornLayout;
    private TextView hornMsgView;
    private LinearLayout hornMarqueeLayout;
    private RelativeLayout.LayoutParams hornLayoutParams;
    boolean isHornPlaying = false;
    boolean isEnterPlaying = false;

    private MTMatureView mtMatureView;

    /**
     * Upgrade banner queue; message 1000, sent 5 s after fillUpgradeView, moves it on.
     */
    private List<MsgData> upgradeQueue;
    private ImageView upgradeCenterBg;
    private TextView upgradeTopDes;
    private ImageView upgradeCenterImage;
    private TextView upgradeBottomDes;
    private RelativeLayout upgradeRoot;
    private RelativeLayout upgradeOldRoot;
    private RelativeLayout upgradeNewRoot;
    private TextView effectText1;
    private ImageView leftIcon;
    private ImageView newCenterImage;
    private ImageView newCenterBg;
    private TextView newTopDes;

    private RelativeLayout bannerLayout;
    private ImageView effectImage;
    private TextView countText;

    private boolean isFirstEnter = true;
    private int enterCount = 0;
    private SoundPool soundPool;
    /**
     * Maps the four sound keys to the sample ids SoundPool.load returned in initSoundPool.
     */
    private Map<String, Integer> soundIdMap;

    private List<MsgData> markMsgQueue = new ArrayList<>();
    private String markTag = "MARK";

    /**
     * The host activity, cast in onAttach; horn clicks, red packets and the rocket cue are
     * reported through it.
     */
    private OnAnimCallback animCallback;

    private EnterHintView enterHintView;


    /**
     * Packs the arguments under the keys onCreate reads back: chestId travels as "roomId" and is
     * later sent as the room when a chest opens, and isDecLive is stored as "anchorType" and ends
     * up in frameCounter.
     */
    public static AnimFragment newInstance(String chestId, String anchorUserId, int isDecLive) {
        AnimFragment animFragment = new AnimFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", chestId);
        bundle.putString("anchorId", anchorUserId);
        bundle.putInt("anchorType", isDecLive);
        animFragment.setArguments(bundle);
        return animFragment;
    }

    /**
     * Single Handler for all numbered messages; created in onCreate before anything posts to it
     * and emptied in onDestroy.
     */
    public TimerHandler timerHandler;

    /**
     * Fails fast with a ClassCastException when the activity does not implement OnAnimCallback,
     * because several paths call animCallback without a null check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            animCallback = (OnAnimCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现回调接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chestId = getArguments().getString("roomId");
        anchorUserId = getArguments().getString("anchorId");
        frameCounter = getArguments().getInt("anchorType");
        YLogUtil.logE("ActShowFragment", chestId, anchorUserId, frameCounter);
        // Screen size is read before onCreateView, because initChestViews, initHornViews and
        // initEnterHint position views from it.
        screenSize = ScreenResolution.getScreenSize(getActivity());

        pendingCount = screenSize.second;
        animState = screenSize.first;
        // Created before any init method, so later posts find a handler; it holds only a weak
        // reference to this fragment.
        timerHandler = new TimerHandler(this);
        childViewPool = new HashMap<>();
        upgradeQueue = new ArrayList<>();
        msgList = new ArrayList<>();

        // imageOptions must exist before any avatar or gift image is loaded with it.
        initImageOptions();

        initLists();
        // SoundPool loads the four samples asynchronously; the listener registered there only logs
        // progress.
        initSoundPool();

        // Needs a context, which exists here because onAttach has already run.
        initLayoutParams();

        // Preloading is posted 100 ms later instead of running inside onCreate; an
        // IllegalStateException thrown while preloading is logged rather than propagated.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    preloadGiftImages();

                } catch (IllegalStateException e) {
                    YLogUtil.logE(e.getMessage());
                }
            }
        }, 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews2 must run before any gift playback, because it assigns the alias fields
        // (bottomImage, primaryAnimView and others) that startGiftAnim and the act animations use.
        View view = inflater.inflate(R.layout.layout_act_show, container, false);
        initChestViews(view);

        initViews(view);
        initViews2(view);

        initMatureView(view);

        initRewardViews(view);

        bindUpgradeViews(view);

        initGuardViews(view);

        initSnowView(view);

        bindMeteorView(view);

        initHornViews(view);

        initSeriesLayout(view);

        initEnterHint(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs the elapsed time since startFragmentTime as the initialisation time.
        long t2 = System.currentTimeMillis();

        YLogUtil.logE(TAG, "初始化时间", t2 - startFragmentTime);
    }

    private DisplayImageOptions imageOptions;

    /**
     * 初始化图片加载的公共部分
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_user_default).showImageForEmptyUri(R.drawable.icon_user_default)
                .showImageOnFail(R.drawable.icon_user_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer()).build();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            int giftCount = msgQueue.size();
            // isMeteorShowing is set only by onStop, so this runs only on a resume after a stop
            // with gifts still queued; if objects remain on the surface its ticking resumes,
            // otherwise the head gift starts again from the beginning.
            if (isMeteorShowing && giftCount > 0) {
                YLogUtil.logD("mFpsSurfaceView==onResume", giftCount);
                isMeteorShowing = false;
                if (surfaceView.getChildrenSize() > 0) {
                    YLogUtil.logD("mFpsSurfaceView==onResume==tickStart");
                    surfaceView.tickStart();
                } else {
                    YLogUtil.logD("mFpsSurfaceView==onResume==checkGiftAnimMode");
                    playGiftAnim(msgQueue.get(0));
                }
            }
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        YLogUtil.logD("onStop");
        try {
            // Records that surface drawing was stopped, so onResume knows to restart it.
            isMeteorShowing = true;
            if (surfaceView != null) {
                surfaceView.tickStop();
            }
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YLogUtil.logD("onDestroy");
        if (timerHandler != null) {
            timerHandler.removeMessages(3);
            timerHandler.removeMessages(5);
            timerHandler.removeMessages(11);
            timerHandler.removeMessages(10);
            timerHandler.removeMessages(21);
            timerHandler.removeMessages(9);
            timerHandler.removeMessages(1000);
            timerHandler.removeMessages(104);
            // removeCallbacksAndMessages(null) drops every pending message and posted Runnable of
            // this handler, covering the codes removed one by one above it as well.
            timerHandler.removeCallbacksAndMessages(null);
        }
        // Cancelling the Timer stops any repeating launcher task of the surface animations.
        if (timer != null) {
            timer.cancel();

            timer = null;
        }
        if (surfaceView != null) {
            surfaceView.tickStop();
            surfaceView.release();
        }

        if (oneGiftView != null) {
            oneGiftView.cancelAnimation();
        }

        // Emptying the queues drops every event still waiting to be shown.
        if (childViewPool != null) {
            childViewPool.clear();
        }
        if (msgQueue != null) {
            msgQueue.clear();
        }
        if (chestList != null) {
            chestList.clear();
        }
        if (pendingGifts != null) {
            pendingGifts.clear();
        }

        if (goldQueue != null) {
            goldQueue.clear();
        }
        if (upgradeQueue != null) {
            upgradeQueue.clear();
        }

        if (msgList != null) {
            msgList.clear();
        }
        if (effectQueue != null) {
            effectQueue.clear();
        }
        if (scrollNoticeQueue != null) {
            scrollNoticeQueue.clear();
        }
        if (enterHintView != null) {
            enterHintView.reset();
        }
        // Releases the sound pool and nulls it; playSound checks for null before playing.
        releaseSoundPool();


        stopAllEffects();
    }

    /**
     * 出队
     */
    public void advanceMsgQueue() {
        // Removes the banner that just finished (the head); the next one is read back from the
        // list 500 ms later rather than captured now.
        if (msgList.size() > 0) {
            msgList.remove(0);
        }
        if (msgList.size() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MsgData msgData = msgList.get(0);
                        playMsg(msgData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else {
            // An empty queue hides the banner and clears its animation.
            setGuardVisible(false);
        }
    }

    /**
     * 入队
     *
     * @param messageContainer
     */
    public void enqueueMsg(MsgData messageContainer) {
        msgList.add(messageContainer);
        // The list is the queue: one element after adding means nothing else is showing, so it
        // plays now; otherwise advanceMsgQueue reaches this entry later.
        if (msgList.size() < 2) {
            playMsg(messageContainer);
        }
    }

    public void playMsg(MsgData msgData) {
        try {
            // The guard banner shows the recipient (getTo) of the message: its avatar and
            // nickname; any exception here is only printed.
            Chat2User to = msgData.getTo();
            showGuardUp(msgData, to.getAvatar(), to.getNickname());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field names differ from the ids they bind: leftIcon shows the centre background frames,
     * effectImage the avatar, countText the bottom text and extraImage the rotating second
     * background.
     */
    public void initGuardViews(View view) {
        bannerLayout = (RelativeLayout) view.findViewById(R.id.guardUp_rv);
        leftIcon = (ImageView) view.findViewById(R.id.guardUp_imv_center_bg);
        effectImage = (ImageView) view.findViewById(R.id.guardUp_imv_center);
        countText = (TextView) view.findViewById(R.id.guardUp_tv_bottomDes);
        extraImage = (ImageView) view.findViewById(R.id.guardUp_imv_center_bg2);
    }

    public void setGuardVisible(boolean isBool) {
        if (isBool) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
            bannerLayout.clearAnimation();
        }
    }

    public void showGuardUp(MsgData messageContainer, String avatar, String nickname) {
        bannerLayout.setVisibility(View.VISIBLE);

        countText.setText(String.format(getContext().getString(R.string.guardUp_topDes), nickname));
        ImageLoader.getInstance().displayImage(avatar, effectImage, imageOptions);
        //旋转动画
        RotateAnimation animation = new RotateAnimation(0, 270, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Turns the second background 270 degrees about its centre over 7000 ms, the same time the
        // banner stays up before message 22 moves the queue on.
        animation.setDuration(7000);
        animation.setInterpolator(new LinearInterpolator());
        extraImage.setAnimation(animation);
        animation.start();

        // effectLevel 1 to 3 pick the frame animation; any other level keeps whatever drawable
        // leftIcon already shows. The drawables must be AnimationDrawables for the casts below.
        switch (messageContainer.effectLevel) {
            case 1:
                leftIcon.setImageResource(R.drawable.guard_team_up_animation_lv1);
                AnimationDrawable roboAnimation = (AnimationDrawable) leftIcon.getDrawable();
                roboAnimation.start();
                break;
            case 2:
                leftIcon.setImageResource(R.drawable.guard_team_up_animation_lv2);
                roboAnimation = (AnimationDrawable) leftIcon.getDrawable();
                roboAnimation.start();
                break;
            case 3:
                leftIcon.setImageResource(R.drawable.guard_team_up_animation_lv3);
                roboAnimation = (AnimationDrawable) leftIcon.getDrawable();
                roboAnimation.start();
                break;
        }
        // Message 22 runs advanceMsgQueue, which removes this banner and shows the next.
        timerHandler.sendEmptyMessageDelayed(22, 7000);
    }


    /*========================== 实现获取到的宝箱消息开始 ====================================*/


    private void initChestViews(View view) {
        chestFrame = (FrameLayout) view.findViewById(R.id.chest_all_layout);   //宝箱布局
        chestExplainLayout = (LinearLayout) view.findViewById(R.id.chest_hint_layout); //宝箱说明布局
        chestImage = (ImageView) view.findViewById(R.id.chest_explain);
        chestBgImage = (ImageView) view.findViewById(R.id.chest_gift_image);
        countdownText = (TextView) view.findViewById(R.id.chest_gift_text);
        chestImageView = (ImageView) view.findViewById(R.id.chest_big_image);
        chestLayout = (LinearLayout) view.findViewById(R.id.chest_count);

        // The chest UI starts hidden; showChest reveals it.
        chestFrame.setVisibility(View.GONE);
        chestImage.setVisibility(View.GONE);

        //打开宝箱
        chestImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap hides the prompt; only when the head chest is a special type (5, 8, 9, 10
                // or 42) does it go on to the open request, for other types the tap only hides the
                // views.
                chestFrame.setVisibility(View.GONE);
                chestExplainLayout.setVisibility(View.INVISIBLE);
                YLogUtil.logD(chestList.size());
                if (chestList.size() > 0) {
                    Chest serverMessage = chestList.get(0);
                    if (isSpecialGiftType(serverMessage.giftType)) {
                        chestImage.setVisibility(View.GONE);
                        requestChestOpen(serverMessage.giftType);
                    }
                }
            }
        });

        // Slide-in for special chests; the chest is unclickable while it runs, and its end shows
        // the explain layout and starts marqueeAnimator.
        inAnimation = AnimationUtils.slideInFromTop(screenSize.second / 2);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                chestImageView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chestExplainLayout.setVisibility(View.VISIBLE);
                marqueeAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Built once and restarted for every special chest, so the listener below runs each time.
        marqueeAnimator = AnimationUtils.translateYAccelerate(chestExplainLayout, screenSize.second.intValue() / 2 - YUnitUtil.dipToPx(getActivity(), 50.0f), YUnitUtil.dipToPx(getActivity(), 70.0f));

        marqueeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                chestExplainLayout.startAnimation(outAnimation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        floatAnimator = AnimationUtils.translateYAccelerateAlt(chestExplainLayout, screenSize.second.intValue() / 2 - YUnitUtil.dipToPx(getActivity(), 50.0f), YUnitUtil.dipToPx(getActivity(), 70.0f));

        floatAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                chestImageView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                chestImageView.setEnabled(true);

                // After the animation the open box stays 2 s, then the views hide and
                // advanceChestQueue drops this chest outright, since its type is not special.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chestFrame.setVisibility(View.GONE);
                        chestExplainLayout.setVisibility(View.INVISIBLE);
                        advanceChestQueue();
                    }
                }, 2000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The fade-out ends the special chest's intro: the chest becomes clickable again and the
        // small explain image stays visible.
        outAnimation = AnimationUtils.fadeOut();
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chestImageView.setEnabled(true);
                chestExplainLayout.setVisibility(View.INVISIBLE);
                chestImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Created last; the listeners above only read it when they fire, after this assignment.
        chestList = new ArrayList<>();
    }

    /**
     * Returns null when building the view throws.
     */
    private ImageView createNumberImage(int drawableId) {
        ImageView imageView = null;
        try {
            imageView = new ImageView(getActivity());
            imageView.setImageResource(drawableId);
            imageView.setLayoutParams(defaultParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageView;
    }

    private void showCountDigits(int number) {
        //清空容器
        chestLayout.removeAllViews();
        // Works for 0 to 999: digits are split with / and %, so 125 gives images 1, 2, 5 and 47
        // gives 4 then 7 in the two-digit branch; a negative number or one above 999 indexes
        // outside numberDrawables.
        if (number > 99) {//3位数
            int head = number / 100;
            int mid = (number % 100) / 10;
            int last = (number % 100) % 10;

            int headResId = numberDrawables[head];
            int midResId = numberDrawables[mid];
            int lastResId = numberDrawables[last];
            chestLayout.addView(createNumberImage(headResId));
            chestLayout.addView(createNumberImage(midResId));
            chestLayout.addView(createNumberImage(lastResId));
        } else if (number > 9) {//2位数
            int right = number / 10;
            int left = number % 10;
            int rightResId = numberDrawables[right];
            int leftResId = numberDrawables[left];
            chestLayout.addView(createNumberImage(rightResId));
            chestLayout.addView(createNumberImage(leftResId));
        } else {//1位数
            int last = number;
            int lastResId = numberDrawables[last];
            chestLayout.addView(createNumberImage(lastResId));
        }
    }

    public void enqueueChest(Chest chest) {
        if (chest == null) {
            return;
        }
        // Queues a copy, so advanceChestQueue's decrement of giftNum changes only the queued
        // object and not the caller's Chest.
        Chest copy = new Chest();
        copy.giftId = chest.giftId;
        copy.giftType = chest.giftType;
        copy.giftNum = chest.giftNum;
        copy.userId = chest.userId;
        copy.userLevel = chest.userLevel;
        copy.nickname = chest.nickname;
        copy.boxImageUrl = chest.boxImageUrl;
        copy.prizeImageUrl = chest.prizeImageUrl;
        copy.boxType = chest.boxType;
        copy.msg = chest.msg;
        chestList.add(copy);

        YLogUtil.logD(chestList.size());
        // One element after adding means no chest is showing, so this one shows now; otherwise it
        // waits for advanceChestQueue or the dialog's cancel.
        if (chestList.size() < 2) {
            showChest(copy);
        }
    }

    private void showChest(Chest chest) {
        chestFrame.setVisibility(View.VISIBLE);
        showCountDigits(chest.giftNum);
        countdownText.setVisibility(View.GONE);                 //隐藏文本提示
        chestBgImage.setVisibility(View.VISIBLE);
        // Special types get the closed chest image and the slide-in and wait for a tap; other
        // types show the prize image and the open box of boxType, then leave by themselves through
        // floatAnimator.
        if (isSpecialGiftType(chest.giftType)) {
            setChestImage(chest.giftType, false);
            chestImageView.startAnimation(inAnimation);
        } else {
            // A prize bitmap already in the shared cache is used directly; otherwise ImageLoader
            // fetches it into chestBgImage.
            if (MelritiaApplication.getInstance().getCacheUtils().getBitmap(chest.prizeImageUrl) != null) {
                chestBgImage.setImageBitmap(MelritiaApplication.getInstance().getCacheUtils().getBitmap(chest.prizeImageUrl));
            } else {
                ImageLoader.getInstance().displayImage(chest.prizeImageUrl, chestBgImage);
            }
            setChestImage(chest.boxType, true);
            chestExplainLayout.setVisibility(View.VISIBLE);
            floatAnimator.start();
        }
    }

    private void requestChestOpen(final int giftType) {
        MelriTiaManager.getInstance().loadOpenBoxConf(getContext(), new OnGetDataListener() {
            @Override
            public void onSuccess(Object... params) {
                // The same JSON is parsed twice: as Result for the status, and as SysConfigVo for
                // the free flag, which is saved under "ChestIsFree" for openChest to read.
                Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                if (result != null && result.status == 0) {
                    try {
                        SysConfigVo sysConfigTmp = JsonUtil.parseJSonObject(SysConfigVo.class, (String) params[0]);
                        if (sysConfigTmp != null) {
                            SharePreferenceControlUtils.putBoolean2(getContext(), "ChestIsFree", sysConfigTmp.isFlag());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The dialog is shown whether or not the config loaded; a failed load leaves the
                // previously stored flag in place.
                showOpenChestDialog(giftType);
            }

            @Override
            public void onFail() {
                showOpenChestDialog(giftType);
            }
        });
    }

    private void showOpenChestDialog(final int giftType) {
        try {
            new DialogAskOpenChest(getActivity(), R.style.Theme_dialog, new DialogAskOpenChest.OnOpenChestListener() {
                @Override
                public void onConfirm() {
                    // The chest type is passed on as openChest's repeat argument.
                    openChest(giftType);
                }

                @Override
                public void onCancel() {
                    // Cancelling drops the head chest, even one whose giftNum is above 1, and
                    // shows the next chest if any.
                    if (chestList.size() > 0) {
                        chestList.remove(0);
                    }
                    if (chestList.size() > 0) {
                        showChest(chestList.get(0));
                    }
                }
            }).show();
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    /*========================== 实现获取到的宝箱消息结束 ====================================*/

	private TextView effectText;
//目标运动点列表（组数）
	private List<GoalPoint> floatGoalPoints;
//头像特效
	private int screenWidth;
//屏幕宽度
	private int screenHeight;

	/**
	 * True while a frame or act animation plays; playGiftAnim(MsgData) skips starting a frame
	 * effect while it is set, and advanceQueue clears it.
	 */
	private boolean animating = false;

	public int targetCounter;

	/**
	 * Set when an act animation plays on the bottom view; while true, gift playback does not call
	 * setNoticeEnabled(false). playEffect's clean-up clears it.
	 */
	boolean finished = false;

	
	//打开宝箱
	private void openChest(int repeat){
		// Every callback path below hides the progress again.
		showProgress(true);
		final String uid = LocalUserInfo.getInstance(getActivity()).getStringValue("uid");
		String usersign = SharedPreferencesUtils.getInstance(getActivity()).getSessionId();
		String refreshSign = SharedPreferencesUtils.getInstance(getActivity()).getToken();
		// Sends the user id, the room id from the arguments, the session id and the token; repeat
		// carries the chest type chosen when the chest was tapped.
		MelriTiaManager.getInstance().openChest(getActivity(), uid,this.chestId,usersign,refreshSign,repeat,
				new OnGetDataListener() {

					@Override
					public void onSuccess(Object... obj) {
						showProgress(false);
						Result mResult = JsonUtil.parseJSonObject(Result.class,(String) obj[0]);
						if (mResult == null)
							showMsgToast(R.string.chest_open_fail);
						else {
							if (mResult.status == 0) {
								try {
									showMsgToast(R.string.chest_open_succeed);
									// Only when the open is not free is the local balance
									// adjusted; the flag was saved by requestChestOpen just before
									// the dialog appeared.
									boolean isFree = SharePreferenceControlUtils.getBooleanDefaultFalse(getContext(), "ChestIsFree");
									if (!isFree) {//计算宝箱余额
										consumeChestCost(uid);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else
								showMsgToast(mResult.decr);
						}
						// A success, an error status or an unreadable reply all move the chest
						// queue on.
						advanceChestQueue();
					}

					@Override
					public void onFail() {
						showProgress(false);
						advanceChestQueue();
					}
				});
	}

	
	private void advanceChestQueue(){
		try {
			// A detached fragment has no views to update, so nothing is done.
			if(getActivity() == null) return;
			if (chestList.size() > 0) {
				Chest chest = chestList.get(0);
				int num = chest.giftNum;
				// A special chest with several units stays at the head and counts down: giftNum 3
				// opens and drops to 2 with the open animation, the next open drops it to 1, and
				// the open after that removes it and shows the next chest.
				if (num > 1 && isSpecialGiftType(chest.giftType)) {
					chestList.get(0).giftNum = num - 1;
					showChestOpenAnim(chest.giftType);// 开宝箱的动画
				} else {
					chestList.remove(0);
					if (chestList.size() > 0)
						showChest(chestList.get(0));
				}
			}
		} catch (Exception e) {
			YLogUtil.logE(e.getMessage());
		}
	}

	
	private void showChestOpenAnim(int chestType){
		chestFrame.setVisibility(View.VISIBLE);
		chestExplainLayout.setVisibility(View.INVISIBLE);
		chestImageView.setVisibility(View.VISIBLE);
		setChestImage(chestType, true);
		// The chest stays unclickable for the 2 s it shows open; the Runnable then shows it closed
		// and clickable for the next unit.
		chestImageView.setEnabled(false);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if(getActivity() == null)return;
				chestImageView.setEnabled(true);
				setChestImage(chestType, false);
			}
		}, 2000);
	}

	
	public void setChestImage(int type, boolean state) {
		// true puts the open drawable on the big image only; false sets the closed drawable on
		// both chest images and the matching explain image. Types other than 5, 8, 9, 10 and 42
		// keep the copper defaults.
		if (state) {
			int chestDrawAble = R.drawable.ic_chest_open_copper;
			switch (type) {// 铜箱子 银箱子 金箱子 砖石箱子 水晶宝箱
			case 5:
				chestDrawAble = R.drawable.ic_chest_open_copper;
				break;
			case 8:
				chestDrawAble = R.drawable.ic_chest_open_silver;
				break;
			case 9:
				chestDrawAble = R.drawable.ic_chest_open_gold;
				break;
			case 10:
				chestDrawAble = R.drawable.ic_chest_open_diamond;
				break;
			case 42:
				chestDrawAble = R.drawable.ic_chest_open_crystal;
				break;
			}
			chestImageView.setImageResource(chestDrawAble);
		} else {
			int chestDrawAble = R.drawable.ic_chest_close_copper;
			int chestDraw = R.drawable.ic_chest_explain_copper;
			switch (type) {// 铜箱子 银箱子 金箱子 砖石箱子 水晶宝箱
			case 5:
				chestDrawAble = R.drawable.ic_chest_close_copper;
				chestDraw = R.drawable.ic_chest_explain_copper;
				break;
			case 8:
				chestDrawAble = R.drawable.ic_chest_close_silver;
				chestDraw = R.drawable.ic_chest_explain_silver;
				break;
			case 9:
				chestDrawAble = R.drawable.ic_chest_close_gold;
				chestDraw = R.drawable.ic_chest_explain_gold;
				break;
			case 10:
				chestDrawAble = R.drawable.ic_chest_close_diamond;
				chestDraw = R.drawable.ic_chest_explain_diamond;
				break;
			case 42:
				chestDrawAble = R.drawable.ic_chest_close_crystal;
				chestDraw = R.drawable.ic_chest_explain_crystal;
				break;
			}
			chestImage.setImageResource(chestDraw);
			chestBgImage.setImageResource(chestDrawAble);
			chestImageView.setImageResource(chestDrawAble);
		}
	}

	
	private void consumeChestCost(String uid) {
		try {
			// Backpack tool slot 4 is used first, so a count of 2 becomes 1; with none left, the
			// open price is taken from the locally stored gold instead.
			int count = SharePreferenceMarginUtils.getInstance(getContext()).getBackpackToolCount(uid, 4);
			if (count > 0) {
				count--;
			} else {
				long current = getGold();
				// A missing price config reads as 0 and becomes 10000; with 25000 gold stored,
				// newGold then becomes 15000. With less gold than the price nothing is deducted.
				int setting = SharePreferenceConfigUtils.getInstance(getContext()).getInt2("appPriceConfig5");
				if (setting == 0) {
					setting = 10000;
				}
				if (current >= setting) {
					LocalUserInfo.getInstance(getActivity()).putLong("newGold", current - setting);
				}
			}
			// Written back in both branches; in the gold branch the count stays unchanged.
			SharePreferenceMarginUtils.getInstance(getContext()).putBackpackToolCount(uid, 4, count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private long getGold() {
		long gold = LocalUserInfo.getInstance(getActivity()).getLongValue("newGold");
		return gold;
	}


	//初始化部件
	private void initViews(View rootView){
		this.surfaceView = (FPSSurfaceView) rootView.findViewById(R.id.gift_fps_surface);
		oneGiftView = (OneGiftView) rootView.findViewById(R.id.gift_one_gift_view);
		// Registers the OneGiftView start and end callbacks that maintain childViewPool.
		setupOneGiftCallback();
		// Initial values; showGiftCountAnim replaces them with the surface view's own size before
		// each count animation.
		screenWidth = screenSize.first;
		screenHeight = screenSize.second;
	}

	
	//初始化列表
	private void initLists(){
		goalPoints = new ArrayList<GoalPoint>();
		floatGoalPoints = new ArrayList<GoalPoint>();
		msgQueue = new ArrayList<MsgData>();
		// Shared bitmap cache: preloadGiftImages fills it, and the count animations read gift
		// bitmaps from it by image URL.
		cacheUtils = MelritiaApplication.getInstance().getCacheUtils();
	}

	
	//提前加载礼物图片
	private void preloadGiftImages(){
		Map<String, Gift> giftmap = MelritiaApplication.getInstance().getGiftMap();
		for (String key: giftmap.keySet()) {
			final String image = giftmap.get(key).getImage();
			// Gifts without an image, or whose image is already cached, are skipped; the rest are
			// downloaded and stored in the cache under their URL, so later count animations find
			// them with getBitmap.
			if(YValidateUtil.isEmpty(image)) continue;
			if(cacheUtils.hasBitmap(image)){
				continue;
			}
			ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String paramString, View paramView) {
					
				}

				@Override
				public void onLoadingComplete(String paramString, View paramView,
						Bitmap paramBitmap) {
					// cacheUtils is looked up again if the field is null when the download
					// finishes.
					if(cacheUtils == null){
						cacheUtils = MelritiaApplication.getInstance().getCacheUtils();
					}
					cacheUtils.put(image, paramBitmap);
				}

				@Override
				public void onLoadingFailed(String paramString, View paramView,
						FailReason paramFailReason) {
					
				}

				@Override
				public void onLoadingCancelled(String paramString, View paramView) {
					
				}
			});
		}
	}

	
	public void enqueueGift(MsgData msgData) {
		if(msgData == null) return;
		this.msgQueue.add(msgData);//加入礼物队列
		// One element after adding means no gift is animating, so this one plays now; otherwise a
		// finishing step reaches it later.
		if (msgQueue.size() < 2)
			playGiftAnim(msgData);
	}



	/**
	 * Empties the queue without touching what is on screen; a running animation still reaches its
	 * finishing step, whose size checks then find nothing to remove or start.
	 */
	public void clearGiftQueue() {
		msgQueue.clear();
	}

	
	/**
	 * 播放礼物动画
	 * @param msgData
	 */
	private void playGiftAnim(MsgData msgData) {
		Gift gift = msgData.getChat2Content().getGift();
		// Any effect banner left from a previous act effect is hidden before the next gift.
		effectText.setVisibility(View.GONE);
		if(!finished)setNoticeEnabled(false);
		YLogUtil.logD("checkGiftAnimMode",msgQueue.size(),animating);
		// Frame effects are tested first: ids AssetLocalAnimUtil claims, numbers that Utils allows
		// a frame effect for, or ids with a downloaded zip in zipInfoMapC. While animating is true
		// the frame effect is not started here.
		String giftId = gift.getGiftId();
		//帧动画特效
		if(AssetLocalAnimUtil.isSpecialEffect(giftId) || Utils.isAnimEffectAllowed(giftId,gift.getNum()) || MelritiaApplication.getInstance().zipInfoMapC.containsKey(giftId)){
			YLogUtil.logE("播放帧动画特效", animating);
			if(!animating)
				playGiftAnim(gift);//直接播放
		}else if("1000000".equals(gift.getGiftId())){
			YLogUtil.logE("播放蜜桃成熟特效");
			showMatureAnim();
		}else if("1000001".equals(gift.getGiftId())){
			YLogUtil.logE("播放黄金守护特效");
			showGuardCarouselAnim(true);
		}else if("1000002".equals(gift.getGiftId())){
			YLogUtil.logE("播放白银守护特效");
			showGuardCarouselAnim(false);
		}else if(gift.getGiftId().equals("10000038")){
			// The exact "10000038" test must stay before the contains test below: showGiftEffect
			// builds ids as "1000003" plus the effect id, so effect 8 gives "10000038" and reaches
			// showAvatarAnim, while other such ids fall through to playEffect unless an earlier
			// branch claims them.
			YLogUtil.logE("播放活动特效--将军");
			showAvatarAnim();
		}else if(gift.getGiftId().contains("1000003")){
			YLogUtil.logE("播放活动特效");
			playEffect(msgData);
		}else{
			// Everything else is a count gift drawn on the surface, using the gift's image or, if
			// it has none, the image configured for its id.
			YLogUtil.logE("播放礼物组数特效");
			String giftImage = gift.getImage();
			if(YValidateUtil.isEmpty(giftImage)){
				giftImage = this.getGiftImageUrl(gift.getGiftId());
				if(YValidateUtil.isEmpty(giftImage)){
					YLogUtil.logE("播放礼物组数特效---没有图片地址");
					// Without any image URL the head is removed and the method returns.
					if(msgQueue.size() > 0)msgQueue.remove(0);
					return;
				}
			}
			Bitmap bitmap = cacheUtils.getBitmap(giftImage);
			if(bitmap == null){
				// A gift image not yet in the cache is drawn with a placeholder icon.
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_chattype_add);
			}
			this.showGiftCountAnim(bitmap, gift.getNum(), gift.getGiftType());
		}
	}

	
	private void showGiftCountAnim(Bitmap bitmap,int num,int giftType){ 
		try{
			float scale = ConvertUtil.pxToDp(bitmap.getWidth(),getActivity());
			
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Uses the surface view's own width and height for the launch positions of this run.
			screenWidth = surfaceView.getWidth();
			screenHeight = surfaceView.getHeight();
			// Despite the name, half of screenSize.first; it is passed as the first argument of
			// several shape builders below.
			int marginTop = screenSize.first/2;
			
			int effectWidth = YUnitUtil.dipToPx(getActivity(), (float) 135);
			YUnitUtil.dipToPx(getActivity(), (float) 75);
			int singleNumWidth = YUnitUtil.dipToPx(getActivity(), (float) 26);
			//level 1
			if(num<66){
				// Shape by number: below 66 a triangle, below 99 a heart curve, below 520
				// concentric arcs, below 999 a heart, below 3344 a cluster, below 9999 a
				// composite, else three layered circles. The animation chosen further down uses
				// other bounds: 99 gets arcs with the 300 ms scatter, 1000 gets cluster points
				// with the snowfall, 1500 the same points with animateGiftRow.
				goalPoints = AlgorithmUtil.trianglePoints(screenSize.first/4,YUnitUtil.dipToPx(getActivity(), (float) 95), screenSize.first*3/4,YUnitUtil.dipToPx(getActivity(), (float) 210),30);
			}else if(num<99){
				goalPoints = AlgorithmUtil.heartCurvePoints(marginTop,YUnitUtil.dipToPx(getActivity(), (float) 230), YUnitUtil.dipToPx(getActivity(), (float) 50),0.01f,40,0);
			}else if( num< 520){
				goalPoints = AlgorithmUtil.concentricArcPoints(marginTop, YUnitUtil.dipToPx(getActivity(), (float) 240),YUnitUtil.dipToPx(getActivity(), (float) 125),70);
			}else if(num<999){
				//level 2
				goalPoints = AlgorithmUtil.heartShapePoints(screenSize.first/3+YUnitUtil.dipToPx(getActivity(), (float) 20),effectWidth,YUnitUtil.dipToPx(getActivity(), (float) 30),0.01f,40);
				
			}else if(num<3344){
				//level 3
				goalPoints = AlgorithmUtil.clusterPoints(screenSize.first/3+YUnitUtil.dipToPx(getActivity(), (float) 25),YUnitUtil.dipToPx(getActivity(), (float) 145),YUnitUtil.dipToPx(getActivity(), (float) 20),0.01f,25,YUnitUtil.dipToPx(getActivity(), (float) 40));
				
			}else if(num<9999){
				//level 4
				int startX = screenSize.first/2-singleNumWidth/2;
				int startY = screenSize.second/2;
				int endX = screenSize.first/2-YUnitUtil.dipToPx(getActivity(), (float) 30);
				int endY =endX  - singleNumWidth/2;
				goalPoints = AlgorithmUtil.compositePoints(startX, startY, endX, endY, 50);
			}else {
				//level 5
				goalPoints = AlgorithmUtil.layeredCirclePoints(screenSize.first/4,YUnitUtil.dipToPx(getActivity(), (float) 215),YUnitUtil.dipToPx(getActivity(), (float) 20),0.01f,18,60);
				// The top band joins three layered circle sets, built around a quarter, three
				// quarters and half of screenSize.first, into one goalPoints list.
				goalPoints.addAll(AlgorithmUtil.layeredCirclePoints(screenSize.first*3/4,YUnitUtil.dipToPx(getActivity(), (float) 175),YUnitUtil.dipToPx(getActivity(), (float) 10),0.01f,8,30));
				goalPoints.addAll(AlgorithmUtil.layeredCirclePoints(screenSize.first/2,YUnitUtil.dipToPx(getActivity(), (float) 115),YUnitUtil.dipToPx(getActivity(), (float) 40),0.01f,36,15));
			}
			YLogUtil.logD(width,height,scale,screenSize.first,screenSize.second,goalPoints.size());
			// Leftovers of an earlier run are removed so the completion check (no children left)
			// counts only this run's objects.
			surfaceView.clearChildren();
			// Each band sets animCounter for its launcher and calls showMeteor with the gift type;
			// e.g. 1000 sets animCounter to 5, giving five snowfall bursts before the final
			// fly-in.
			if(num<66){
				scatterGifts(500,bitmap,singleNumWidth, width, height);
				showMeteor(1, 3000,giftType,true);
			}else if(num<100){
				scatterGifts2(300,bitmap,singleNumWidth, width,height);
				showMeteor(1, 3000,giftType,false);
			}else if(num<520){
				scatterGifts2(1000,bitmap,singleNumWidth, width,height);
				showMeteor(2, 3000,giftType,false);
			}else if(num<999){
				bounceGifts(bitmap,singleNumWidth, width,height);
				showMeteor(3, 3000,giftType,false);
			}else if(num<1314){
				animCounter = 5;
				startSnowfall(false,bitmap,singleNumWidth, width,height);
				showMeteor(6, 8000,giftType,false);
			}else if(num<9999){
				animCounter = 0;
				animateGiftRow(0,bitmap,singleNumWidth, width,height);
				showMeteor(10, 8500,giftType,false);
			}else{
				animCounter = 10;
				startSnowfall(true,bitmap,singleNumWidth, width,height);
				showMeteor(35, 15000,giftType,false);
			}
		}catch (Exception e) {
			// On any failure the head is dropped and the next gift starts at once, so one bad gift
			// does not stall the queue.
			e.printStackTrace();
			if(msgQueue.size() > 0)msgQueue.remove(0);
			if(msgQueue.size() > 0){//执行下一个
				playGiftAnim(msgQueue.get(0));
			}else{
				if(!finished)
					setNoticeEnabled(false);
			}
			YLogUtil.logE("显示组数动画失败",e.getMessage());
		}
	}

	
	// 逐个移动到目标点，最后一个结束后通知下一条
	private void animateGiftTween(final int index,final Bitmap bitmap,final int iconWidth,final int width,final int height){
		// Each object starts only when the previous one's 100 ms tween ends, so N points take
		// about N × 100 ms; after the last one, message 3 is scheduled 2 s later.
		DisplayObject obj = new DisplayObject();
		final BitmapDrawer bd = new BitmapDrawer(bitmap) ;//图片
		obj.drawWith(bd.scaleTo(iconWidth, iconWidth, width, height)).tween()//合成器
		.moveTo(goalPoints.get(index).x,goalPoints.get(index).y).tweenTo(100,goalPoints.get(index).x,goalPoints.get(index).y)
		.setCallback(new AnimCallBack() {

			@Override
			public void call() {
				if(index<goalPoints.size()-1){
					animateGiftTween(index+1, bitmap, iconWidth, width, height);
				}else{
					if(timerHandler != null){
						timerHandler.removeMessages(3);
						timerHandler.sendEmptyMessageDelayed(3, 2000);
					}
				}
			}
		}).start();
		surfaceView.addChild(obj);
	}

	
	
	private void scatterGifts(int duration,final Bitmap bitmap,final int iconWidth,final int width,final int height){
		// Each goal point gets one object that starts outward of its target by up to 299 px
		// (points right of centre start further right, others further left), flies in over 1000 ms
		// and fades over duration ms.
		java.util.Random random = new java.util.Random();
		for (int i = 0; i < goalPoints.size(); i++) {
			final DisplayObject obj = new DisplayObject();
			final float centerX = goalPoints.get(i).x;
			final float centerY = goalPoints.get(i).y;
			float startCenterX = centerX;
			if(startCenterX - screenSize.first/2 >0){
				startCenterX += random.nextInt(300);
			}else{
				startCenterX -= random.nextInt(300);
			}
			final BitmapDrawer bd = new BitmapDrawer(bitmap) ;//图片
			obj.drawWith(bd.scaleTo(iconWidth, iconWidth, width, height)).tween()//合成器
			.moveTo(startCenterX,centerY).tweenTo(1000, goalPoints.get(i).x, goalPoints.get(i).y).tweenAlpha(duration,0).setCallback(new AnimCallBack() {

				@Override
				public void call() {
					// The last object removed empties the surface and schedules message 3;
					// removing any pending 3 first keeps only one clean-up queued.
					surfaceView.removeChild(obj);
					if(surfaceView.getChildrenSize() < 1 && timerHandler != null){
						timerHandler.removeMessages(3);
						timerHandler.sendEmptyMessageDelayed(3, 1000);
					}
				}
			}).start();
			surfaceView.addChild(obj);
		}
	}


    private void scatterGifts2(int delay, final Bitmap addItemImage, final int width, final int padding, final int subRotate) {
        // Despite the parameter names, callers pass the icon size as width and the bitmap's pixel
        // width and height as padding and subRotate, forwarded unchanged to scaleTo.
        for (int i = 0; i < goalPoints.size(); ++i) {
            final DisplayObject object = new DisplayObject();
            // Start points are random within the central 80% of each screen axis, e.g. x between
            // 108 and 972 when screenSize.first is 1080; objects tween 1500 ms to their point,
            // wait delay ms, then fade.
            float startX = new Random().nextFloatBetween(screenSize.first / 10, screenSize.first * 9 / 10);
            float startY = new Random().nextFloatBetween(screenSize.second / 10, screenSize.second * 9 / 10);
            object.drawWith(new BitmapDrawer(addItemImage).scaleTo(width, width, padding, subRotate)).tween().
                    moveTo(startX, startY).
                    tweenTo(1500, goalPoints.get(i).x, goalPoints.get(i).y).
                    delay(delay).
                    tweenAlpha(1000, 0).
                    setCallback(new AnimCallBack() {
                        @Override
                        public void call() {
                            surfaceView.removeChild(object);
                            if (surfaceView.getChildrenSize() < 1) {
                                if (timerHandler != null) {
                                    timerHandler.removeMessages(3);
                                    timerHandler.sendEmptyMessageDelayed(3, 1000);
                                }
                            }
                        }
                    }).
                    start();
            surfaceView.addChild(object);
        }
    }
	
	/**
	 * Launches one object per floatGoalPoints entry from the bottom centre: it arcs to the top,
	 * bowing left or right by index parity, tweens to its point and waits. The wait shrinks with
	 * the index: with 50 points index 0 waits 1400 + 50 × 60 = 4400 ms and index 49 waits 1460 ms,
	 * offsetting the 50 ms launch spacing.
	 */
	final void floatGiftSequence(final int index,final Bitmap bitmap,final int iconWidth,final int width,final int height){
		final DisplayObject obj = new DisplayObject();
		final BitmapDrawer bd = new BitmapDrawer(bitmap) ;//图片
		final TweenAnimator.Composer composer = obj.drawWith(bd.scaleTo(iconWidth, iconWidth, width, height)).tween();
		composer.moveTo(screenWidth/2-iconWidth/2,screenHeight)
		.arcTo(800,screenWidth/2-iconWidth/2,0f,index%2==0 ? 120f : -120f)//curve
		.tweenTo(600,floatGoalPoints.get(index).x,floatGoalPoints.get(index).y)
		.delay(1400+(floatGoalPoints.size() - index)*60)//延迟
		.delay(1000L)
		.tweenAlpha(1000,0).setCallback(new AnimCallBack() {//消失

			@Override
			public void call() {
				surfaceView.removeChild(obj);
				if(surfaceView.getChildrenSize() < 1 && timerHandler != null){
					timerHandler.removeMessages(3);
					timerHandler.sendEmptyMessageDelayed(3, 2000);
				}
			}
		}).start();
		surfaceView.addChild(obj);
		// animCounter is the next index; the first call creates the Timer, and each 50 ms tick
		// launches animCounter until it reaches the list size, then cancels.
		animCounter++;
		if(timer == null){
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if(animCounter<floatGoalPoints.size()){
						floatGiftSequence(animCounter, bitmap, iconWidth, width, height);
					}else{
						if(timer != null){
							timer.cancel();
							timer = null;
						}
					}
				}
			}, 0, 50);
		}
	}


    private FrameLayout giftAnimLayout;

    private ImageView imageBottom;

    private ImageView xBig;

    private ImageView videoArea;

    private ImageView fullScreen;

    private TextView tvTriggerMsg;

    private OnAnimCallback callback;

    private DisplayImageOptions options;

    public int layoutWidth, layoutHeight, layoutTop;

    private ImageView subScreenImage, tabViewAttentionAnchorImage;

    private SingleAvatarEffectsView layoutSingleAvatar;

    private TextView tvGetGold;


    /**
     * Launches count waves of parabolic objects from the bottom corners: mode 0 uses both corners,
     * an odd mode the left only, an even non-zero mode the right only, so mode 0 with count 20
     * gives 40 objects. Left-launched objects are removed at the right edge and right-launched
     * ones at the left edge.
     */
    private void fireWave(final boolean shouldBoom, boolean looped, final int mode, int count, final Bitmap addItemImage, final int width, final int padding, final int subRotate) {
        for (int i = 0; i < count; ++i) {
            if (mode == 0 || mode % 2 != 0) {
                final DisplayObject object = new DisplayObject();
                object.drawWith(new BitmapDrawer(addItemImage).scaleTo(width, width, padding, subRotate)).parabolic().
                        setInitialPosition(0, screenHeight).
                        setSelfHorizontiallyFlipped(false).
                        setXVelocity(15 + (float) (Math.random() * 7)).
                        setYVelocity(randomLaunchAngle()).
                        setRightCallback(new AnimCallBack() {
                            @Override
                            public void call() {
                                surfaceView.removeChild(object);
                                if (surfaceView.getChildrenSize() < 1) {
                                    // Without the burst, the last removal schedules message 3;
                                    // with it, scatterGifts sends that message instead.
                                    if (!shouldBoom)
                                        if (timerHandler != null) {
                                            timerHandler.removeMessages(3);
                                            timerHandler.sendEmptyMessageDelayed(3, 1000);
                                        }
                                }
                            }
                        }).
                        start();
                surfaceView.addChild(object);
            }
            if (mode == 0 || mode % 2 == 0) {
                final DisplayObject object = new DisplayObject();
                object.drawWith(new BitmapDrawer(addItemImage).scaleTo(width, width, padding, subRotate)).parabolic().
                        setInitialPosition(screenWidth, screenHeight).
                        setSelfHorizontiallyFlipped(false).
                        setXVelocity(15 + (float) (Math.random() * 7)).
                        setYVelocity(randomLaunchAngle()).
                        setLeftCallback(new AnimCallBack() {
                            @Override
                            public void call() {
                                surfaceView.removeChild(object);
                                if (surfaceView.getChildrenSize() < 1) {
                                    if (!shouldBoom)
                                        if (timerHandler != null) {
                                            timerHandler.removeMessages(3);
                                            timerHandler.sendEmptyMessageDelayed(3, 1000);
                                        }
                                }
                            }
                        }).
                        start();
                surfaceView.addChild(object);
            }
        }

        // start the explosion
        if (shouldBoom) {
            // The burst reuses goalPoints, so the objects regroup into the current shape, and
            // scatterGifts' last removal sends message 3.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scatterGifts(2000, addItemImage, width, padding, subRotate);
                }
            }, 2000);
        }
    }



    /**
     * Fires one wave per call and decrements animCounter; the first call starts a 120 ms Timer
     * whose ticks call again while animCounter is above 0. With animCounter 5 that is the first
     * call plus four ticks, five waves, before a closing tick either bursts into the shape
     * (schedule) or schedules message 3.
     */
    private void scheduleWave(final boolean schedule, final int mode, final Bitmap addItemImage, final int width, final int padding, final int subRotate) {
        if (mode == 0 || mode % 2 != 0) {
            final DisplayObject object = new DisplayObject();

            object.drawWith(new BitmapDrawer(addItemImage).scaleTo(width, width, padding, subRotate)).parabolic().
                    setInitialPosition(0, screenHeight).
                    setSelfHorizontiallyFlipped(false).
                    setXVelocity(15 + (float) (Math.random() * 7)).
                    setYVelocity(randomLaunchAngle()).
                    setRightCallback(new AnimCallBack() {
                        @Override
                        public void call() {
                            // Only removal here; the completion message comes from the closing
                            // tick.
                            surfaceView.removeChild(object);
                        }
                    }).
                    start();
            surfaceView.addChild(object);
        }

        if (mode == 0 || mode % 2 == 0) {
            final DisplayObject object = new DisplayObject();

            object.drawWith(new BitmapDrawer(addItemImage).scaleTo(width, width, padding, subRotate)).parabolic().
                    setInitialPosition(screenWidth, screenHeight).
                    setSelfHorizontiallyFlipped(false).
                    setXVelocity(15 + (float) (Math.random() * 7)).
                    setYVelocity(randomLaunchAngle()).
                    setLeftCallback(new AnimCallBack() {
                        @Override
                        public void call() {
                            surfaceView.removeChild(object);
                        }
                    }).
                    start();
            surfaceView.addChild(object);
        }

        animCounter--;

        // schedule the rest
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread, not the UI thread, so scheduleWave and
                    // scatterGifts are entered from a background thread on every tick after the
                    // first.
                    if (AnimFragment.this.animCounter > 0) {
                        scheduleWave(schedule, mode, addItemImage, width, padding, subRotate);
                    } else {
                        if (schedule) {
                            try {
                                // A 500 ms pause before the burst into the shape; scatterGifts'
                                // last removal then sends message 3.
                                Thread.sleep(500);
                                scatterGifts(2000, addItemImage, width, padding, subRotate);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (timerHandler != null) {
                                timerHandler.removeMessages(3);
                                timerHandler.sendEmptyMessageDelayed(3, 1000);
                            }
                        }

                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            }, 0, 120);
        }
    }



    /**
     * Returns the initial vertical velocity, more negative (stronger upward) on taller screens: up
     * to 720 px gives -45 to -30, above 1920 gives -95 to -80. Math.random() stays below 1, so the
     * upper bound is never reached.
     */
    public float randomLaunchAngle() {
        int height = screenSize.second;
        if (height <= 720) {
            return (float) (-45 + (Math.random() * 15));
        } else if (height <= 960) {
            return (float) (-55 + (Math.random() * 15));
        } else if (height <= 1280) {
            return (float) (-65 + (Math.random() * 15));
        } else if (height <= 1920) {
            return (float) (-75 + (Math.random() * 15));
        } else {
            return (float) (-95 + (Math.random() * 15));
        }
    }



    /**
     * Sends one object straight up from the bottom centre at vertical speed -30 every 300 ms while
     * animCounter is above 0. These objects have no removal callback; message 3, scheduled 1 s
     * after the last launch, clears them through clearGiftGroup.
     */
    private void floatGiftUp(final Bitmap addItemImage, final int width, final int padding, final int subRotate) {
        final DisplayObject obj = new DisplayObject();

        obj.drawWith(new BitmapDrawer(addItemImage).scaleTo(width, width, padding, subRotate)).parabolic().
                setInitialPosition(screenWidth / 2, screenHeight).
                setYVelocity(-30).
                start();

        surfaceView.addChild(obj);

        animCounter--;

        // schedule the rest
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (AnimFragment.this.animCounter > 0) {
                        floatGiftUp(addItemImage, width, padding, subRotate);
                    } else {
                        if (timerHandler != null) {
                            timerHandler.removeMessages(3);
                            timerHandler.sendEmptyMessageDelayed(3, 1000);
                        }

                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            }, 0, 300);
        }
    }


    /**
     * Launches the object for goal point row: an 800 ms arc from the bottom centre to the top
     * bowing by row parity, 600 ms to its point, a wait that shrinks by 60 ms per row, 1 s more,
     * then a 1 s fade. showGiftCountAnim sets animCounter to 0, and each call increments it, so
     * the 50 ms ticks launch rows 1, 2 and so on until every point is used.
     */
    private void animateGiftRow(final int row, final Bitmap addItemImage, final int width, final int padding, final int subRotate) {
        final DisplayObject object = new DisplayObject();

        TweenAnimator.Composer composer = object.drawWith(new BitmapDrawer(addItemImage).scaleTo(width, width, padding, subRotate)).tween();
        composer.moveTo((screenWidth / 2) - (width / 2), screenHeight).
                arcTo(800, (screenWidth / 2) - (width / 2), 0, (row % 2 == 0 ? 120 : -120)).
                tweenTo(600, goalPoints.get(row).x, goalPoints.get(row).y).
                delay(1200 + 200 + (60 * (goalPoints.size() - row))).
                delay(1000).
                tweenAlpha(1000, 0).
                setCallback(new AnimCallBack() {
                    @Override
                    public void call() {
                        surfaceView.removeChild(object);
                        if (surfaceView.getChildrenSize() < 1) {
                            if (timerHandler != null) {
                                timerHandler.removeMessages(3);
                                timerHandler.sendEmptyMessageDelayed(3, 2000);
                            }
                        }
                    }
                }).
                start();
        surfaceView.addChild(object);
        animCounter++;

        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (animCounter < goalPoints.size()) {
                        animateGiftRow(animCounter, addItemImage, width, padding, subRotate);
                    } else {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            }, 0, 50);
        }
    }



    /**
     * One snowfall step: launches a single object upward from a random x in the middle half of the
     * width, then after 1200 ms removes it and fans 25 objects out from that x at half height.
     * While animCounter stays above 0 the step repeats; the last step passes last=true so the
     * fan-out hands over to the final phase.
     */
    private void startSnowfall(final boolean fire, final Bitmap addItemImage, final int width, final int padding, final int subRotate) {

        // drop the new one
        baseScale = new Random().nextFloatBetween(screenWidth / 4, screenWidth * 3 / 4);
        // The x stored in baseScale is read again by the delayed Runnable, so the fan-out starts
        // where this object rose.
        final DisplayObject obj = new DisplayObject();
        obj.drawWith(new BitmapDrawer(addItemImage).scaleTo(width, width, padding, subRotate)).parabolic().
                setInitialPosition(baseScale, screenHeight).
                setSelfHorizontiallyFlipped(false).
                setXVelocity((float) Math.random() * 2).
                setYVelocity((float) (-70 + (Math.random() * 15))).
                start();
        surfaceView.addChild(obj);
        // Counts the launch: with animCounter 5 there are five launches and five fan-outs, the
        // fifth being the final one.
        animCounter--;
        // pause a bit and explode them
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Spread speed of this burst, between 4 and 10.
                int scale = (int) new Random().nextFloatBetween(4, 10);
                // remove the single falling one
                surfaceView.removeChild(obj);
                if (AnimFragment.this.animCounter > 0) { // more
                    fanOutGifts(false, 25, scale, baseScale, fire, addItemImage, width, padding, subRotate);
                    startSnowfall(fire, addItemImage, width, padding, subRotate);
                } else {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    fanOutGifts(true, 25, scale, baseScale, fire, addItemImage, width, padding, subRotate);
                }
            }
        }, 1200);
    }


    /**
     * Bursts count objects from (baseScale, half height) with velocity (scale × cos(6i), -45 +
     * scale × sin(6i)); 6 radians is about 16 degrees short of a full turn, so successive objects
     * step about 16 degrees apart and 25 of them cover a little over one circle. Objects leaving
     * through the sides or the bottom are removed. The last burst leads, 2 s later, to fireWave
     * with a burst when fire is set, or flyToGoalPoints otherwise.
     */
    private void fanOutGifts(boolean last, int count, int scale, float baseScale, final boolean fire, final Bitmap addItemImage, final int width, final int padding, final int subRotate) {

        for (int i = 0; i < count; ++i) {
            final DisplayObject object = new DisplayObject();

            object.drawWith(new BitmapDrawer(addItemImage).scaleTo(width, width, padding, subRotate)).parabolic().
                    setInitialPosition(baseScale, screenHeight / 2).
                    setSelfHorizontiallyFlipped(false).
                    setXVelocity((float) (scale * Math.cos(i * 6))).
                    setYVelocity((float) (-45 + scale * Math.sin(i * 6))).
                    setLeftCallback(new AnimCallBack() {
                        @Override
                        public void call() {
                            surfaceView.removeChild(object);
                        }
                    }).
                    setRightCallback(new AnimCallBack() {
                        @Override
                        public void call() {
                            surfaceView.removeChild(object);
                        }
                    }).
                    setBottomCallback(new AnimCallBack() {
                        @Override
                        public void call() {
                            surfaceView.removeChild(object);
                        }
                    }).
                    start();
            surfaceView.addChild(object);
        }

        if (last) {
            if (fire) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fireWave(true, true, 0, 20, addItemImage, width, padding, subRotate);
                    }
                }, 2000);
            } else {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flyToGoalPoints(addItemImage, width, padding, subRotate);
                    }
                }, 2000);
            }
        }
    }


    /**
     * Final phase of the lower snowfall band: every goal point gets an object that rises from the
     * bottom centre to 135 dp with a back-in-out ease over 800 ms, flies 1000 ms to its point,
     * holds 800 ms and fades over 1000 ms, about 3.6 s in all; the last removal schedules message
     * 3.
     */
    private void flyToGoalPoints(final Bitmap addItemImage, final int width, final int padding, final int subRotate) {
        for (int i = 0; i < goalPoints.size(); ++i) {
            final DisplayObject object = new DisplayObject();
            object.drawWith(new BitmapDrawer(addItemImage).scaleTo(width, width, padding, subRotate)).tween().
                    moveTo(screenWidth / 2, screenHeight).
                    tweenY(800, YUnitUtil.dipToPx(getActivity(), 135), Ease.BACK_IN_OUT).
                    tweenTo(1000, goalPoints.get(i).x, goalPoints.get(i).y).
                    delay(800).
                    tweenAlpha(1000, 0).
                    setCallback(new AnimCallBack() {
                        @Override
                        public void call() {
                            surfaceView.removeChild(object);
                            if (surfaceView.getChildrenSize() < 1) {
                                if (timerHandler != null) {
                                    timerHandler.removeMessages(3);
                                    timerHandler.sendEmptyMessageDelayed(3, 1000);
                                }
                            }
                        }
                    }).
                    start();
            surfaceView.addChild(object);
        }
    }


    /**
     * Objects fly in like flyToGoalPoints, then pulse seven times. Only indices 8 to 97 pulse to
     * 1.5; for the rest scaleFrom and scaleTo are 1, so their pulses keep their size. Each pulse
     * takes 60 + 100 + 400 = 560 ms, so an object lives 800 + 1000 + 200 + 7 × 560 + 1000 = 6920
     * ms.
     */
    private void bounceGifts(final Bitmap addItemImage, final int width, final int padding, final int subRotate) {

        for (int i = 0; i < goalPoints.size(); ++i) {

            final boolean mega = (i > 7 && i < 98);
            float scaleFrom = mega ? 1.5f : 1;
            float scaleTo = mega ? 1.5f : 1;
            final DisplayObject object = new DisplayObject();
            object.drawWith(new BitmapDrawer(addItemImage).scaleTo(width, width, padding, subRotate)).tween().
                    moveTo(screenWidth / 2, screenHeight).
                    tweenY(800, YUnitUtil.dipToPx(getActivity(), 135), Ease.BACK_IN_OUT).
                    tweenTo(1000, goalPoints.get(i).x, goalPoints.get(i).y).
                    delay(200).
                    tweenScale(60, scaleFrom, scaleTo).delay(100).tweenScale(400, 1.0f, 1.0f).
                    tweenScale(60, scaleFrom, scaleTo).delay(100).tweenScale(400, 1.0f, 1.0f).
                    tweenScale(60, scaleFrom, scaleTo).delay(100).tweenScale(400, 1.0f, 1.0f).
                    tweenScale(60, scaleFrom, scaleTo).delay(100).tweenScale(400, 1.0f, 1.0f).
                    tweenScale(60, scaleFrom, scaleTo).delay(100).tweenScale(400, 1.0f, 1.0f).
                    tweenScale(60, scaleFrom, scaleTo).delay(100).tweenScale(400, 1.0f, 1.0f).
                    tweenScale(60, scaleFrom, scaleTo).delay(100).tweenScale(400, 1.0f, 1.0f).
                    tweenAlpha(1000, 0).
                    setCallback(new AnimCallBack() {
                        @Override
                        public void call() {
                            surfaceView.removeChild(object);
                            if (surfaceView.getChildrenSize() < 1) {
                                if (timerHandler != null) {
                                    timerHandler.removeMessages(3);
                                    timerHandler.sendEmptyMessageDelayed(3, 1000);
                                }
                            }
                        }
                    }).
                    start();

            surfaceView.addChild(object);
        }
    }


    /**
     * Handler for message 3: ends a count animation by dropping the head gift, removing any
     * objects left and starting the next gift at once.
     */
    private void clearGiftGroup() {
        if (msgQueue.size() > 0)
            msgQueue.remove(0);
        YLogUtil.logD("removeGiftGroupAnim====删除前个数=====", surfaceView.getChildrenSize());
        // Removing by index while i grows skips the child that shifts into slot i, so the outer
        // loop repeats until the surface is empty.
        while (surfaceView.getChildrenSize() > 0) {
            for (int i = 0; i < surfaceView.getChildrenSize(); i++) {
                surfaceView.removeChildAt(i);
            }
        }
        YLogUtil.logD("removeGiftGroupAnim====删除后个数=====" + surfaceView.getChildrenSize());
        if (msgQueue.size() > 0) {
            playGiftAnim(msgQueue.get(0));
        } else {
            if (!finished) {
                setNoticeEnabled(false);
            }
        }
    }


    /**
     * Flies a single gift icon from above the given view to a random point on screen.
     */
    public void showGift(Gift gift, View parent) {
        try {
            String giftId = gift.getGiftId();
            String url = gift.getImage();
            Bitmap bitmap = null;
            if (YValidateUtil.isEmpty(url)) {
                url = getGiftImageUrl(giftId);
                if (YValidateUtil.isEmpty(url)) {
                    YLogUtil.logE("showOneNumGiftNonQueueFpsSurfaceView", giftId);
                    return;
                }
            }
            bitmap = cacheUtils.getBitmap(url);
            // OneGiftView takes the URL: it shows the cached bitmap or loads the URL with the
            // default gift icon, so this fallback icon is not handed on.
            Bitmap addItemImage = bitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.icon_chattype_add) : bitmap;
            int width = YUnitUtil.dipToPx(getActivity(), 26);
            float padding = YUnitUtil.dipToPx(getContext(), 25);
            int[] viewLocation = new int[2];
            parent.getLocationOnScreen(viewLocation);
            // The start is centred above parent: half the parent width in, less half the 25 dp
            // padding, and half the padding above the parent's top.
            float startX = viewLocation[0] + parent.getWidth() / 2 - padding / 2;
            float startY = viewLocation[1] - padding / 2;
            // End x lies between the start and the right edge less the icon width; end y between
            // 100 and 300 dp.
            float endX = new Random().nextFloatBetween(startX, screenWidth - width);
            float endY = new Random().nextFloatBetween(YUnitUtil.dipToPx(getActivity(), 100), YUnitUtil.dipToPx(getActivity(), 300));
            PointF startPointF = new PointF(startX, startY);
            PointF endPointF = new PointF(endX, endY);
            ChildViewVo child = obtainChildView(R.layout.layout_one_gift);
            // A null child means the fragment has no context, so nothing flies.
            if (child != null)
                oneGiftView.startAnimation(startPointF, endPointF, child, 700, url);
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }


    /**
     * Returns the first pooled child not in use, or a newly inflated one; new children join the
     * pool only when OneGiftView reports onStart. Returns null whenever getContext() is null, even
     * if a free child was found.
     */
    private ChildViewVo obtainChildView(int layoutResId) {
        Iterator<Map.Entry<String, ChildViewVo>> entries = childViewPool.entrySet().iterator();
        ChildViewVo child = null;
        while (entries.hasNext()) {
            Map.Entry<String, ChildViewVo> entry = entries.next();
            if (!entry.getValue().isUsing) {
                child = entry.getValue();
                break;
            }
        }
        if (getContext() == null) return null;
        if (child == null) {
            child = new ChildViewVo();
            child.moveView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        }
        return child;
    }



    private void setupOneGiftCallback() {
        // onStart attaches the child's view and marks it busy; onEnd detaches it and marks it free
        // for obtainChildView. Both put the child under its toString() key, which adds a new child
        // the first time it is used.
        oneGiftView.setOneGiftCallBack(new OneGiftView.OneGiftCallBack() {
            @Override
            public void onStart(ChildViewVo child) {
                oneGiftView.addView(child.moveView);
                child.isUsing = true;
                childViewPool.put(child.toString(), child);
            }

            @Override
            public void onEnd(ChildViewVo child) {
                oneGiftView.removeView(child.moveView);
                child.isUsing = false;
                childViewPool.put(child.toString(), child);
            }
        });
    }



    private void initViews2(View view) {
        giftAnimLayout = (FrameLayout) view.findViewById(R.id.gift_carousel_layout);
        // Height is three quarters of layoutHeight, with a 75 dp top margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutHeight * 3 / 4);
        layoutParams.setMargins(0, YUnitUtil.dipToPx(getContext(), 75), 0, 0);
        giftAnimLayout.setLayoutParams(layoutParams);

        imageBottom = (ImageView) view.findViewById(R.id.gift_carousel_imageBottom);
        imageTop = (ImageView) view.findViewById(R.id.gift_carousel_imageTop);
        xBig = (ImageView) view.findViewById(R.id.gift_carousel_xBig);
        videoArea = (ImageView) view.findViewById(R.id.gift_carousel_videoArea);
        fullScreen = (ImageView) view.findViewById(R.id.gift_carousel_fullScreen);
        tvTriggerMsg = (TextView) view.findViewById(R.id.tv_triggerMsg);
        layoutSingleAvatar = (SingleAvatarEffectsView) view.findViewById(R.id.layout_single_avatar);
        // The gift and effect code names these views by their role: the bottom, middle (video
        // area), enlarged and full-screen images, the trigger text and the avatar effect.
        bottomImage = imageBottom;
        avatarAnimView = videoArea;
        animImageView = xBig;
        primaryAnimView = fullScreen;
        effectText = tvTriggerMsg;
        avatarEffectsView = layoutSingleAvatar;
    }


    /**
     * Ends any frame or act animation: clears and hides the five gift views, the trigger text and
     * the avatar effect, then advanceQueue moves the gift queue on. The delayed clean-ups of
     * playGiftAnim, showMatureAnim, showGuardCarouselAnim, showAvatarAnim and playEffect all end
     * here.
     */
    public void clearGiftViews() {
        imageBottom.clearAnimation();
        imageTop.clearAnimation();
        xBig.clearAnimation();
        videoArea.clearAnimation();
        fullScreen.clearAnimation();

        imageBottom.setVisibility(View.GONE);
        imageTop.setVisibility(View.GONE);
        xBig.setVisibility(View.GONE);
        videoArea.setVisibility(View.GONE);
        fullScreen.setVisibility(View.GONE);
        tvTriggerMsg.setVisibility(View.GONE);
        layoutSingleAvatar.setVisibility(View.GONE);
        advanceQueue();
    }

    private ImageView bottomImage;

    /**
     * Written only by setNoticeEnabled: set true when an animation goes onto the bottom view, and
     * false when gift playback starts or the gift queue runs empty while finished is not set.
     */
    boolean chestShowing = false;

    boolean extraFlag = false;



    private void advanceQueue() {
        if (msgQueue.size() > 0) {
            msgQueue.remove(0);
        }
        if (msgQueue.size() > 0) {// 队列里还有数据，继续播放
            // The next gift starts 500 ms later; animating stays true during that gap and is
            // cleared just before playGiftAnim, which skips a frame effect while it is set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                    try {
                        playGiftAnim(msgQueue.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);

        } else {// 队列里没有数据，释放播放控制锁
            if (!finished) {
                setNoticeEnabled(false);
            }
            animating = false;
        }
    }



    /**
     * The cleanup delay has to match the length of the animation started by startGiftAnim, or the
     * views are cleared early (cutting the animation off) or late (the last frame stays visible).
     * The precedence is: an AssetLocalAnimUtil duration, then a fixed per-id value, then the gift's
     * configured total duration, then a fallback of 5000 ms.
     */
    public void playGiftAnim(Gift gift) {
        final String giftId = gift.getGiftId();
        // When AssetLocalAnimUtil claims the id, its duration wins over every hard-coded id below,
        // including ids that also appear in the list.
        final boolean flag = AssetLocalAnimUtil.isSpecialEffect(giftId);
        int playerDuration = 4000;
        if (flag) {
            playerDuration = AssetLocalAnimUtil.getFrameDuration(giftId);
        } else if ("23".equals(giftId)) {
            playerDuration = 4400;
        } else if ("158".equals(giftId)) {
            playerDuration = 7000;
        } else if ("163".equals(giftId)) {
            playerDuration = 8400;
        } else if ("187".equals(giftId)) {
            playerDuration = 6000;
        } else if ("213".equals(giftId)) {
            playerDuration = 10500;
        } else if ("221".equals(giftId)) {
            playerDuration = 12500;
        } else if ("222".equals(giftId)) {
            playerDuration = 8400;
        } else if ("223".equals(giftId)) {
            playerDuration = 10500;
        } else if ("224".equals(giftId)) {
            playerDuration = 8400;
        } else if ("228".equals(giftId)) {
            playerDuration = 10000;
        } else if ("239".equals(giftId)) {
            playerDuration = 8400;
        } else if ("192".equals(giftId)) {
            playerDuration = 6930;
        } else if ("195".equals(giftId)) {
            playerDuration = 5400;
        } else if ("9".equals(giftId)) {
            playerDuration = 6000;
        } else if ("245".equals(giftId)) {
            playerDuration = 10000;
        } else if ("246".equals(giftId)) {
            playerDuration = 9800;
        } else if ("254".equals(giftId)) {
            playerDuration = 3000;
        } else if ("255".equals(giftId)) {
            playerDuration = 4000;
        } else if ("256".equals(giftId)) {
            playerDuration = 5000;
        } else if ("257".equals(giftId) || "258".equals(giftId)) {
            playerDuration = 7000;
        } else if ("259".equals(giftId)) {
            playerDuration = 10850;
        } else if ("260".equals(giftId)) {
            playerDuration = 11200;
        } else if ("261".equals(giftId)) {
            playerDuration = 6650;
        } else if ("271".equals(giftId)) {
            playerDuration = 6000;
        } else if ("272".equals(giftId)) {
            playerDuration = 10500;
        } else if ("198".equals(giftId) || "197".equals(giftId) || "196".equals(giftId)) {
            playerDuration = 5150;
        } else if ("274".equals(giftId)) {
            playerDuration = 10500;
        } else if ("285".equals(giftId)) {
            playerDuration = 5520;
        } else if ("283".equals(giftId)) {
            playerDuration = 9036;
        } else if ("278".equals(giftId)) {
            playerDuration = 10002;
        } else if ("291".equals(giftId)) {
            playerDuration = 8500;
        } else if ("296".equals(giftId)) {
            playerDuration = 10200;
        } else if ("297".equals(giftId)) {
            playerDuration = 17360;
        } else if ("298".equals(giftId)) {
            playerDuration = 7500;
        } else if ("300".equals(giftId)) {
            playerDuration = 7000;
        } else if ("301".equals(giftId)) {
            playerDuration = 5250;
        } else if ("302".equals(giftId)) {
            playerDuration = 4000;
        } else if ("303".equals(giftId)) {
            playerDuration = 10640;
        } else if ("304".equals(giftId)) {
            playerDuration = 7000;
        } else {
            // Ids without a fixed value use the zip's total duration from zipInfoMapC, the same
            // map playGiftAnim(MsgData) checks, or 5000 ms when there is no zip.
            if (MelritiaApplication.getInstance().zipInfoMapC.containsKey(giftId)) {
                playerDuration = MelritiaApplication.getInstance().zipInfoMapC.get(giftId).getTotalDuration();
            } else {
                playerDuration = 5000;
            }
        }

        // An OutOfMemoryError while building frames is only printed, so the views are not cleared
        // at once; the delayed cleanup below still runs. Any other failure clears the views and
        // moves the queue on at once, so no delayed cleanup is posted to move it on a second time.
        try {
            startGiftAnim(gift);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            YLogUtil.logE("帧动画播放失败", e.getMessage());
            clearGiftViews();
            return;
        }

        // The cleanup is scheduled even if starting the animation ran out of memory, so views left
        // visible by a partial start get hidden.
        final int finalplayerDuration = playerDuration;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearGiftViews();
            }
        }, finalplayerDuration);
    }



    /**
     * Shows the gift's frame animation on one of five views: all are hidden first, one is chosen
     * by id group, and animating is set for the whole run. Ids AssetLocalAnimUtil claims take
     * their frames from it and play once; other ids build frames from downloaded files through
     * showFrameAnim.
     */
    private void startGiftAnim(Gift gift) {
        String giftId = gift.getGiftId();
        boolean flag = AssetLocalAnimUtil.isSpecialEffect(giftId);
        animating = true;
        primaryAnimView.setVisibility(View.GONE);
        avatarAnimView.setVisibility(View.GONE);
        animImageView.setVisibility(View.GONE);
        imageTop.setVisibility(View.GONE);
        bottomImage.setVisibility(View.GONE);
        if (flag) {
            AnimationDrawable anim = AssetLocalAnimUtil.loadAnimation(getContext(), giftId);
            // The top and middle groups apply to asset frames too; 412 and 238 go to the bottom
            // view and set the notice flag; every other asset id uses the full-screen view.
            if (isTopGroupGift(giftId)) {
                imageTop.setVisibility(View.VISIBLE);
                imageTop.setImageDrawable(anim);
            } else if (isMiddleGroupGift(giftId)) {
                avatarAnimView.setVisibility(View.VISIBLE);
                avatarAnimView.setImageDrawable(anim);
            } else if ("412".equals(giftId) || "238".equals(giftId)) {
                setNoticeEnabled(true);
                bottomImage.setVisibility(View.VISIBLE);
                bottomImage.setImageDrawable(anim);
            } else {
                primaryAnimView.setVisibility(View.VISIBLE);
                primaryAnimView.setImageDrawable(anim);
            }
            anim.setOneShot(true);
            anim.start();
            // Sound cues timed to the 412 frames: the rocket (message 13, which also notifies the
            // activity) at 270 ms, then a blast (message 9) at 11070, 17550 and 24030 ms, 6480 ms
            // apart.
            if ("412".equals(giftId)) {
                timerHandler.sendEmptyMessageDelayed(13, 270);
                timerHandler.sendEmptyMessageDelayed(9, 11070);
                timerHandler.sendEmptyMessageDelayed(9, 17550);
                timerHandler.sendEmptyMessageDelayed(9, 24030);
            }
        }
        else {
            // 149 and 156 use frame animations from packaged drawables; the casts need those
            // resources to be animation lists.
            if ("149".equals(giftId)) {
                imageTop.setVisibility(View.VISIBLE);
                imageTop.setImageResource(R.drawable.list_anim_wheat);
                Drawable drawable = imageTop.getDrawable();
                ((AnimationDrawable) drawable).start();
            } else if ("156".equals(giftId)) {
                primaryAnimView.setVisibility(View.VISIBLE);
                primaryAnimView.setImageResource(R.drawable.list_anim_battleship);
                Drawable drawable = primaryAnimView.getDrawable();
                ((AnimationDrawable) drawable).start();
            } else if ("164".equals(giftId)) {
                // These explicit ids loop (isOneShot false) until clearGiftViews hides them when
                // the duration from playGiftAnim runs out.
                showFrameAnim(imageTop, giftId, false);
            } else if ("171".equals(giftId)) {
                showFrameAnim(imageTop, giftId, false);
            } else if ("168".equals(giftId)) {
                showFrameAnim(primaryAnimView, giftId, false);
            } else if ("176".equals(giftId)) {
                showFrameAnim(imageTop, giftId, false);
            } else if ("187".equals(giftId)) {
                showFrameAnim(imageTop, giftId, false);
            } else if ("258".equals(giftId)) {
                // 258 and 385 start the moneygod sound together with their frames.
                playMoneyGodSound();
                showFrameAnim(avatarAnimView, giftId, true);
            } else if ("385".equals(giftId)) {
                playMoneyGodSound();
                showFrameAnim(primaryAnimView, giftId, true);
            } else {
                // Groups are tried top, middle, right, bottom-only, bottom; 274 alone loops on the
                // bottom view, while the bottom group plays once.
                if (isTopGroupGift(giftId)) {
                    showFrameAnim(imageTop, giftId, true);
                } else if (isMiddleGroupGift(giftId)) {
                    showFrameAnim(avatarAnimView, giftId, true);
                } else if (isRightGroupGift(giftId)) {
                    showFrameAnim(primaryAnimView, giftId, true);
                } else if (isBottomOnlyGift(giftId)) {
                    showFrameAnim(bottomImage, giftId, false);
                } else if (isBottomGroupGift(giftId)) {
                    showFrameAnim(bottomImage, giftId, true);
                } else {
                    // 按礼物配置的播放类型选择展示位置
                    if (MelritiaApplication.getInstance().zipInfoMapC.containsKey(giftId)) {
                        // Play type 1 and unknown types use the full-screen view, 2 and 3 the
                        // bottom view. An id without a zipInfoMapC entry shows nothing here, and
                        // only the clean-up posted by playGiftAnim runs.
                        int type = MelritiaApplication.getInstance().zipInfoMapC.get(giftId).getGiftPlayType();
                        switch (type) {
                            case 1:
                                showFrameAnim(primaryAnimView, giftId, true);
                                break;
                            case 2:
                                showFrameAnim(bottomImage, giftId, true);
                                break;
                            case 3:
                                showFrameAnim(bottomImage, giftId, true);
                                break;
                            default:
                                showFrameAnim(primaryAnimView, giftId, true);
                                break;
                        }

                        // Blast cues for 331 at 600, 4500, 8400, 12600, 16500 and 20400 ms; 458
                        // gets the sky-garden sound (message 28) at 5304 ms.
                        if ("331".equals(giftId)) {
                            timerHandler.sendEmptyMessageDelayed(9, 600);
                            timerHandler.sendEmptyMessageDelayed(9, 4500);
                            timerHandler.sendEmptyMessageDelayed(9, 8400);
                            timerHandler.sendEmptyMessageDelayed(9, 12600);
                            timerHandler.sendEmptyMessageDelayed(9, 16500);
                            timerHandler.sendEmptyMessageDelayed(9, 20400);
                        } else if ("412".equals(giftId)) {
                            timerHandler.sendEmptyMessageDelayed(13, 270);
                            timerHandler.sendEmptyMessageDelayed(9, 11070);
                            timerHandler.sendEmptyMessageDelayed(9, 17550);
                            timerHandler.sendEmptyMessageDelayed(9, 24030);
                        } else if ("458".equals(giftId)) {
                            timerHandler.sendEmptyMessageDelayed(28, 5304);
                        }

                    }
                }
            }
        }
    }


    /**
     * Ids shown on the top image.
     */
    private boolean isTopGroupGift(String giftId) {
        return "182".equals(giftId) || "167".equals(giftId) || "166".equals(giftId) || "161".equals(giftId) || "160".equals(giftId);
    }


    /**
     * Ids shown on the middle (video area) image.
     */
    private boolean isMiddleGroupGift(String giftId) {
        return "213".equals(giftId) || "221".equals(giftId) || "222".equals(giftId) || "223".equals(giftId)
                || "224".equals(giftId) || "228".equals(giftId) || "278".equals(giftId) || "239".equals(giftId)
                || "245".equals(giftId) || "246".equals(giftId) || "254".equals(giftId) || "255".equals(giftId)
                || "256".equals(giftId) || "257".equals(giftId) || "259".equals(giftId) || "260".equals(giftId)
                || "261".equals(giftId) || "271".equals(giftId) || "272".equals(giftId) || "198".equals(giftId)
                || "197".equals(giftId) || "196".equals(giftId) || "195".equals(giftId) || "192".equals(giftId)
                || "184".equals(giftId) || "185".equals(giftId) || "186".equals(giftId);
    }


    private boolean isRightGroupGift(String giftId) {
        return "172".equals(giftId) || "12".equals(giftId) || "23".equals(giftId) || "9".equals(giftId)
                || "158".equals(giftId) || "291".equals(giftId) || "297".equals(giftId) || "298".equals(giftId)
                || "300".equals(giftId) || "301".equals(giftId) || "302".equals(giftId) || "304".equals(giftId);
    }


    /**
     * Only 274 plays on the bottom view in a loop.
     */
    private boolean isBottomOnlyGift(String giftId) {
        if ("274".equals(giftId)) {
            return true;
        }
        return false;
    }


    /**
     * Ids played once on the bottom view.
     */
    private boolean isBottomGroupGift(String giftId) {
        return "303".equals(giftId) || "163".equals(giftId) || "285".equals(giftId) || "283".equals(giftId) || "296".equals(giftId);
    }


    /**
     * 展示礼物帧动画
     */
    private void showFrameAnim(ImageView imageView, String giftId, boolean isOneShot) {
        // The identity comparison works because bottomImage is the same object as imageBottom; an
        // animation on it sets the notice flag.
        if (imageView == bottomImage) {
            setNoticeEnabled(true);
        }
        imageView.setVisibility(View.VISIBLE);
        AnimationDrawable anim = buildGiftAnimation(giftId);
        imageView.setImageDrawable(anim);
        anim.setOneShot(isOneShot);
        anim.start();
    }

    boolean flagH = false;


    /**
     * Builds the AnimationDrawable for a downloaded gift from the image files in
     * files/gift/gift_<id>/, in the order FileUtils.listMtFiles returns them. With a zipInfoMap
     * entry the decoded bitmaps are resequenced by loadFrames; otherwise per-id code sets each
     * frame's duration and may append repeats. A file that runs out of memory while decoding is
     * skipped.
     */
    private AnimationDrawable buildGiftAnimation(String resId) {
        AnimationDrawable anim = new AnimationDrawable();
        List<String> imgList = FileUtils.listMtFiles(getActivity().getFilesDir() + "/gift/gift_" + resId + "/");
        YLogUtil.logD(imgList.size(), resId);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        if ("213".equals(resId) || "221".equals(resId) || "271".equals(resId) || "272".equals(resId)) {
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        } else {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        options.inDither = false;
        options.inPreferredConfig = null;
        options.inPurgeable = true;
        options.inInputShareable = true;
        //提高部分礼物的位图 图片显示质量
        if (!"176".equals(resId) && !"182".equals(resId) && !"184".equals(resId) && !"185".equals(resId) && !"186".equals(resId)
                && !"213".equals(resId) && !"221".equals(resId) && !"222".equals(resId) && !"223".equals(resId) && !"224".equals(resId)
                && !"228".equals(resId) && !"271".equals(resId) && !"272".equals(resId)) {
            // Ids outside the list above decode with inSampleSize 2, at half width and height.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 2;
            options.inJustDecodeBounds = false;
            YLogUtil.logD("options");
        }

        // This reads zipInfoMap, a different map from the zipInfoMapC used for durations and
        // placement.
        ZipInfo zipInfo = MelritiaApplication.getInstance().zipInfoMap.get(resId);
        List<Bitmap> list = new ArrayList<>();
        // getFrame(k) returns the k-th frame already added, repeats included, so it matches image
        // k only before the first inserted repeat. For 246, image 11 appends four repeat frames,
        // so at image 19 getFrame(22) and getFrame(23) are images 18 and 19.
        for (int i = 0; i < imgList.size(); i++) {
            YLogUtil.logD(imgList.get(i));
            Bitmap bitmap = null;
            try {
                bitmap = DecodeUtils.decodeFile(imgList.get(i), options);
                YLogUtil.logD("bitmap", bitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                YLogUtil.logD("getImageList", e.getMessage());
            }
            if (bitmap != null) {
                if (zipInfo != null) {
                    list.add(bitmap);

                } else {
                    //todo 这里可以设置不同礼物的帧动画的不同时间间隔。
                    if ("23".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 220);

                    } else if ("158".equals(resId)) {
                        // For 158 the second-to-last image holds 1750 ms and the others 350 ms.
                        if (i == imgList.size() - 2) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1750);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                        }
                    } else if ("160".equals(resId)) {
                        // For 160, image 1 holds 500 ms; when image 2 is added, six pairs of image
                        // 1 (500 ms) and image 2 (200 ms) follow, so images from 3 onward come
                        // after 15 frames.
                        if (i == 0) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 200);
                        } else if (i == 1) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 500);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 200);
                            if (i == 2) {
                                Drawable drawable = anim.getFrame(1);
                                for (int k = 0; k < 6; k++) {
                                    anim.addFrame(drawable, 500);
                                    anim.addFrame(new BitmapDrawable(getResources(), bitmap), 200);
                                }
                            }
                        }
                    } else if ("161".equals(resId)) {
                        // For 161 all but the last image are 1 s frames; the last is not a frame
                        // but goes on animImageView, which 2 s after the build starts a 200 ms 1.0
                        // to 1.1 pulse that repeats until clearGiftViews clears it.
                        if (i < imgList.size() - 1) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1000);
                        } else {//lastIndex

                            animImageView.setImageBitmap(bitmap);

                            final ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.1f,
                                    1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF,
                                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnim.setDuration(200);
                            scaleAnim.setFillAfter(false);
                            scaleAnim.setRepeatCount(Animation.INFINITE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animImageView.setVisibility(View.VISIBLE);
                                    animImageView.startAnimation(scaleAnim);
                                }
                            }, 2000);
                        }
                    } else if ("163".equals(resId)) {
                        if (i == imgList.size() - 1) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1400);
                        } else {
                            anim.addFrame
                                    (new BitmapDrawable(getResources(), bitmap), 350);
                        }
                    } else if ("164".equals(resId)) {
                        // For 164, after the last image frame 1 repeats and the last image is
                        // added twice more, the final copy held 1000 ms.
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 150);
                        if (i == imgList.size() - 1) {
                            Drawable drawable = anim.getFrame(1);
                            anim.addFrame(drawable, 150);
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 150);
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1000);
                        }
                    } else if ("166".equals(resId)) {
                        // For 166 the first two images hold 750 ms; after the last image, frame 3
                        // and the last image alternate six more times.
                        if (i < 2) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 750);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                            if (i == imgList.size() - 1) {
                                Drawable drawable = anim.getFrame(3);
                                for (int k = 0; k < 6; k++) {
                                    anim.addFrame(drawable,
                                            250);
                                    anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                                }
                            }
                        }
                    } else if ("171".equals(resId)) {
                        if (i < imgList.size() - 1) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1000);
                        }
                    } else if ("167".equals(resId)) {
                        // For 167, after the last image, frame 5 and the last image alternate six
                        // more times at 250 ms.
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        if (i == imgList.size() - 1) {
                            Drawable drawable = anim.getFrame(5);
                            for (int k = 0; k < 6; k++) {
                                anim.addFrame(drawable, 250);
                                anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                            }
                        }
                    } else if ("172".equals(resId)) {
                        // For 172 the first two images hold 250 ms and the rest 400 ms; after the
                        // last image, frames 2 to 5 play twice more.
                        if (i < 2) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 400);
                            if (i == imgList.size() - 1) {
                                Drawable drawable1 = anim.getFrame(2);
                                Drawable drawable2 = anim.getFrame(3);
                                Drawable drawable3 = anim.getFrame(4);
                                Drawable drawable4 = anim.getFrame(5);

                                for (int k = 0; k < 2; k++) {
                                    anim.addFrame(drawable1, 400);
                                    anim.addFrame(drawable2, 400);
                                    anim.addFrame(drawable3, 400);
                                    anim.addFrame(drawable4, 400);
                                }
                            }
                        }
                    } else if ("168".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 100);
                    } else if ("176".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 200);

                    } else if ("182".equals(resId)) {
                        // For 182, after the last image, frames 8, 7, 8, 9 repeat four times at
                        // 200 ms.
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 200);
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(7);
                            Drawable drawable2 = anim.getFrame(8);
                            Drawable drawable3 = anim.getFrame(9);
                            for (int k = 0; k < 4; k++) {
                                anim.addFrame(drawable2, 200);
                                anim.addFrame(drawable1, 200);
                                anim.addFrame(drawable2, 200);
                                anim.addFrame(drawable3, 200);
                            }
                        }
                    } else if ("184".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 150);
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(16);
                            Drawable drawable2 = anim.getFrame(17);
                            Drawable drawable3 = anim.getFrame(18);
                            for (int k = 0; k < 7; k++) {
                                anim.addFrame(drawable1, 150);
                                anim.addFrame(drawable2, 150);
                                anim.addFrame(drawable3, 150);
                            }
                        }
                    } else if ("185".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 292);
                        if (i == imgList.size() - 1) {

                            Drawable drawable1 = anim.getFrame(11);
                            Drawable drawable2 = anim.getFrame(12);
                            Drawable drawable3 = anim.getFrame(13);

                            anim.addFrame
                                    (drawable1, 292);
                            anim.addFrame
                                    (drawable2, 292);
                            anim.addFrame
                                    (drawable3, 292);
                        }
                    } else if ("186".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 292);
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(5);
                            Drawable drawable2 = anim.getFrame(6);
                            Drawable drawable3 = anim.getFrame(7);
                            Drawable drawable4 = anim.getFrame(8);
                            Drawable drawable5 = anim.getFrame(9);

                            for (int k = 0; k < 2; k++) {
                                anim.addFrame(drawable1, 292);
                                anim.addFrame(drawable2, 292);
                                anim.addFrame(drawable3, 292);
                                anim.addFrame(drawable4, 292);
                                anim.addFrame(drawable5, 292);
                            }
                        }
                    } else if ("187".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 200);

                    } else if ("192".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 330);

                    } else if ("195".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);

                    } else if ("198".equals(resId) || "197".equals(resId) || "196".equals(resId)) {
                        // For 196 to 198, after the last image the sweep 11, 10, 9, 8, 9, 10, 11,
                        // 12 plays twice at 200 ms.
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 150);
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(8);
                            Drawable drawable2 = anim.getFrame(9);
                            Drawable drawable3 = anim.getFrame(10);
                            Drawable drawable4 = anim.getFrame(11);
                            Drawable drawable5 = anim.getFrame(12);

                            for (int k = 0; k < 2; k++) {
                                anim.addFrame(drawable4, 200);
                                anim.addFrame(drawable3, 200);
                                anim.addFrame(drawable2, 200);
                                anim.addFrame(drawable1, 200);
                                anim.addFrame(drawable2, 200);
                                anim.addFrame(drawable3, 200);
                                anim.addFrame(drawable4, 200);
                                anim.addFrame(drawable5, 200);
                            }
                        }
                    } else if ("213".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                        // For 213 the repeat is inserted at image 15, mid-sequence: frames 13 to
                        // 15 play five more times before images 16 onward.
                        if (i == 15) {
                            Drawable drawable1 = anim.getFrame(13);
                            Drawable drawable2 = anim.getFrame(14);
                            Drawable drawable3 = anim.getFrame(15);

                            for (int k = 0; k < 5; k++) {
                                anim.addFrame(drawable1, 300);
                                anim.addFrame(drawable2, 300);
                                anim.addFrame(drawable3, 300);
                            }
                        }
                    } else if ("221".equals(resId)) {
                        if (i == imgList.size() - 1) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 2900);

                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 400);
                        }
                    } else if ("222".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(19);
                            Drawable drawable2 = anim.getFrame(20);

                            anim.addFrame(drawable1, 350);
                            anim.addFrame(drawable2, 700);
                        }
                    } else if ("223".equals(resId)) {
                        // For 223, at image 11 the frames sweep back from 10 to 6 and forward to
                        // 11 again; the last image holds 900 ms.
                        if (i == 11) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                            Drawable drawable1 = anim.getFrame(6);
                            Drawable drawable2 = anim.getFrame(7);
                            Drawable drawable3 = anim.getFrame(8);
                            Drawable drawable4 = anim.getFrame(9);
                            Drawable drawable5 = anim.getFrame(10);
                            Drawable drawable6 = anim.getFrame(11);

                            anim.addFrame(drawable5, 300);
                            anim.addFrame(drawable4, 300);
                            anim.addFrame(drawable3, 300);
                            anim.addFrame(drawable2, 300);
                            anim.addFrame(drawable1, 300);
                            anim.addFrame(drawable2, 300);
                            anim.addFrame(drawable3, 300);
                            anim.addFrame(drawable4,
                                    300);
                            anim.addFrame(drawable5, 300);
                            anim.addFrame(drawable6, 300);

                        } else {
                            if (i == imgList.size() - 1) {
                                anim.addFrame(new BitmapDrawable
                                        (getResources(), bitmap), 900);
                            } else {
                                anim.addFrame(new BitmapDrawable
                                        (getResources(), bitmap), 300);
                            }
                        }
                    } else if ("224".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(18);
                            Drawable drawable2 = anim.getFrame(19);
                            Drawable drawable3 = anim.getFrame(20);
                            Drawable drawable4 = anim.getFrame(21);
                            for (int k = 0; k < 1; k++) {
                                anim.addFrame(drawable1, 300);
                                anim.addFrame(drawable2, 300);
                                anim.addFrame(drawable3, 300);
                                anim.addFrame(drawable4, 300);
                            }
                        }

                    } else if ("228".equals(resId)) {
                        // For 228, at image 8 frames 6 to 8 repeat five times; the last image
                        // holds 700 ms.
                        if (i == 8) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                            Drawable drawable1 = anim.getFrame(6);
                            Drawable drawable2 = anim.getFrame(7);
                            Drawable drawable3 = anim.getFrame(8);

                            for (int k = 0; k < 5; k++) {
                                anim.addFrame(drawable1, 300);
                                anim.addFrame(drawable2, 300);
                                anim.addFrame(drawable3, 300);
                            }
                        } else if (i == imgList.size() - 1) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 700);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                        }
                    } else if ("12".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                    } else if ("239".equals(resId)) {
                        if (i == 17) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                            Drawable drawable1 = anim.getFrame(14);
                            Drawable drawable2 = anim.getFrame(15);
                            Drawable drawable3 = anim.getFrame(16);
                            Drawable drawable4 = anim.getFrame(17);
                            for (int k = 0; k < 2; k++) {
                                anim.addFrame(drawable1, 300);
                                anim.addFrame(drawable2, 300);
                                anim.addFrame(drawable3, 300);
                                anim.addFrame(drawable4, 300);
                            }
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                        }

                    } else if ("245".equals(resId)) {
                        if (i == imgList.size() - 2) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1600);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 400);
                        }
                    } else if ("9".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                    } else if ("246".equals(resId)) {
                        if (i == 11) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                            Drawable drawable1 = anim.getFrame(10);
                            Drawable drawable2 = anim.getFrame(11);
                            for (int k = 0; k < 2; k++) {
                                anim.addFrame(drawable1, 350);
                                anim.addFrame(drawable2, 350);

                            }
                        } else if (i == 19) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                            Drawable drawable1 = anim.getFrame(22);
                            Drawable drawable2 = anim.getFrame(23);
                            for (int k = 0; k < 2; k++) {
                                anim.addFrame(drawable1, 350);
                                anim.addFrame(drawable2, 350);
                            }
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                        }
                    } else if ("254".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 150);
                    } else if ("255".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 200);
                    } else if ("256".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                    } else if ("257".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                    } else if ("258".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                    } else if ("259".equals(resId)) {
                        // For 259, at image 18 frames 16 to 18 repeat four times.
                        if (i == 18) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                            Drawable drawable1 = anim.getFrame(16);
                            Drawable drawable2 = anim.getFrame(17);
                            Drawable drawable3 = anim.getFrame(18);
                            for (int k = 0; k < 4; k++) {
                                anim.addFrame(drawable1, 350);
                                anim.addFrame(drawable2, 350);
                                anim.addFrame(drawable3, 350);
                            }
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources
                                    (), bitmap), 350);
                        }
                    } else if ("260".equals(resId)) {
                        if (i == 19) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                            Drawable drawable1 = anim.getFrame(18);
                            Drawable drawable2 = anim.getFrame(19);
                            for (int k = 0; k < 6; k++) {
                                anim.addFrame(drawable1, 350);
                                anim.addFrame(drawable2, 350);
                            }
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources
                                    (), bitmap), 350);
                        }
                    } else if ("261".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                    } else if ("271".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                    } else if ("272".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(10);
                            Drawable drawable2 = anim.getFrame(11);
                            Drawable drawable3 = anim.getFrame(12);
                            Drawable drawable4 = anim.getFrame(13);
                            Drawable drawable5 = anim.getFrame(14);
                            Drawable drawable6 = anim.getFrame(15);
                            for (int k = 0; k < 4; k++) {
                                anim.addFrame(drawable1, 250);
                                anim.addFrame(drawable2, 250);
                                anim.addFrame(drawable3, 250);
                                anim.addFrame(drawable4, 250);
                                anim.addFrame(drawable5, 250);
                                anim.addFrame(drawable6, 250);
                            }
                        }
                    } else if ("274".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 350);
                        // For 274, at image 18 frames 14 to 18 repeat twice.
                        if (i == 18) {
                            Drawable drawable1 = anim.getFrame(14);
                            Drawable drawable2 = anim.getFrame(15);
                            Drawable drawable3 = anim.getFrame(16);
                            Drawable drawable4 = anim.getFrame(17);
                            Drawable drawable5 = anim.getFrame(18);
                            for (int k = 0; k < 2; k++) {
                                anim.addFrame(drawable1, 350);
                                anim.addFrame(drawable2, 350);
                                anim.addFrame(drawable3, 350);
                                anim.addFrame(drawable4, 350);
                                anim.addFrame(drawable5, 350);
                            }
                        }
                    } else if ("285".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 184);
                        // For 285, after the last image the first ten frames play once more.
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(0);
                            Drawable drawable2 = anim.getFrame(1);
                            Drawable drawable3 = anim.getFrame(2);
                            Drawable drawable4 = anim.getFrame(3);
                            Drawable drawable5 = anim.getFrame(4);
                            Drawable drawable6 = anim.getFrame(5);
                            Drawable drawable7 = anim.getFrame(6);
                            Drawable drawable8 = anim.getFrame(7);
                            Drawable drawable9 = anim.getFrame(8);
                            Drawable drawable10 = anim.getFrame(9);
                            anim.addFrame(drawable1, 184);
                            anim.addFrame(drawable2, 184);
                            anim.addFrame(drawable3, 184);
                            anim.addFrame(drawable4, 184);
                            anim.addFrame(drawable5, 184);
                            anim.addFrame(drawable6, 184);
                            anim.addFrame(drawable7, 184);
                            anim.addFrame(drawable8, 184);
                            anim.addFrame(drawable9, 184);
                            anim.addFrame(drawable10, 184);
                        }
                    } else if ("283".equals(resId)) {
                        // For 283 image 0 holds 300 ms; image 10 adds two repeats of frames 9 and
                        // 10, so at image 18 frames 15 to 22 are images 11 to 18, played twice
                        // more.
                        if (i == 0) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 300);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 224);
                            if (i == 10) {
                                Drawable drawable1 = anim.getFrame(9);
                                Drawable drawable2 = anim.getFrame(10);

                                for (int k = 0; k < 2; k++) {
                                    anim.addFrame(drawable1, 224);
                                    anim.addFrame(drawable2, 224);
                                }
                            } else if (i == 18) {
                                Drawable drawable1 = anim.getFrame(15);
                                Drawable drawable2 = anim.getFrame(16);
                                Drawable drawable3 = anim.getFrame(17);
                                Drawable drawable4 = anim.getFrame(18);
                                Drawable drawable5 = anim.getFrame(19);
                                Drawable drawable6 = anim.getFrame(20);
                                Drawable drawable7 = anim.getFrame(21);
                                Drawable drawable8 = anim.getFrame(22);

                                for (int k = 0; k < 2; k++) {
                                    anim.addFrame(drawable1, 224);
                                    anim.addFrame(drawable2, 224);
                                    anim.addFrame(drawable3, 224);
                                    anim.addFrame(drawable4, 224);
                                    anim.addFrame(drawable5, 224);
                                    anim.addFrame(drawable6, 224);
                                    anim.addFrame(drawable7, 224);
                                    anim.addFrame(drawable8, 224);
                                }
                            }
                        }
                    } else if ("278".equals(resId)) {
                        // For 278, images 0, 2 and 8 hold 1200 ms.
                        if (i == 0) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1200);
                        } else if (i == 2) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1200);
                        } else if (i == 8) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1200);
                        } else {
                            anim.addFrame(new BitmapDrawable
                                    (getResources(), bitmap), 291);
                            if (i == 18) {
                                Drawable drawable1 = anim.getFrame(14);
                                Drawable drawable2 = anim.getFrame(15);
                                Drawable drawable3 = anim.getFrame(16);
                                Drawable drawable4 = anim.getFrame(17);
                                Drawable drawable5 = anim.getFrame(18);

                                for (int k = 0; k < 1; k++) {
                                    anim.addFrame(drawable1, 291);
                                    anim.addFrame(drawable2, 291);
                                    anim.addFrame(drawable3, 291);
                                    anim.addFrame(drawable4, 291);
                                    anim.addFrame(drawable5, 291);
                                }
                            }
                        }
                    } else if ("291".equals(resId)) {
                        if (i == 0) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1250);
                        } else {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                            if (i == imgList.size() - 1) {
                                Drawable drawable1 = anim.getFrame(14);
                                Drawable drawable2 = anim.getFrame(15);
                                Drawable drawable3 = anim.getFrame(16);
                                Drawable drawable4 = anim.getFrame(17);

                                for (int k = 0; k < 3; k++) {
                                    anim.addFrame(drawable1, 250);
                                    anim.addFrame(drawable2, 250);
                                    anim.addFrame(drawable3, 250);
                                    anim.addFrame(drawable4, 250);
                                }
                            }
                        }
                    } else if ("296".equals(resId)) {
                        // For 296, images 6, 12 and 19 hold 1200, 1500 and 2400 ms; the rest 300
                        // ms.
                        if (i == 6) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 1200);
                        } else if (i == 12) {
                            anim.addFrame
                                    (new BitmapDrawable(getResources(), bitmap), 1500);
                        } else if (i == 19) {
                            anim.addFrame
                                    (new BitmapDrawable(getResources(), bitmap), 2400);
                        } else {
                            anim.addFrame
                                    (new BitmapDrawable(getResources(), bitmap), 300);
                        }
                    } else if ("297".equals(resId)) {
                        // For 297 image 0 holds 840 ms; image 7 inserts ten frames, so at the last
                        // image frames 24 to 29 are images 14 to 19, repeated five times.
                        if (i == 0) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 840);
                        } else {
                            anim.addFrame
                                    (new BitmapDrawable(getResources(), bitmap), 280);
                            if (i == 7) {
                                Drawable drawable1 = anim.getFrame(6);
                                Drawable drawable2 = anim.getFrame(7);

                                for (int k = 0; k < 5; k++) {
                                    anim.addFrame(drawable1, 280);
                                    anim.addFrame(drawable2, 280);
                                }
                            } else if (i == imgList.size() - 1) {
                                Drawable drawable1 = anim.getFrame(24);
                                Drawable drawable2 = anim.getFrame(25);
                                Drawable drawable3 = anim.getFrame(26);
                                Drawable drawable4 = anim.getFrame(27);
                                Drawable drawable5 = anim.getFrame(28);
                                Drawable drawable6 = anim.getFrame(29);

                                for (int k = 0; k < 5; k++) {
                                    anim.addFrame(drawable1, 280);
                                    anim.addFrame(drawable2, 280);
                                    anim.addFrame(drawable3, 280);
                                    anim.addFrame(drawable4, 280);
                                    anim.addFrame(drawable5, 280);
                                    anim.addFrame(drawable6, 280);
                                }

                            }

                        }

                    } else if ("298".equals(resId)) {
                        if (i == 0) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 750);
                        } else if (i == 17) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 750);
                        } else if (i == 19) {
                            anim.addFrame(new BitmapDrawable(getResources(), bitmap), 750);
                        } else {
                            anim.addFrame
                                    (new BitmapDrawable(getResources(), bitmap), 250);
                            if (i == 9) {
                                Drawable drawable1 = anim.getFrame(6);
                                Drawable drawable2 = anim.getFrame(7);
                                Drawable drawable3 = anim.getFrame(8);
                                Drawable drawable4 = anim.getFrame(9);

                                for (int k = 0; k < 1; k++) {
                                    anim.addFrame(drawable1, 250);
                                    anim.addFrame(drawable2, 250);
                                    anim.addFrame(drawable3, 250);
                                    anim.addFrame(drawable4, 250);
                                }
                            }
                        }
                    } else if ("300".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(12);
                            Drawable drawable2 = anim.getFrame(13);
                            Drawable drawable3 = anim.getFrame(14);
                            Drawable drawable4 = anim.getFrame(15);

                            for (int k = 0; k < 3; k++) {
                                anim.addFrame(drawable1, 250);
                                anim.addFrame(drawable2, 250);
                                anim.addFrame(drawable3, 250);
                                anim.addFrame(drawable4, 250);
                            }
                        }
                    } else if ("301".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(0);
                            Drawable drawable2 = anim.getFrame(1);
                            Drawable drawable3 = anim.getFrame(2);
                            Drawable drawable4 = anim.getFrame(3);
                            Drawable drawable5 = anim.getFrame(4);
                            Drawable drawable6 = anim.getFrame(5);
                            Drawable drawable7 = anim.getFrame(6);

                            for (int k = 0; k < 2; k++) {
                                anim.addFrame(drawable1, 250);
                                anim.addFrame(drawable2, 250);
                                anim.addFrame(drawable3, 250);
                                anim.addFrame(drawable4, 250);
                                anim.addFrame(drawable5, 250);
                                anim.addFrame(drawable6, 250);
                                anim.addFrame(drawable7, 250);
                            }
                        }
                    } else if ("302".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(8);
                            Drawable drawable2 = anim.getFrame(9);
                            Drawable drawable3 = anim.getFrame(10);
                            Drawable drawable4 = anim.getFrame(11);

                            for (int k = 0; k < 1; k++) {
                                anim.addFrame(drawable1, 250);
                                anim.addFrame(drawable2, 250);
                                anim.addFrame(drawable3, 250);
                                anim.addFrame(drawable4, 250);
                            }
                        }
                    } else if ("303".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 280);
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(16);
                            Drawable drawable2 = anim.getFrame(17);
                            Drawable drawable3 = anim.getFrame(18);
                            Drawable drawable4 = anim.getFrame(19);


                            // For 303, the sweep 18, 17, 16, 17, 18, 19 plays three times after
                            // the last image.
                            for (int k = 0; k < 3; k++) {
                                anim.addFrame(drawable3, 280);
                                anim.addFrame(drawable2, 280);
                                anim.addFrame(drawable1, 280);
                                anim.addFrame(drawable2, 280);
                                anim.addFrame(drawable3, 280);
                                anim.addFrame(drawable4, 280);
                            }
                        }
                    } else if ("304".equals(resId)) {
                        anim.addFrame(new BitmapDrawable(getResources(), bitmap), 250);
                        if (i == imgList.size() - 1) {
                            Drawable drawable1 = anim.getFrame(18);
                            Drawable drawable2 = anim.getFrame(19);

                            for (int k = 0; k < 4; k++) {
                                anim.addFrame(drawable1, 250);
                                anim.addFrame(drawable2, 250);
                            }
                        }
                    }

                }
            }
        }


        // Zip-configured gifts get their frames only here, after every image is decoded.
        if (zipInfo != null) {
            loadFrames(zipInfo, list, anim);
        }

        return anim;
    }

    /**
     * Act folder and zipInfoMapF key used by showMatureAnim.
     */
    private String actId = "33";

    public int animMode;

    boolean waiting = false;


    /**
     * Adds one frame per entry of the zip's comma-separated sequence, using 1-based indices into
     * the decoded bitmaps and the zip's single frame duration: "1,2,2,3" adds bitmaps 0, 1, 1 and
     * 2. Bitmaps that failed to decode are missing from the list, so later numbers land on the
     * following image; a bad number or an index past the list throws, is logged, and keeps the
     * frames added so far.
     */
    private void loadFrames(ZipInfo zipInfo, List<Bitmap> bitmaps, AnimationDrawable animDrawable) {
        try {
            String sequence = zipInfo.getSequence();
            String[] sequenceArray = sequence.split(",");
            int duration = zipInfo.getSolaDuration();
            for (String curSequence : sequenceArray) {
                if (!YValidateUtil.isEmpty(curSequence)) {
                    int seq = Integer.parseInt(curSequence);
                    Bitmap bitmap = bitmaps.get(seq - 1);
                    if (bitmap != null) {

                        animDrawable.addFrame(new BitmapDrawable(getResources(), bitmap), duration);

                    }
                }
            }
        } catch (Exception e) {
            YLogUtil.logE("getAnimDrawable", e.getMessage());
        }
    }


    private void initMatureView(View view) {
        mtMatureView = (MTMatureView) view.findViewById(R.id.gift_MTMature);
        mtMatureView.setVisibility(View.GONE);
        // When the view reports finished, the full-screen view is hidden and the gift queue moves
        // on.
        mtMatureView.setOnBFestivalListener(new BFestivalBaseView.OnBFestivalListener() {
            @Override
            public void onFinished() {
                hidePrimaryAnim();

                advanceQueue();
            }
        });
    }


    /*
         * 隐藏主动画视图
         */
    private void hidePrimaryAnim() {

        primaryAnimView.setVisibility(View.GONE);
        primaryAnimView.clearAnimation();
    }


    /*
         * 成熟动画
         */
    public void showMatureAnim() {
        // These options decode at half width and height in RGB_565.
        final BitmapFactory.Options DECODE_OPTIONS = new BitmapFactory.Options();
        DECODE_OPTIONS.inJustDecodeBounds = true;
        DECODE_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
        DECODE_OPTIONS.inSampleSize = 2;
        DECODE_OPTIONS.inJustDecodeBounds = false;
        AnimationDrawable animDrawable = new AnimationDrawable();
        boolean autoAnim = false;
        animDrawable.setOneShot(!autoAnim);
        // Frames come from files/act/act_33/ and are ordered by the zipInfoMapF entry of the same
        // id; without that entry no frames are added and no view is shown, but the 4000 ms
        // clean-up still runs.
        String actAddress = "/act/act_" + actId + "/";
        List<String> bPaths = FileUtils.listMtFiles(getActivity().getFilesDir() + actAddress);

        List<Bitmap> bitmaps = new ArrayList<>();
        YLogUtil.logD(bPaths.size(), "AnimationDrawable===showMTMatureAnim");
        for (int i = 0, bPathsSize = bPaths.size(); i < bPathsSize; i++) {
            try {
                Bitmap bitmap = DecodeUtils.decodeFile(bPaths.get(i), DECODE_OPTIONS);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                YLogUtil.logD("showMTMatureAnim", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        animImageView.setVisibility(View.GONE);
        imageTop.setVisibility(View.GONE);
        bottomImage.setVisibility(View.GONE);
        avatarAnimView.setVisibility(View.GONE);
        primaryAnimView.setVisibility(View.GONE);
        ZipInfo zipInfo = MelritiaApplication.getInstance().zipInfoMapF.get(actId);
        if (zipInfo != null) {
            loadFrames(zipInfo, bitmaps, animDrawable);
            // Play types 2 and 3 put it on the bottom view and set finished, so gift playback
            // leaves the notice flag set.
            switch (zipInfo.getGiftPlayType()) {
                case 1:
                    primaryAnimView.setVisibility(View.VISIBLE);
                    primaryAnimView.setImageDrawable(animDrawable);

                    break;
                case 2:

                    bottomImage.setVisibility(View.VISIBLE);
                    bottomImage.setImageDrawable(animDrawable);
                    finished = true;

                    setNoticeEnabled(true);
                    break;
                case 3:

                    bottomImage.setVisibility(View.VISIBLE);
                    bottomImage.setImageDrawable(animDrawable);
                    finished = true;
                    setNoticeEnabled(true);
                    break;
                default:
                    primaryAnimView.setVisibility(View.VISIBLE);
                    primaryAnimView.setImageDrawable(animDrawable);
                    break;
            }
        }
        animDrawable.start();
        int duration = 4000;
        if (zipInfo != null)
            duration = zipInfo.getTotalDuration();
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {

                        clearGiftViews();
                    }
                }, duration);

    }


    /*
         * 守护者轮播
         */
    public void showGuardCarouselAnim(boolean bull) {
        final BitmapFactory.Options DECODE_OPTIONS = new BitmapFactory.Options();
        DECODE_OPTIONS.inJustDecodeBounds = true;
        DECODE_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
        DECODE_OPTIONS.inSampleSize = 2;
        DECODE_OPTIONS.inJustDecodeBounds = false;
        AnimationDrawable animDrawable = new AnimationDrawable();
        animDrawable.setOneShot(false);
        // true loads the act_2 frames, false act_3; frames run 200 ms each and loop until the
        // clean-up 3600 ms later.
        String actAddress = bull ? "/act/act_2/" : "/act/act_3/";
        List<String> bPaths = FileUtils.listMtFiles(getActivity().getFilesDir() + actAddress);

        YLogUtil.logD(bPaths.size(), "AnimationDrawable===showGuardCarouselAnim");
        for (int i = 0,
             bPathsSize = bPaths.size(); i < bPathsSize; i++) {
            try {
                Bitmap bitmap = DecodeUtils.decodeFile(bPaths.get(i), DECODE_OPTIONS);
                if (bitmap != null) {
                    animDrawable.addFrame(new BitmapDrawable(getResources(), bitmap), 200);
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                YLogUtil.logD("showGuardCarouselAnim", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        avatarAnimView.setVisibility(View.GONE);
        animImageView.setVisibility(View.GONE);
        imageTop.setVisibility(View.GONE);
        bottomImage.setVisibility(View.GONE);
        primaryAnimView.setVisibility(View.VISIBLE);
        primaryAnimView.setImageDrawable(animDrawable);
        try {
            animDrawable.setOneShot(false);
            animDrawable.start();
            animating = true;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                clearGiftViews();
            }
        }, 3600L);

    }


    /*
         * 头像特效动画
         */
    public void showAvatarAnim() {
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inSampleSize = 2;
        decodeOptions.inJustDecodeBounds = false;

        AnimationDrawable animDrawable = new AnimationDrawable();
        boolean autoAnim = false;
        animDrawable.setOneShot(!autoAnim);
        // act_8 frames, reached for the gift id 10000038; frames 0 and 8 hold 1000 ms, the rest
        // 167 ms, and the clean-up runs after 4004 ms.
        String actAddress = "/act/act_8/";
        List<String> bPaths = FileUtils.listMtFiles(getActivity().getFilesDir() + actAddress);

        YLogUtil.logD(bPaths.size(), "AnimationDrawable===showAvatarAnim");
        for (int i = 0, bPathsSize = bPaths.size(); i < bPathsSize; i++) {
            try {
                Bitmap bitmap = DecodeUtils.decodeFile(bPaths.get(i), decodeOptions);
                if (bitmap != null) {
                    if (i == 0)
                        animDrawable.addFrame(new BitmapDrawable(getResources(), bitmap), 1000);
                    else if (i == 8)
                        animDrawable.addFrame(new BitmapDrawable(getResources(), bitmap), 1000);
                    else
                        animDrawable.addFrame(new BitmapDrawable(getResources(), bitmap), 167);
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                YLogUtil.logD("showAvatarAnim", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        animImageView.setVisibility(View.GONE);
        imageTop.setVisibility(View.GONE);
        bottomImage.setVisibility(View.GONE);
        avatarAnimView.setVisibility(View.VISIBLE);
        primaryAnimView.setVisibility(View.GONE);
        avatarAnimView.setImageDrawable(animDrawable);
        try {
            animDrawable.setOneShot(!autoAnim);
            animDrawable.start();
            animating = true;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                clearGiftViews();
            }
        }, 4004L);

    }


    /*
         * 按特效编号播放礼物特效
         */
    public void playEffect(MsgData data) {
        try {
            int effectId = data.effectsId;
            // Effect 21 uses effect 18's frames and zip entry; showEffectMessage still gets the
            // original id, so effect 21's own text appears over effect 18's animation.
            if (21 == effectId) {
                effectId = 18;
            }
            ZipInfo zipInfo = MelritiaApplication.getInstance().zipInfoMapF.get(String.valueOf(effectId));
            final BitmapFactory.Options DECODE_OPTIONS = new BitmapFactory.Options();
            DECODE_OPTIONS.inJustDecodeBounds = true;
            DECODE_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
            // Full-size decode (inSampleSize 1), unlike the other act animations.
            DECODE_OPTIONS.inSampleSize = 1;
            DECODE_OPTIONS.inJustDecodeBounds = false;
            AnimationDrawable animDrawable = new AnimationDrawable();
            boolean autoAnim = false;
            animDrawable.setOneShot(!autoAnim);
            String actAddress = "/act/act_" + (effectId) + "/";
            List<String> bPaths = FileUtils.listMtFiles(getActivity().getFilesDir() + actAddress);
            List<Bitmap> bitmaps = new ArrayList<>();

            for (int i = 0,
                 bPathsSize = bPaths.size(); i < bPathsSize; i++) {
                try {
                    Bitmap bitmap = DecodeUtils.decodeFile(bPaths.get(i), DECODE_OPTIONS);
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    YLogUtil.logD("showAvatarAnim", e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            animImageView.setVisibility(View.GONE);
            imageTop.setVisibility(View.GONE);
            bottomImage.setVisibility(View.GONE);
            avatarAnimView.setVisibility(View.GONE);
            primaryAnimView.setVisibility(View.GONE);
            if (null != zipInfo) {
                loadFrames(zipInfo, bitmaps, animDrawable);
                switch (zipInfo.getGiftPlayType()) {
                    case 1:
                        primaryAnimView.setVisibility(View.VISIBLE);
                        primaryAnimView.setImageDrawable(animDrawable);

                        break;
                    case 2:

                        bottomImage.setVisibility(View.VISIBLE);
                        bottomImage.setImageDrawable(animDrawable);
                        finished = true;
                        setNoticeEnabled(true);
                        break;
                    case 3:

                        bottomImage.setVisibility(View.VISIBLE);
                        bottomImage.setImageDrawable(animDrawable);
                        finished = true;
                        setNoticeEnabled(true);
                        break;
                    default:
                        primaryAnimView.setVisibility(View.VISIBLE);
                        primaryAnimView.setImageDrawable(animDrawable);
                        break;
                }
            }
            try {
                animDrawable.start();
                animating = true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            showEffectMessage(data);

            int duration = 4000;
            if (zipInfo != null)
                duration = zipInfo.getTotalDuration();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // finished is cleared before clearGiftViews, so the next gift can reset the
                    // notice flag again.
                    finished = false;
                    clearGiftViews();
                }
            }, duration);

        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

	boolean effectShowing = false;

	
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
			// Prize value type 1 uses the larger text sizes; the reward text is the same in both
			// branches.
			if (1 == gift.getPrizeValType()) 
			{
				showRewardText(gift.getUserName(),gift.getPrizeGold() + "\u91d1\u5e01",true);
			} 
			else 
			{
				showRewardText(gift.getUserName(),gift.getPrizeGold() + "\u91d1\u5e01",false);
			}

			// Starts the frame animation, which also schedules its own hide; the frame layout
			// becomes visible after it.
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
		final int effectId = data.effectsId;
		if (effectId == 9 || effectId == 37) // 龙珠召唤
		{
			new Handler().postDelayed(new Runnable() 
			{
				
				@Override
				public void run() {
					try {
						// setBackground(Drawable) exists from API 16 (JELLY_BEAN); on older
						// versions no banner is shown for this effect.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							effectText.setPadding(0, 0, 0, 0);
							effectText.setLayoutParams(bigBgLayout);
							effectText.setBackground(new BitmapDrawable(getResBitmap(R.drawable.call_dragon_ball)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity().getString(R.string.act_show_dragon_ball_call_msg), data.getContent());
							effectText.setText(SpannableUtils.highlightSpendCoinsOnly(sayString));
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
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
									.setText(SpannableUtils.sizeSplitTitleBody(data.getContent()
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
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							effectText.setPadding(0,
									YUnitUtil.dipToPx(getContext(), 23.0F), 0, 0);
							effectText.setLayoutParams(goldFrameLayout);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.ic_chun_nuan)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity()
									.getString(R.string.act_show_chun_nuan),
									data.getContent());
							effectText.setText(SpannableUtils.sizeSplitLargeSmall(data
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
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							effectText.setPadding(0, 0, 0, 0);
							effectText.setLayoutParams(bottomBannerLayout);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.act_effect_bg_12)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity()
									.getString(R.string.act_show_create_century),
									data.getContent());
							effectText.setTextColor(Color.BLACK);
							effectText.setText(SpannableUtils.styleMiddleSegmentRed(data.getContent()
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
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
						{
							effectText.setPadding(0, 0, 0, 0);
							effectText.setLayoutParams(centerBannerLayout);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.act_effect_bg_13)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity().getString(R.string.act_show_lantern),
											data.getContent());
							effectText.setTextColor(Color.BLACK);
							effectText.setText(SpannableUtils.styleMiddleSegmentAlert(data.getContent().length(),sayString));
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
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							effectText.setPadding(0, 0, 0, 0);
							effectText.setLayoutParams(avatarLayout);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.act_effect_bg_15)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity()
											.getString(R.string.act_show_effectId_15),
									data.getContent(),
									String.valueOf(data.getEffectLevel()));
							effectText.setTextColor(Color.parseColor("#660000"));
							effectText.setText(SpannableUtils.sizeSplitAtSixteen(sayString));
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
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
			// Effects 18, 21 and 29 share the banner and the 1372 ms delay and differ only in
			// their string.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try 
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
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
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
						{
							effectText.setPadding(0, 0, 0, YUnitUtil.dipToPx(getContext(), 5.0F));
							effectText.setLayoutParams(effectId22LayoutParams);
							effectText.setBackground(new BitmapDrawable(
									getResBitmap(R.drawable.act_effect_bg_22)));
							effectText.setVisibility(View.VISIBLE);
							String sayString = String.format(getActivity().getString(R.string.act_show_effectId_22),
											data.getContent());
							effectText.setTextColor(Color.WHITE);
							effectText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
							effectText.setTextSize(12);
							// Highlights indices 2 up to the content length plus 2, e.g. 2 to 5
							// for a 3-character content.
							SpannableStringBuilder spanString = SpannableUtils.boldColorSizeRange(2,data.getContent().length() + 2, sayString, "#E4FF00", 12);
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
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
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
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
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
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
						{
							// Effect 27 shows the user's avatar through avatarEffectsView instead
							// of the text banner.
							avatarEffectsView.setData(data.chat2Content.newEnterRoomEffectVo.effectUserAvatar,"");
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
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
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
							effectText
									.setText(SpannableUtils.colorSizeInRange(sayString, "#FF0000", 16,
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
						// Effects 32, 34, 35 and 36 set the background without the API check.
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
						effectText.setPadding(0, 0, 0, 0);
						// Effect 34 uses the 33 layout params and text with the 32 background, and
						// formats the effect level into the string.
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
						// Colors the name at [0, name length) and the amount at [name length + 2,
						// name length + 2 + amount length): with name "Amy" and amount "500",
						// indices 0 to 3 and 5 to 8.
						effectText.setText(SpannableUtils.twoRangesColorAndSize(sayString,"#F3511C", "#FEFE3E",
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

	private Animation goldAnim;

	private TextView newBottomDes;

	boolean effectPlaying = false;

	
	/**
	 * 设置中奖说明文字
	 */
	private void showRewardText(String userNick, String giftName, boolean isTwoLine) {
		try {
			String reward_explain = String.format(
					getString(R.string.luckyGiftReward_explain1), userNick);

			explainNameText.setText(reward_explain);
			explainRewardText.setText(giftName);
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
		// Hides after 200 ms per unit of giftCount.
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
		if (result == null) {
			return;
		}

		goldQueue.add(result);
		// One element after adding means no gold reward shows, so this one starts now.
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
			// The animation is loaded once and reused; its end listener hides the gold view and
			// advances the gold queue, so every run ends the current head.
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
		// act_4 holds the normal frames, act_5 those for prize value type 1, act_6 those for
		// specialGift.
		String path = "/act/act_4/";
		if(specialGift){
			path = "/act/act_6/";
		}else{
			giftAnim.setOneShot(false);

			if(1 == gift.getPrizeValType()){
				path = "/act/act_5/";
			}
		}

		List<String> arr = FileUtils.listMtFiles(getActivity().getFilesDir() + path);
		// The hide time is one pass of the 200 ms frames for a normal prize and two passes for
		// type 1: 20 frames give 4000 ms or 8000 ms.
		if(1 == gift.getPrizeValType()){
			scheduleGiftHide(arr.size() * 2);
		}else{
			scheduleGiftHide(arr.size());
		}
		YLogUtil.logD(arr.size(), "AnimationDrawable===showLuckyGiftRewardAnim");
		for (int i = 0; i < arr.size(); i++) {
			try {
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
				// Type 1 lifts the animation with 215 dp of bottom padding, other prizes with 85
				// dp.
				giftAnimFrame.setPadding(0,0,0, YUnitUtil.dipToPx(getContext(), 215));
			}else{
				giftAnimFrame.setPadding(0,0,0, YUnitUtil.dipToPx(getContext(), 85));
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
		// Reached by message 1000: removes the banner shown and shows the next 500 ms later, or
		// hides the layout when none is left.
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
			// effectLevel 0 uses the older layout with a yellow level color; 1 and 2 the newer
			// layout with the anchor lower and senior frames, 3 and 4 with the user ones. Other
			// levels show the root without filling it.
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
			
			// resDraw must be an animation-list drawable, since it is cast to AnimationDrawable
			// and started below.
			imageView.setImageResource(resDraw);
			ImageLoader.getInstance().displayImage(headUrl, headView, imageOptions);
			String userNicktopDes = String.format(getContext().getString(R.string.userUpGrade_topDes),
					alias);
			topView.setText(userNicktopDes);
			((AnimationDrawable) imageView.getDrawable()).start();
			bottomView.setTextColor(getContext().getResources().getColor(
					R.color.up_grade_font_color));
			
			// Anchors see "S" plus the level drawn as an icon by Reflect2LevelAnchorUtils, e.g.
			// level 12 gives "S12".
			if (isAnchor) {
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
				// Colors the text from index 3 up to the first "啦"; a text without it gives
				// indexOf -1, setSpan throws, and the catch logs it.
				style.setSpan(new ForegroundColorSpan(color), 3,
						(userUpGradeBottomDes.indexOf("啦")), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置文字的颜色
				bottomView.setText(style);
			}
		} catch (OutOfMemoryError err) {
			YLogUtil.logE(err.getMessage());
		} catch (Exception e) {
			YLogUtil.logE(e.getMessage());
		}

		// Sent even when filling failed, so the upgrade queue moves on after 5 s.
		timerHandler.sendEmptyMessageDelayed(1000, 5000);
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

		// Levels 1 to 35 map to allTitle[level - 1], so level 11 gives the eleventh title; above
		// 35 the result is empty, and 0 or below throws ArrayIndexOutOfBoundsException.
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
		effectQueue = new ArrayList<>();

	}

	/**
	 * 初始化布局参数
	 */
	private void initLayoutParams(){
		// Sizes are fixed in dp; each params object is centred horizontally and given only a top
		// margin, bigBgLayout none.
		bigBgLayout = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(),335.5f), YUnitUtil.dipToPx(getContext(), 156.5f));
		christmasLayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 246.0f), YUnitUtil.dipToPx(getContext(), 85.0f));
		goldFrameLayout = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 223f), YUnitUtil.dipToPx(getContext(), 94f));
		bottomBannerLayout = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 290f), YUnitUtil.dipToPx(getContext(), 53.5f));
		centerBannerLayout = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 335f), YUnitUtil.dipToPx(getContext(), 137f));
		avatarLayout = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 250f), YUnitUtil.dipToPx(getContext(), 228f));
		effectId17LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 231f), YUnitUtil.dipToPx(getContext(), 22.5f));
		effectId21LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 245f), YUnitUtil.dipToPx(getContext(), 24f));
		effectId22LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 380f), YUnitUtil.dipToPx(getContext(), 62.5f));
		effectId24LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 265.5f), YUnitUtil.dipToPx(getContext(), 26f));
		effectId26LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 236f), YUnitUtil.dipToPx(getContext(), 60f));
		bottomTextLayout = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 330f), YUnitUtil.dipToPx(getContext(), 32f));
		effectId32LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 276f), YUnitUtil.dipToPx(getContext(), 23f));
		effectId33LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 276f), YUnitUtil.dipToPx(getContext(), 23f));
		effectId35LayoutParams = new RelativeLayout.LayoutParams(YUnitUtil.dipToPx(getContext(), 332f), YUnitUtil.dipToPx(getContext(), 58f));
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
		christmasLayoutParams.setMargins(0,YUnitUtil.dipToPx(getContext(),50.0f),0,0);
		goldFrameLayout.setMargins(0,YUnitUtil.dipToPx(getContext(),140.0f),0,0);
		bottomBannerLayout.setMargins(0,YUnitUtil.dipToPx(getContext(),250.0f),0,0);
		centerBannerLayout.setMargins(0,YUnitUtil.dipToPx(getContext(),170.0f),0,0);
		avatarLayout.setMargins(0,YUnitUtil.dipToPx(getContext(),96.25f),0,0);
		effectId17LayoutParams.setMargins(0,YUnitUtil.dipToPx(getContext(),320.0f),0,0);
		effectId21LayoutParams.setMargins(0,YUnitUtil.dipToPx(getContext(),320.0f),0,0);
		effectId22LayoutParams.setMargins(0,YUnitUtil.dipToPx(getContext(),330.0f),0,0);
		effectId24LayoutParams.setMargins(0,YUnitUtil.dipToPx(getContext(),360.0f),0,0);
		effectId26LayoutParams.setMargins(0,YUnitUtil.dipToPx(getContext(),390.0f),0,0);
		bottomTextLayout.setMargins(0,YUnitUtil.dipToPx(getContext(),390.0f),0,0);
		effectId32LayoutParams.setMargins(0,YUnitUtil.dipToPx(getContext(),485.0f),0,0);
		effectId33LayoutParams.setMargins(0,YUnitUtil.dipToPx(getContext(),405.0f),0,0);
		effectId35LayoutParams.setMargins(0,YUnitUtil.dipToPx(getContext(),340.0f),0,0);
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
		// One element after adding means no effect runs, so this one starts now.
		if (effectQueue.size() < 2) {
			showGiftEffect(result);
		}
	}


	private ObjectAnimator objectAnimator;


	private boolean isNoticeVisible = true;


	/**
	 * Starts one effect: a snow mode for snow-type messages, or a hand-over of act effects to the
	 * guard or gift queue; message 10 then ends it.
	 */
	public void showGiftEffect(MsgData data) {
		try {
			// 9995 is the fallback type: if reading the type throws, the plain snow branch runs
			// with count 1.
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
			boolean flag = false;

			switch (type) {
			// Type 28 picks a snow mode from peachType; 9995 uses mode 3 for more than one success
			// and 2 otherwise.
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
				// 23 is rewritten on the message itself to 20, while 21 becomes 18 only in the
				// local copy.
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

				// Effects 6, 7, 8 and any with a zipInfoMapF entry go to another queue: 6 to the
				// guard banner, the rest to the gift queue as gift "1000003" plus the id, e.g.
				// "10000037"; flag then shortens the wait for message 10 to 100 ms.
				if (effectsId == 6) {
					enqueueMsg(data);
					flag = true;
					break;
				} else if (effectsId == 7) {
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
				} else if (MelritiaApplication.getInstance().zipInfoMapF
						.containsKey(effectsId + "")) {
					// The entry-room effect data is carried over into the new content, where
					// showEffectMessage reads it for effects 27, 35 and 36.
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
			// Message 10 runs showRedPacket, which reports the head to the activity and calls
			// playNextEffect; snow effects stay up 10 s.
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
	 * Stops the snow, drops the head and shows the next 500 ms later; the size is checked again
	 * inside the Runnable in case the queue was emptied meanwhile.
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
					if (effectQueue.size() > 0) {
						showGiftEffect(effectQueue.get(0));
					}
				}
			}, 500);
		}
	}


	/**
	 * Passes the head effect's red-packet id, with the packet name and the image of gift 173, to
	 * the activity for every effect that reaches message 10, then moves the effect queue on.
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


	private void showMeteor(int showTimes, int duration, int effectsId,
			boolean isCombo) {
		// Only type 6 starts the meteor; re-posting message 21 extends the run when another meteor
		// starts before the last one stopped.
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


	private void initHornViews(View view) {
		hornLayout = (LinearLayout) view
				.findViewById(R.id.act_horn_show_layout);
		hornMsgView = (TextView) view.findViewById(R.id.act_horn_show_msg);
		hornMarqueeLayout = (LinearLayout) view
				.findViewById(R.id.act_horn_show_marqueeLayout);
		// A tap opens the room of the head notice, only when it carries a horn with a room id.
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

		hornLayoutParams = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				YUnitUtil.dipToPx(getContext(), 27.5f));
		// The horn bar sits at three quarters of animState plus 74.5 dp.
		int topMargin = animState * 3 / 4;
		hornLayoutParams.setMargins(0, topMargin + YUnitUtil.dipToPx(getContext(),
				74.5f), 0, 0);
		hornLayout.setLayoutParams(hornLayoutParams);
	}


	/**
	 * 滚动通知结束的处理
	 */
	private void onHornFinished() {
		// Message 11 handler: clears flagH, drops the notice and hides the bar; the next notice
		// starts 500 ms later.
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
		// Notices are dropped when the "isScrollNotice" preference is false (default true).
		if (!SharePreferenceControlUtils.getBooleanDefaultTrue(getContext(), "isScrollNotice")) {
			return;
		}
		scrollNoticeQueue.add(msg);
		// Before onCreateView binds hornLayout, notices are queued but not started.
		if (hornLayout != null) {
			if (scrollNoticeQueue.size() < 2) {
				showScrollNotice();
			}
		}
	}


	private void showScrollNotice() {
		try {
			if (scrollNoticeQueue.size() > 0) {
				MsgData msgData = scrollNoticeQueue.get(0);
				// Each notice starts from empty white text with a transparent spacer character in
				// front.
				hornMsgView.setText("");
				hornMsgView.setTextColor(Color.parseColor("#ffffff"));
				appendSpace();
				// The type selects the text builder: 17, 16, 9998, 25, 8996, 29, 30, 48 and 12
				// have their own; anything else is read as a chest message.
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
				} else if (msgData.getType() == 12) {
					appendHornMessage(msgData);
				} else {
					appendChestMessage(msgData);
				}
				// Measuring with UNSPECIFIED specs gives the text's full width on one line, not
				// limited by the bar.
				int wms = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int hms = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				hornMsgView.measure(wms, hms);
				float hornWidth = hornMsgView.getMeasuredWidth()
						+ YUnitUtil.dipToPx(getContext(), 20);
				// Slides from x = animState to animState − (text width + 20 dp) − 30 dp, 105 dp
				// further in landscape, never stopping right of 0: at 1080 px with 60 px per 20
				// dp, an 800 px text gives 130, clamped to 0, while a 2000 px text ends at −1070.
				float hornAnimStart = animState - 0;
				float hornAnimEnd = animState - hornWidth
						- YUnitUtil.dipToPx(getContext(), 30);
				if (Utils.isLandscape(getContext())) {
					hornAnimEnd -= YUnitUtil.dipToPx(getContext(), 105);
				}
				if (hornAnimEnd > 0) {
					hornAnimEnd = 0;
				}
				AnimatorSet positionAnimation = AnimationUtils
						.slideXThenFade(hornMarqueeLayout, hornAnimStart, hornAnimEnd);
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
			// The 10 s message 11 is also scheduled when parsing fails, so a bad notice still
			// times out and does not block the queue.
			timerHandler.removeMessages(11);
			timerHandler.sendEmptyMessageDelayed(11, 10000);
		} catch (Exception e) {
			e.printStackTrace();
			YLogUtil.logD("解析大喇叭数据异常");
			flagH = false;
			hornLayout.setVisibility(View.GONE);
			timerHandler.removeMessages(11);
			timerHandler.sendEmptyMessageDelayed(11, 10000);
		}
	}


	private void appendSpace() {
		hornMsgView.append(SpannableUtils.makeTextTransparent("i"));
	}


	/**
	 * 根据等级添加图标
	 */
	private void appendLevelIcon(TextView textView, int levelRsId, int size,
			boolean isGray) {
		// Wraps the resource id in an HTML img tag that HtmlImageGetter resolves at the given
		// size; isGray is passed through.
		textView.append(YHtml.fromHtml("<img src=\"" + levelRsId + "\">",
				new HtmlImageGetter(getContext(), textView, size, isGray), null));
	}


	private void appendImage(TextView textView, String levelRsId, int size,
			boolean isGray) {
		// Same as appendLevelIcon with a URL string as the image source.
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
			// No medal or flag 0 adds nothing; flag 3 shows the commander badge, any other value
			// the member badge, drawn with the team's name and color.
			if (teamMedalVo == null || teamMedalVo.getTeamFlag() == 0)
				return;
			int teamFlag = teamMedalVo.getTeamFlag();
			String teamWeb = teamFlag == 3 ? teamMedalVo.getCommanderDec()
					: teamMedalVo.getMemberDec();
			textView.append(YHtml.fromHtml("<img src=\"" + teamWeb + "\">",
					new HtmlImageGetterSrcATop2Text(getContext(), textView,
							YUnitUtil.dipToPx(getContext(), 36F),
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
			// anchorUserId comes from the "anchorId" argument.
			boolean isAnchor = anchorUserId
					.equals(chat2User.getUserId());
			boolean isAnchorSetting = false;
			if ("1".equals(userTypeStr) || identity == 1)
				isAnchorSetting = true;

			boolean isAnchorLevelVisible = false;
			// An id containing "pesudo" gets only the yk0 level icon.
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

			// Anchor-type senders (user type 1 or identity 1) show their user level unless they
			// are this room's anchor or at V0 or yk0, then the anchor level if their flag allows;
			// others show the user level and a popularity level unless it is empty or R0.
			if (isAnchorLevelVisible) {// 主播级别是否显示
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

			// The sender part appears when user_userLevel is set and the anchor part when
			// anchor_userLevel is set; the joining words only when both are.
			if (!YValidateUtil.isEmpty(chat2Valentines.user_userLevel)) {
				appendLevelIcon(hornMsgView,
						Reflect2LevelUserUtils.levelMap
								.get(chat2Valentines.user_userLevel), 20, true);
				hornMsgView.append(chat2Valentines.user_nickname);
			}
			if (!YValidateUtil.isEmpty(chat2Valentines.user_userLevel)
					&& !YValidateUtil.isEmpty(chat2Valentines.anchor_userLevel)) {
				hornMsgView.append("在");
			}
			if (!YValidateUtil.isEmpty(chat2Valentines.anchor_userLevel)) {
				String anchorLevel = chat2Valentines.anchor_anchorLevel;
				// The anchor level is upper-cased with V replaced by S to match the anchor level
				// keys: "v12" becomes "S12".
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
			// gameType 5 picks the gold egg wording, any other the silver one.
			if (5 == chat2Act.gameType) {
				hornMsgView.append("砸金蛋砸出了");
			} else {
				hornMsgView.append("砸银蛋砸出了");
			}
			hornMsgView.append(chat2Act.prizeName);
			// Gift types 0 to 3 show the prize image and count; other types append the act's own
			// message.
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
				// A black message color is shown as white; an unparsable color keeps the white set
				// in showScrollNotice.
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
			// Prize type 1 announces the grand prize; other prizes are announced only at 50 times
			// or more, and below that nothing is appended.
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

	private ImageView type;

	private TextView titleText;

	private ImageView iconImage;


	private ImageView rpImage;


	private Animation showAnimation;

	private Animation hideAnimation;


	FPSSurfaceView surfaceView2;


	boolean animRunning = false;



	/**
	 * Static with a weak reference so queued messages do not keep a destroyed fragment in memory;
	 * once it is collected every message does nothing. Codes: 3 ends a count gift, 10 an effect,
	 * 11 a horn notice, 22 a guard banner, 1000 an upgrade, 21 stops the meteor, 9, 13 and 28 play
	 * sounds, 100 and 101 update and remove combo cards, 104 dismisses the enter hint.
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
					// Message 13 also tells the activity that the rocket sound played.
					f.animCallback.onRocketSoundPlayed();
					break;
				case 14:
					BeeAndVibrateHelper.vibrate(f.getContext(), 1000L);
					break;
				case 21:
					f.stopMeteor();
					break;
				case 22:
					f.advanceMsgQueue();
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
					f.enterHintView.dismissHint();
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
	 * Chest types that need a tap to open and may hold several units.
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
				// Images are listed with "x" counts separated by commas: counts 3 and 5 give
				// [image]x3,[image]x5.
				for (int i = 0; i < rollImageList.size(); i++) {
					appendImage(hornMsgView, rollImageList.get(i).getImgUrl(), 20, false);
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
			// The sender here is the message's getTo user.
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


	/** A horn (type 12): the sender's levels and name, then the horn's text. */
	private void appendHornMessage(MsgData msgData) {
		try {
			appendUserLevels(hornMsgView, msgData.getUser());
			hornMsgView.append(msgData.getUser().getNickname() + "：" + msgData.getChat2Content().getChatHorn().msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	private void appendChestMessage(MsgData msgData) {
		try {
			Chest chest = msgData.getChat2Content().getChest();
			int giftType = chest.giftType;
			// Special chest types are announced as a level-up reward with the box image and count;
			// other chests as an opened box with the prize image and count.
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
			// The anchor marker icon is added only for an anchor-type sender who is this room's
			// anchor.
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
			// The room part appears only when the act names a room.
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
					// Gifts after the first are separated by "、".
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
		// Up to four streams at once on the music stream; the map keys are the ones playSound is
		// called with.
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
				// Logs completion when the sample id equals the map size, 4.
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
		// Silent when the "isPlayPool" preference is false; otherwise plays at full volume on both
		// channels, priority 0, no loop, normal rate.
		if (!SharePreferenceControlUtils.getBooleanDefaultTrue(getContext(), "isPlayPool")) {
			return;
		}
		if (soundPool != null) {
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


	public void hideEnterHint() {
		if (enterHintView != null) {
			enterHintView.dismissHint();
		}
	}


	private void initSeriesLayout(View v) {
		seriesGiftLayout = (RelativeLayout) v.findViewById(R.id.gift_series_layout);
	}


	/**
	 * Builds one combo card with the sender's avatar and name, the gift name, image and count, a
	 * slide-in animation and the tag that messages 100 and 101 match on.
	 */
	private View createSeriesGiftView(final MsgData msgData) {
		View view = View.inflate(getContext(), R.layout.view_new_gift, null);
		Chat2User chat2User = null;
		Gift gift = null;
		try {
			chat2User = msgData.getUser();
			gift = msgData.getChat2Content().getGift();
			// Missing user or gift data is replaced by empty objects so the card still builds.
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
		// A gift without an id is a free gift: the free icon or its image, and a free-gift name
		// when none is set.
		if (YValidateUtil.isEmpty(gift.getGiftId())) {
			if (YValidateUtil.isEmpty(gift.getImage())) giftImage.setImageResource(R.drawable.free_gift);
			else ImageLoader.getInstance().displayImage(gift.getImage(), giftImage, imageOptions);
			if (YValidateUtil.isEmpty(gift.getName()))
				giftName.setText(getString(R.string.gift_free_msg));
		} else {
			String key = getGiftImageUrl(gift.getGiftId());
			if (MelritiaApplication.getInstance().getCacheUtils().getBitmap(key) != null) {
				giftImage.setImageBitmap(MelritiaApplication.getInstance().getCacheUtils().getBitmap(key));
			} else {
				ImageLoader.getInstance().displayImage(key, giftImage, imageOptions);
			}
		}
		((TextView) view.findViewById(R.id.gift_display_giftCount)).setText("X" + gift.getNum());
		// Numbers from 10 to 99 without a frame effect get a shower after 300 ms: 16 flying icons
		// from 66 up, 12 below, each launched from the card's gift image.
		if (gift.getNum() > 9 && gift.getNum() < 100 && !Utils.isAnimEffectAllowed(gift.getGiftId(), gift.getNum()) && !MelritiaApplication.getInstance().zipInfoMapC.containsKey(gift.getGiftId())) {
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
		// Tags are msgId + "MARK" + the rule constant, where RelativeLayout.ALIGN_PARENT_TOP is 10
		// and ALIGN_PARENT_BOTTOM is 12; with one card already at the top (tag containing
		// "MARK10") the new card goes to the bottom, otherwise to the top, so msgId "m1" at the
		// top is tagged "m1MARK10".
		int gravity = RelativeLayout.ALIGN_PARENT_TOP;
		if (childCount == 1) {
			String tag = (String) seriesGiftLayout.getChildAt(0).getTag();
			if (tag.contains(tagMarker + 10)) {
				gravity = RelativeLayout.ALIGN_PARENT_BOTTOM;
			}
		}
		params.addRule(gravity);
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
			// Relies on the card layout: the card's child 0 holds the count text as its child 1,
			// written as "X" plus the number.
			LinearLayout layout = (LinearLayout) seriesGiftLayout.getChildAt(index);
			RelativeLayout relativeLayout = (RelativeLayout) layout.getChildAt(0);
			TextView countText = (TextView) relativeLayout.getChildAt(1);
			// "X5" parses to 5 and becomes "X6".
			int count = Integer.parseInt(countText.getText().toString().replace("X", ""));
			int targetCount = count + 1;
			countText.setText("X" + targetCount);
			//点击次数提示动画
			if ("4.4.4".equals(Build.VERSION.RELEASE)) {
				// Android 4.4.4 gets an XML scale animation and other versions an ObjectAnimator;
				// texts longer than 3 characters scale to 1.7 instead of 2, so "X12" goes to 2 and
				// "X100" to 1.7.
				int resourceId = countText.getText().length() > 3 ? R.anim.series_gift_scale17 : R.anim.series_gift_scale2;
				Animation animation = android.view.animation.AnimationUtils.loadAnimation(getContext(),
						resourceId);
				countText.setAnimation(animation);
			} else {
				ObjectAnimator scaler = AnimationUtils.elasticScaleIn(countText, countText.getText().length() > 3 ? 1.7f : 2);
				scaler.start();
			}
		} catch (Exception ex) {
			YLogUtil.logE(ex.getMessage());
		}
	}


	public void addSeriesGift(MsgData msgData) {
		int num = msgData.getChat2Content().getGift().getNum();
		int childCount = seriesGiftLayout.getChildCount();
		String msgId = msgData.getMsgId();
		// At most two cards show; a third waits in pendingGifts2. Each card is scheduled for
		// removal 1.5 s later through message 101 with its msgId.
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


	/**
	 * Combo gifts waiting for one of the two card slots.
	 */
	private List<MsgData> pendingGifts2 = new ArrayList<>();


	/**
	 * Fills free slots from pendingGifts2: with no cards left two are added, with one card one.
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
		// Posts message 101 with the tag after 1500 ms.
		timerHandler.sendMessageDelayed(timerHandler.obtainMessage(101, tag),
				1500L);
	}


	private void scheduleRemoval(Object tag) {
		timerHandler.sendMessageDelayed(timerHandler.obtainMessage(101, tag),
				1500L);
	}


	/**
	 * Message 100: arg1 is the remaining count and obj the msgId; matching cards gain one and
	 * their removal is scheduled again.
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


	private void handleRemoveMessage(Message msg) {
		// Matches cards by tag substring and starts the slide-out; MyAnimationListener removes the
		// card when it ends.
		for (int i = 0; i < seriesGiftLayout.getChildCount(); i++) {
			if (seriesGiftLayout.getChildAt(i).getTag().toString().contains(msg.obj.toString())) {
				Animation animation = android.view.animation.AnimationUtils.loadAnimation(getContext(),
						R.anim.series_gift_out);
				seriesGiftLayout.getChildAt(i).startAnimation(animation);
				// Setting the listener after the start is enough because the end callback comes in
				// a later frame.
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
			// The removal is posted so the card is not removed from inside its own animation
			// callback; after each removal the freed slot is refilled from pendingGifts2.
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
		// Placed at three quarters of animState plus 55 dp, 19.5 dp above the horn bar.
		int marginTop = (animState * 3) / 4;
		params.setMargins(0, marginTop + YUnitUtil.dipToPx(getContext(), 55.0F), 0, 0);
		enterHintView.setLayoutParams(params);
		// The hint view gets this handler; message 104 on it dismisses the hint.
		enterHintView.setTimeHandler(timerHandler);
	}


	public void showEnterHint(final MsgData msgData) {
		// Before the view is bound, the hint is retried once on the main thread after 200 ms.
		if (enterHintView == null) {
			HandlerUtil.INSTANCE.postDelayedOnMainThread(new Runnable() {
				@Override
				public void run() {
					enterHintView.enqueueEnterHint(msgData);
				}
			}, 200L);
		} else {
			enterHintView.enqueueEnterHint(msgData);
		}
	}


	/**
	 * Looks up the configured image of a gift id; returns an empty string for an unknown id, which
	 * callers test with YValidateUtil.isEmpty.
	 */
	private String getGiftImageUrl(String giftId) {
		String image = "";
		Gift targetGift = MelritiaApplication.getInstance().getGiftMap().get(giftId);
		if (targetGift != null) {
			image = targetGift.getImage();
		}
		return image;
	}
}
