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

public class AnimFragment extends YFragmentV4 {
    private static final String TAG = "AnimFragment";

    private String chestId;
    private String anchorUserId;


    private Pair<Integer, Integer> screenSize;
    public int animState;

    public int pendingCount;

    public int frameCounter;

    private boolean isMeteorShowing = false;

    //Chest相关
    private LinearLayout chestExplainLayout;          //宝箱的滑出滑入view
    private ImageView chestImage;
    private TextView countdownText;
    private ImageView chestImageView;                     //宝箱图片
    private LinearLayout chestLayout;
    private List<Chest> chestList;                          //宝箱队列

    private FrameLayout chestFrame;                   //宝箱布局
    private ImageView chestBgImage;

    //在宝箱里显示
    private int[] numberDrawables = {R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4, R.drawable.num_5,
            R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9};
    private LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    //滑出滑入动画
    private Animation inAnimation;
    private Animation outAnimation;
    private ObjectAnimator marqueeAnimator;
    private ObjectAnimator floatAnimator;

    private FrameLayout carouselLayout;
    int animCounter = 20;
    private OneGiftView oneGiftView;
    private HashMap<String, ChildViewVo> childViewPool;

    private RelativeLayout seriesGiftLayout;

    private List<MsgData> msgQueue;
    private List<MsgData> msgList;
    FPSSurfaceView surfaceView;
    private List<GoalPoint> goalPoints;
    private List<GoalPoint> extraGoalPoints;
    private YCacheUtils cacheUtils;
    private int positionX;
    private int positionY;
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

    private List<Chat2LuckyGift> pendingGifts = new ArrayList<>();
    private List<Chat2LuckyGift> goldQueue = new ArrayList<>();

    private ImageView extraImage;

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

    private MeteorSurfaceView meteorView;

    private List<MsgData> scrollNoticeQueue = new ArrayList<>();
    private String[] textColors = {"#ffffff", "#0119ff", "#fcff00"};

    private SingleAvatarEffectsView avatarEffectsView;

    //飘雪
    private SnowView snowView;
    private List<MsgData> effectQueue;

    private LinearLayout hornLayout;
    private TextView hornMsgView;
    private LinearLayout hornMarqueeLayout;
    private RelativeLayout.LayoutParams hornLayoutParams;
    boolean isHornPlaying = false;
    boolean isEnterPlaying = false;

    private MTMatureView mtMatureView;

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
    private Map<String, Integer> soundIdMap;

    private List<MsgData> markMsgQueue = new ArrayList<>();
    private String markTag = "MARK";

    private OnAnimCallback animCallback;

    private EnterHintView enterHintView;


    public static AnimFragment newInstance(String chestId, String anchorUserId, int isDecLive) {
        AnimFragment animFragment = new AnimFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", chestId);
        bundle.putString("anchorId", anchorUserId);
        bundle.putInt("anchorType", isDecLive);
        animFragment.setArguments(bundle);
        return animFragment;
    }

    public TimerHandler timerHandler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnAnimCallback. Any other activity fails here with
            // a ClassCastException.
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
        // The "anchorType" argument is stored in frameCounter. The value written by newInstance as
        // isDecLive ends up here.
        frameCounter = getArguments().getInt("anchorType");
        YLogUtil.logE("ActShowFragment", chestId, anchorUserId, frameCounter);
        screenSize = ScreenResolution.getScreenSize(getActivity());

        // pendingCount and animState hold the screen height (second) and width (first). They are
        // read elsewhere as those dimensions.
        pendingCount = screenSize.second;
        animState = screenSize.first;
        timerHandler = new TimerHandler(this);
        childViewPool = new HashMap<>();
        upgradeQueue = new ArrayList<>();
        msgList = new ArrayList<>();

        initImageOptions();

        initLists();
        initSoundPool();

        initLayoutParams();

        // Gift images are preloaded 100 ms after creation. If the fragment is no longer attached
        // by then, the IllegalStateException is caught and only logged.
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
        long t2 = System.currentTimeMillis();

        YLogUtil.logE(TAG, "初始化时间", t2 - startFragmentTime);
    }

    private DisplayImageOptions imageOptions;

    /**
     * 初始化图片加载的公共部分
     */
    private void initImageOptions() {
        // Avatar options: the default user icon for loading, empty and failed states, RGB_565 to
        // halve memory per pixel compared with ARGB_8888, and a circular crop.
        imageOptions = new DisplayImageOptions.Builder().a(R.drawable.icon_user_default).b(R.drawable.icon_user_default)
                .c(R.drawable.icon_user_default).a(true).b(true).c(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer()).build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop sets isMeteorShowing. On return, if gifts are still queued, the surface either
        // resumes its existing children or restarts playback from the queue head.
        try {
            int giftCount = msgQueue.size();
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
            // The surface stops ticking while the fragment is not visible. The flag tells onResume
            // to restart it.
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
        // removeCallbacksAndMessages(null) at the end already drops every pending message and
        // runnable. The explicit removals before it do not change the outcome.
        if (timerHandler != null) {
            timerHandler.removeMessages(3);
            timerHandler.removeMessages(5);
            timerHandler.removeMessages(11);
            timerHandler.removeMessages(10);
            timerHandler.removeMessages(21);
            timerHandler.removeMessages(9);
            timerHandler.removeMessages(1000);
            timerHandler.removeMessages(104);
            timerHandler.removeCallbacksAndMessages(null);
        }
        // Timer.cancel ends the timer thread. The field is nulled so no later code reuses the
        // cancelled instance.
        if (timer != null) {
            timer.cancel();

            timer = null;
        }
        if (surfaceView != null) {
            surfaceView.tickStop();
            surfaceView.release();
        }

        if (oneGiftView != null) {
            oneGiftView.release();
        }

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
            enterHintView.release();
        }
        releaseSoundPool();


        // Sounds and effects are released last, after the queues are emptied, so no queued item
        // can start a new effect during teardown.
        stopAllEffects();
    }

    /**
     * 出队
     */
    public void advanceMsgQueue() {
        // Drops the message that just finished, then plays the next one after 500 ms. When the
        // list is empty the guard banner is hidden instead.
        if (msgList.size() > 0) {
            msgList.remove(0);
        }
        if (msgList.size() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // msgList can be cleared in onDestroy before this delayed runnable runs,
                        // so get(0) may throw. The catch keeps that from crashing the app.
                        MsgData msgData = msgList.get(0);
                        playMsg(msgData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else {
            setGuardVisible(false);
        }
    }

    /**
     * 入队
     *
     * @param messageContainer
     */
    public void enqueueMsg(MsgData messageContainer) {
        // Same queue rule as the chests: the head entry is the one on screen, and a new message
        // plays at once only when the list was empty before it was added.
        msgList.add(messageContainer);
        if (msgList.size() < 2) {
            playMsg(messageContainer);
        }
    }

    public void playMsg(MsgData msgData) {
        try {
            Chat2User to = msgData.getTo();
            showGuardUp(msgData, to.getAvatar(), to.getNickname());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
            // clearAnimation stops the banner animation so a hidden banner does not keep
            // animating.
            bannerLayout.clearAnimation();
        }
    }

    public void showGuardUp(MsgData messageContainer, String avatar, String nickname) {
        bannerLayout.setVisibility(View.VISIBLE);

        countText.setText(String.format(getContext().getString(R.string.guardUp_topDes), nickname));
        ImageLoader.getInstance().displayImage(avatar, effectImage, imageOptions);
        //旋转动画
        RotateAnimation animation = new RotateAnimation(0, 270, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(7000);
        animation.setInterpolator(new LinearInterpolator());
        extraImage.setAnimation(animation);
        animation.start();

        // Only effect levels 1 to 3 set and start a frame animation. Any other level keeps
        // whatever drawable leftIcon already had.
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
        // Message 22 is posted after 7000 ms, matching the rotation duration above, so the
        // banner's end is driven by the handler rather than by an animation listener.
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

        chestFrame.setVisibility(View.GONE);
        chestImage.setVisibility(View.GONE);

        //打开宝箱
        chestImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the chest hides it. Special gift types then fetch the chest config
                // before asking the user whether to open it; other types only hide here.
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

        // The chest slides in from half the screen height. The tap target stays disabled until the
        // explanation's slide-out finishes.
        inAnimation = AnimationUtils.getChestInAnimation(screenSize.second / 2);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                chestImageView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chestExplainLayout.setVisibility(View.VISIBLE);
                // The order is slide in, then marquee, then slide out. The out animation's end
                // re-enables the tap and shows chestImage.
                marqueeAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The marquee and float animators both start 50 dp above the vertical center and use a 70
        // dp offset.
        marqueeAnimator = AnimationUtils.createMarqueeAnimator(chestExplainLayout, screenSize.second.intValue() / 2 - YUnitUtil.dip2px(getActivity(), 50.0f), YUnitUtil.dip2px(getActivity(), 70.0f));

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

        floatAnimator = AnimationUtils.createFloatAnimator(chestExplainLayout, screenSize.second.intValue() / 2 - YUnitUtil.dip2px(getActivity(), 50.0f), YUnitUtil.dip2px(getActivity(), 70.0f));

        floatAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Non-special chests use the float path. After it ends, the tap stays enabled for
                // 2 seconds, then the chest hides and the queue advances.
                chestImageView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                chestImageView.setEnabled(true);

                // This runnable is not tied to the fragment's lifecycle and can still run after
                // onDestroy has cleared chestList.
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

        outAnimation = AnimationUtils.getChestOutAnimation();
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
        // chestList is created only at the end of this view setup, so enqueueChest before
        // onCreateView would throw.
        chestList = new ArrayList<>();
    }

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
        if (number > 99) {//3位数
            // Splits a three-digit count into digit drawables, e.g. 347 gives head 3, mid 4, last
            // 7. Counts of 1000 or more give head 10 or more, which falls outside the ten-entry
            // numberDrawables array.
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
            // The names are swapped against their positions: "right" holds the tens digit and is
            // added first, so 42 shows as 4 then 2.
            int right = number / 10;
            int left = number % 10;
            int rightResId = numberDrawables[right];
            int leftResId = numberDrawables[left];
            chestLayout.addView(createNumberImage(rightResId));
            chestLayout.addView(createNumberImage(leftResId));
        } else {//1位数
            // Negative counts reach this branch unchanged and index numberDrawables with a
            // negative value.
            int last = number;
            int lastResId = numberDrawables[last];
            chestLayout.addView(createNumberImage(lastResId));
        }
    }

    public void enqueueChest(Chest chest) {
        if (chest == null) {
            return;
        }
        // The chest is copied field by field before queuing, so changes the caller makes to its
        // own object later do not alter the queued entry.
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
        // The chest queue holds at most one showing chest: only the first entry starts the
        // display, and later chests wait until advanceChestQueue or the dialog's cancel path
        // removes the head and shows the next.
        if (chestList.size() < 2) {
            showChest(copy);
        }
    }

    private void showChest(Chest chest) {
        chestFrame.setVisibility(View.VISIBLE);
        showCountDigits(chest.giftNum);
        countdownText.setVisibility(View.GONE);                 //隐藏文本提示
        chestBgImage.setVisibility(View.VISIBLE);
        if (isSpecialGiftType(chest.giftType)) {
            setChestImage(chest.giftType, false);
            chestImageView.startAnimation(inAnimation);
        } else {
            // The application image cache is checked first so a cached prize image appears without
            // going through ImageLoader.
            if (MelritiaApplication.getInstance().imageCache.getBitmap(chest.prizeImageUrl) != null) {
                chestBgImage.setImageBitmap(MelritiaApplication.getInstance().imageCache.getBitmap(chest.prizeImageUrl));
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
                Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                // status 0 marks a successful response. Only then is the "ChestIsFree" flag
                // refreshed from the same JSON.
                if (result != null && result.status == 0) {
                    try {
                        SysConfigVo sysConfigTmp = JsonUtil.parseJSonObject(SysConfigVo.class, (String) params[0]);
                        if (sysConfigTmp != null) {
                            SharePreferenceControlUtils.saveBoolean(getContext(), "ChestIsFree", sysConfigTmp.isFlag());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The dialog is shown on both success and failure. A failed or unparseable config
                // request falls back to the last saved "ChestIsFree" value.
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
                public void onOpen() {
                    openChest(giftType);
                }

                @Override
                public void onCancel() {
                    // Cancelling drops the current chest and shows the next queued one, if there
                    // is one.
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

}
