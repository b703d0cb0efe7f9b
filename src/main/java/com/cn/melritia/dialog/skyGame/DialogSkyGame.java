/*
 * Runs a four-lane aircraft race game in a bottom-anchored dialog: the player picks a lane and a
 * stake, the server's result list fixes the finishing order, and timed animations then act that
 * order out. Control passes from submitGame through the request callback to
 * setGameViewVisible(false), which starts the countdown; the countdown then posts message 1, and
 * MyHandler chains the flight stages through messages 2 to 6 until showResultDialog. The rank
 * fields firstLane to fourthLane and the matching X fields are shared by the rank picking and all
 * flight stages. The dialog passes itself to the result dialogs as their OnSkyGameCallback, and
 * resetGameView puts the selection screen back.
 */
package com.cn.melritia.dialog.skyGame;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.GameVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.OnSkyGameCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.BitmapUtil;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.cache.YCacheUtils;
import com.cn.melritia.widget.snowfall.Random;
import com.cn.bravatix.util.YUnitUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns every view, animator and piece of game state for one dialog; the same instance is reused
 * across rounds, so the rank lanes and X positions are reset by cancelPlaneAnimators and
 * resetGameView rather than by a new object.
 */
public class DialogSkyGame extends DialogBase implements OnSkyGameCallback {

    /**
     * Turns message codes into race stages so each stage can be started after a delay on the main
     * thread; only the dialog's own calls post these codes.
     */
    private static class MyHandler extends Handler {

        /**
         * Held weakly so a delayed message still queued after the dialog is gone finds null and is
         * dropped rather than keeping the dialog alive.
         */
        WeakReference<DialogSkyGame> mWeakReference;

        private MyHandler(DialogSkyGame dialog) {
            mWeakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {

            DialogSkyGame dialog = mWeakReference.get();

            if (dialog == null)
                return;

            // Single mode runs 1 (first flight), 2 (background scroll, which also posts 6 twice
            // and 4), 4 (third flight), 3 (stop), 5 (result); multiple mode goes straight from 1
            // to 5.
            switch (msg.what) {
                case 1:
                    dialog.startFirstFlight();
                    break;
                case 2:
                    dialog.startBackgroundScroll();

                    break;
                case 3:
                    YLogUtil.logE("飞机停止飞行");
                    dialog.cancelPlaneAnimators();
                    // Leaves the stopped planes on screen for 800 ms before the result dialog
                    // opens.
                    sendEmptyMessageDelayed(5, 800);
                    break;
                case 4:
                    YLogUtil.logE("背景滚动结束");
                    dialog.startThirdFlight();
                    break;
                case 5:
                    dialog.showResultDialog();
                    break;
                case 6:
                    dialog.startSecondFlight();
                    break;
            }
        }
    }

    /**
     * Screen width in pixels; the anchor for the background offset, the plane start X and every
     * mid-screen target.
     */
    private int screenWidth;
    /**
     * Background width, twice the screen width, e.g. 1080 px screen gives 2160 px, so the image
     * can scroll by one full screen.
     */
    private int bgWidth;

    private ImageView closeButton;
    private TextView ruleButton;
    private ImageView bgImage;
    private ImageView playButton;

    private LinearLayout runwayLayout;
    private ImageView[] runwayButtons;

    private View manyPayLayout;
    private TextView pay2000, pay5000, pay20000;

    private View manyLayout; // 圈住多次游玩和对号
    private ImageView manyCheck;

    private ImageView[] aircraftImages;
    private View[] spaceViews;
    private ImageView verticalLine; // 分割线

    private ImageView countdownImage; // 起飞准备倒数 3,2,1

    private ImageView fingerImage; //手指提示

    /**
     * Current Y of the stake panel; the runway animator writes it every frame, so a new lane tap
     * animates from wherever the panel is now.
     */
    private float runwayY = 0;
    /**
     * Starting X of the divider line; setGameViewVisible puts the line back here because
     * startLineScroll moves it off screen.
     */
    private float lineX = 0;
    private float bgScaleRatio = 2f;
    /**
     * Plane width in pixels from 80 dp, used to start planes flush with the right edge and, in
     * multiple mode, to fly them fully off the left edge.
     */
    private float planeWidth;

    private RelativeLayout.LayoutParams runwayParams;

    private String gameId;
    private String anchorId;
    /**
     * Server results of the last request; handed to the result dialogs and cleared before each new
     * request.
     */
    private List<GameVo> gameResults;
    private MyHandler handler;

    /**
     * Cache keys for the two decoded background bitmaps, so later dialogs can take them from the
     * shared cache instead of decoding again.
     */
    private String topBgKey = "SkyGame_topBgKey";
    private String bottomBgKey = "SkyGame_bottomBgKey";
    private YCacheUtils cacheUtils;

    /**
     * Equal weights over the four lanes, used only to pick a first place that is not the player's
     * lane after a losing result.
     */
    private List<Double> firstWeights = new ArrayList<>(); // 第一次车道权重
    /**
     * Weights over the three lanes left after first place; the returned index picks the
     * second-place lane from getAvailableLanes.
     */
    private List<Double> secondWeights = new ArrayList<>(); // 第二次车道权重

    /**
     * Lane the player has chosen, 0 to 3; indexes runwayButtons and aircraftImages.
     */
    private int selectedLane = 0; //设置选择跑道状态，默认第一个车道
    /**
     * Lane indexes by finishing rank; the flight animators use them to choose which plane view
     * each X value moves.
     */
    private int firstLane = 0; //飞机第一名
    private int secondLane = 1; //飞机第二名
    private int thirdLane = 2; //飞机第三名
    private int fourthLane = 3; //飞机第四名

    /**
     * Last X of each ranked plane; the second-flight listeners write them so each flight starts
     * where the last stopped, and cancelPlaneAnimators puts them back to mid-screen.
     */
    private float firstLaneX = 0f; //飞机停留的位置
    private float secondLaneX = 0f; //飞机停留的位置
    private float thirdLaneX = 0f; //飞机停留的位置
    private float fourthLaneX = 0f; //飞机停留的位置

    /**
     * Stake per play; with playMode it gives the gold charged, payAmount * playMode.
     */
    private int payAmount; //选择参与金币数
    /**
     * Either 1 or 5, flipped by the repeat toggle; values above 1 choose the multiple-play flight
     * and result dialog.
     */
    private int playMode = 1;// 多次游玩为5次，只有一次游戏的为1次

    /**
     * Looping frame animations per plane, built on first use so only the planes shown animating
     * need their frames decoded.
     */
    private AnimationDrawable[] aircraftAnimations = new AnimationDrawable[4];
    /**
     * bgAnimator and lineAnimator are built once and restarted each round; the four plane
     * animators are kept as fields so message 3 can cancel them.
     */
    private ValueAnimator bgAnimator, lineAnimator, planeAnimator1, planeAnimator2, planeAnimator3, planeAnimator4;
    private int flightDuration;

    // 插值器
    private TimeInterpolator[] interpolators = new TimeInterpolator[]{

            new AccelerateDecelerateInterpolator(), //先加速后减速
            new AccelerateInterpolator(), //一直加速
            new DecelerateInterpolator(), // 一致减速
            new LinearInterpolator() // 匀速
    };

    /**
     * Which countdown image is showing; advanced on each repeat of the countdown animator.
     */
    private int countdownIndex = 0;

    public DialogSkyGame(Context context, int theme, String gameId, String anchorId) {
        super(context, theme);

        // Inflates the layout at screen width and anchors the dialog to the bottom.
        setWidthFromScreen(context, R.layout.dialog_sky_game, Gravity.BOTTOM);

        this.gameId = gameId;
        this.anchorId = anchorId;

        gameResults = new ArrayList<>();

        cacheUtils = MelritiaApplication.getInstance().cacheUtils;
        // Created here so delayed stage messages are tied to this dialog for its whole life.
        handler = new MyHandler(this);


        screenWidth = ScreenResolution.getScreenSize(getContext()).first;
        planeWidth = YUnitUtil.dipToPx(getContext(), 80.f);
        // Background made twice the screen width so it can scroll by exactly one screen.
        bgWidth = (int) (screenWidth * bgScaleRatio);
        runwayY = YUnitUtil.dipToPx(getContext(), 56.5f);
        // Divider starts 88 dp in from the right edge, e.g. on a 1080 px, 3x screen 1080 - 264 =
        // 816 px.
        lineX = screenWidth - YUnitUtil.dipToPx(getContext(), 88.0f); //分割线初始位置
        runwayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, YUnitUtil.dipToPx(getContext(), 33.0f));
        runwayParams.addRule(RelativeLayout.LEFT_OF, R.id.skyGame_runway_layout);


        firstWeights.add(0.25);
        firstWeights.add(0.25);
        firstWeights.add(0.25);
        firstWeights.add(0.25);
        secondWeights.add(0.33);
        secondWeights.add(0.33);
        secondWeights.add(0.34);

        // All four planes begin the second flight from mid-screen, the point the single-mode first
        // flight ends at.
        firstLaneX = (float) screenWidth / 2;
        secondLaneX = (float) screenWidth / 2;
        thirdLaneX = (float) screenWidth / 2;
        fourthLaneX = (float) screenWidth / 2;
        // Default stake, matching the 5000 button selected in initViews.
        payAmount = 5000;

        initViews();
    }

    private void initViews() {

        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        ruleButton = (TextView) findViewById(R.id.skyGame_rule);
        ruleButton.setOnClickListener(this);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.skyGame_fLayout);
        bgImage = (ImageView) findViewById(R.id.skyGame_bg);
        ImageView bottomImage = (ImageView) findViewById(R.id.skyGame_bottom_bg);
        // Frame and image both widened to bgWidth; the frame must be as wide as the image or the
        // scrolled-in part would be clipped.
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(bgWidth, YUnitUtil.dipToPx(getContext(), 267.5f))); //背景宽度扩大为设备宽度2倍
        bgImage.setLayoutParams(new FrameLayout.LayoutParams(bgWidth, YUnitUtil.dipToPx(getContext(), 267.5f))); //背景宽度扩大为设备宽度2倍
        // Negative offset, e.g. 1080 - 2160 = -1080, so the right half shows first and scrolling
        // to 0 brings in the left half.
        bgImage.setX(screenWidth - bgWidth); //背景图初始位置

        // Each background is read from the shared cache or decoded once and cached.
        setCachedBackground(bgImage, topBgKey, R.drawable.ic_sky_game_bg);
        setCachedBackground(bottomImage, bottomBgKey, R.drawable.sky_game_bottom_bg);


        aircraftImages = new ImageView[4];
        aircraftImages[0] = (ImageView) findViewById(R.id.skyGame_aircraft_image1);
        aircraftImages[1] = (ImageView) findViewById(R.id.skyGame_aircraft_image2);
        aircraftImages[2] = (ImageView) findViewById(R.id.skyGame_aircraft_image3);
        aircraftImages[3] = (ImageView) findViewById(R.id.skyGame_aircraft_image4);
        aircraftImages[0].setOnClickListener(this);
        aircraftImages[1].setOnClickListener(this);
        aircraftImages[2].setOnClickListener(this);
        aircraftImages[3].setOnClickListener(this);
        // Shows all planes on their standing frame before any animation is set.
        setAircraftVisible(true);
        //默认准备好飞机帧动画
        prepareAircraftFrames(false, 0);


        runwayLayout = (LinearLayout) findViewById(R.id.skyGame_runway_layout);
        runwayButtons = new ImageView[4];
        runwayButtons[0] = (ImageView) findViewById(R.id.skyGame_runway_btn1);
        runwayButtons[1] = (ImageView) findViewById(R.id.skyGame_runway_btn2);
        runwayButtons[2] = (ImageView) findViewById(R.id.skyGame_runway_btn3);
        runwayButtons[3] = (ImageView) findViewById(R.id.skyGame_runway_btn4);
        runwayButtons[0].setOnClickListener(this); // 飞行指令车道按钮
        runwayButtons[1].setOnClickListener(this);
        runwayButtons[2].setOnClickListener(this);
        runwayButtons[3].setOnClickListener(this);

        // Matches selectedLane's initial value of 0.
        runwayButtons[0].setSelected(true); //默认选择第一车道

        spaceViews = new View[4];
        spaceViews[0] = findViewById(R.id.skyGame_space_item1);
        spaceViews[1] = findViewById(R.id.skyGame_space_item2);
        spaceViews[2] = findViewById(R.id.skyGame_space_item3);
        spaceViews[3] = findViewById(R.id.skyGame_space_item4);
        spaceViews[0].setOnClickListener(this); // 飞行指令车道按钮
        spaceViews[1].setOnClickListener(this);
        spaceViews[2].setOnClickListener(this);
        spaceViews[3].setOnClickListener(this);

        manyPayLayout = findViewById(R.id.skyGame_many_pay_layout);
        pay2000 = (TextView) findViewById(R.id.skyGame_many_pay_2000);
        pay5000 = (TextView) findViewById(R.id.skyGame_many_pay_5000);
        pay20000 = (TextView) findViewById(R.id.skyGame_many_pay_20000);
        pay2000.setOnClickListener(this);
        pay5000.setOnClickListener(this);
        pay20000.setOnClickListener(this);
        // Matches the default payAmount of 5000.
        pay5000.setSelected(true);

        manyLayout = findViewById(R.id.skyGame_many_layout);
        manyLayout.setOnClickListener(this);
        manyCheck = (ImageView) findViewById(R.id.skyGame_many_check);

        countdownImage = (ImageView) findViewById(R.id.skyGame_prepared);
        verticalLine = (ImageView) findViewById(R.id.skyGame_vertical_line);
        fingerImage = (ImageView) findViewById(R.id.skyGame_finger);

        playButton = (ImageView) findViewById(R.id.play);
        playButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the cases below handle this dialog's own views.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.close:
                dismiss();
                break;
            case R.id.skyGame_rule:
                new DialogSkyGameRule(getContext(), R.style.Theme_dialog).show();
                break;
            case R.id.play:
                submitGame();
                break;
            case R.id.skyGame_runway_btn1:
            // Button, spacer and plane of a lane all select that lane, so any of the three can be
            // tapped.
            case R.id.skyGame_space_item1:
            case R.id.skyGame_aircraft_image1:
                selectRunway(0);

                break;
            case R.id.skyGame_runway_btn2:
            case R.id.skyGame_space_item2:
            case R.id.skyGame_aircraft_image2:
                selectRunway(1);
                break;

            case R.id.skyGame_runway_btn3:
            case R.id.skyGame_space_item3:
            case R.id.skyGame_aircraft_image3:
                selectRunway(2);

                break;
            case R.id.skyGame_runway_btn4:
            case R.id.skyGame_space_item4:
            case R.id.skyGame_aircraft_image4:
                selectRunway(3);
                break;
            case R.id.skyGame_many_pay_2000:
                payAmount = 2000;
                pay2000.setSelected(true);
                pay5000.setSelected(false);
                pay20000.setSelected(false);

                // Picking any stake hides the finger hint started in show().
                fingerImage.setVisibility(View.INVISIBLE);
                fingerImage.clearAnimation();

                break;
            case R.id.skyGame_many_pay_5000:
                payAmount = 5000;
                pay2000.setSelected(false);
                pay5000.setSelected(true);
                pay20000.setSelected(false);

                fingerImage.setVisibility(View.INVISIBLE);
                fingerImage.clearAnimation();
                break;
            case R.id.skyGame_many_pay_20000:
                payAmount = 20000;
                pay2000.setSelected(false);
                pay5000.setSelected(false);
                pay20000.setSelected(true);

                fingerImage.setVisibility(View.INVISIBLE);
                fingerImage.clearAnimation();
                break;
            case R.id.skyGame_many_layout:
                // Toggles between one play and five plays; the check mark follows the mode.
                playMode = playMode == 1 ? 5 : 1;
                manyCheck.setVisibility(playMode == 5 ? View.VISIBLE : View.INVISIBLE);
                break;
        }
    }

    @Override
    public void show() {
        // The views already exist after the constructor, so the defaults below can be applied
        // right after showing.
        super.show();

        fingerImage.setVisibility(View.VISIBLE);

        //默认5000
        payAmount = 5000;
        pay2000.setSelected(false);
        pay5000.setSelected(true);
        pay20000.setSelected(false);

        startFingerAnimation();

    }

    @Override
    public void dismiss() {
        super.dismiss();

        for (int i = 0; i < aircraftImages.length; i++) {
            aircraftImages[i].clearAnimation();
        }

        fingerImage.clearAnimation();
        // Drops every pending stage message, so no flight stage or result dialog starts after the
        // dialog is dismissed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 跑道选择 (车道选择)
     *
     * @param runwayWayIndex 跑道标识号
     */
    private void selectRunway(int runwayWayIndex) {
        // Clears the old button before marking the new one, so exactly one lane button stays
        // selected.
        runwayButtons[selectedLane].setSelected(false);
        runwayButtons[runwayWayIndex].setSelected(true);

        float toRunwayY = 0f;

        // Target Y is 56.5 dp plus 55 dp per lane index, e.g. lane 2 gives 56.5 + 110 = 166.5 dp,
        // lining the stake panel up with that lane.
        if (runwayWayIndex > -1)
            toRunwayY = YUnitUtil.dipToPx(getContext(), 56.5f);
        if (runwayWayIndex > 0)
            toRunwayY += YUnitUtil.dipToPx(getContext(), 55.0f);
        if (runwayWayIndex > 1)
            toRunwayY += YUnitUtil.dipToPx(getContext(), 55.0f);
        if (runwayWayIndex > 2)
            toRunwayY += YUnitUtil.dipToPx(getContext(), 55.0f);

        // Moves the stake panel beside the chosen lane.
        animateRunwayTo(toRunwayY);

        // 飞机帧切换
        prepareAircraftFrames(false, runwayWayIndex);

        // Updated only after prepareAircraftFrames, which still needs the old lane to put its
        // plane back to standing.
        selectedLane = runwayWayIndex;
    }

    private void animateRunwayTo(float toRunwayY) {
        // Starts from runwayY, which the listener keeps current, so a second tap mid-move carries
        // on from the panel's present position.
        ValueAnimator runwayAnimator = ValueAnimator.ofFloat(runwayY, toRunwayY);
        runwayAnimator.setDuration(300);
        runwayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                runwayY = value;
                manyPayLayout.setY(value);
            }
        });
        runwayAnimator.setInterpolator(new DecelerateInterpolator());
        runwayAnimator.start();
    }

    /**
     * 设置按钮可用状态
     */
    private void setControlsEnabled(boolean enabled) {

        // Turns every control off or on together while a round runs, so stake, mode, lane and play
        // cannot change mid-race.
        manyCheck.setEnabled(enabled);
        pay2000.setEnabled(enabled);
        pay5000.setEnabled(enabled);
        pay20000.setEnabled(enabled);
        closeButton.setEnabled(enabled);
        ruleButton.setEnabled(enabled);
        playButton.setEnabled(enabled);

        //dialog
        setCanceledOnTouchOutside(enabled);
        // With cancel off, back and outside taps cannot close the dialog mid-round.
        setCancelable(enabled);

        for (int i = 0; i < aircraftImages.length; i++) {
            aircraftImages[i].setEnabled(enabled);
        }

        for (int i = 0; i < runwayButtons.length; i++) {
            runwayButtons[i].setEnabled(enabled);
        }

        for (int i = 0; i < spaceViews.length; i++) {
            spaceViews[i].setEnabled(enabled);
        }
    }

    private void setGameViewVisible(boolean visible) {
        // Hiding the selection screen also disables it, and showing it enables it again.
        setControlsEnabled(visible);
        //显示或隐藏游戏选择界面
        runwayLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        manyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        manyPayLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        ruleButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        playButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // The divider is only put back on the way into the selection screen; during the race
            // startLineScroll moves it.
            verticalLine.setVisibility(View.VISIBLE);
            verticalLine.setX(lineX);
        }
        fingerImage.setVisibility(View.INVISIBLE);
        fingerImage.clearAnimation();
        // Hiding the selection screen starts the countdown and race; showing it hides any
        // countdown image.
        startCountdown(!visible);
    }

    private void setAircraftVisible(boolean visible) {
        for (int i = 0; i < aircraftImages.length; i++) {
            aircraftImages[i].setVisibility(visible ? View.VISIBLE : View.GONE);
            // Clears any view animation still attached to each plane.
            aircraftImages[i].clearAnimation();
        }

        // Each plane shows its standing frame; the looping drawables are only attached later by
        // prepareAircraftFrames.
        if (visible) {
            aircraftImages[0].setImageResource(R.drawable.aircraft_one_00);
            aircraftImages[1].setImageResource(R.drawable.aircraft_two_00);
            aircraftImages[2].setImageResource(R.drawable.aircraft_three_00);
            aircraftImages[3].setImageResource(R.drawable.aircraft_four_00);
        }
    }

    private void startFingerAnimation() {
        // A fresh animation each time, since dismiss and the stake buttons clear the previous one.
        fingerImage.startAnimation(createFingerAnimation());
    }

    private void startBackgroundScroll() {
        // Built once: slides from the start offset to 0 over 3000 ms at even speed, and is
        // restarted each round.
        if (bgAnimator == null) {
            bgAnimator = ValueAnimator.ofFloat(screenWidth - bgWidth, 0);
            bgAnimator.setDuration(3000);
            bgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    bgImage.setX(value);
                }
            });
            bgAnimator.setInterpolator(new LinearInterpolator());
        }

        YLogUtil.logE("背景开始滚动");
        bgAnimator.start();
        // Third flight begins when the 3000 ms scroll ends.
        handler.sendEmptyMessageDelayed(4, 3000);

        // Second flight runs twice, at 50 ms and 1050 ms; the second run starts from the X
        // positions the first run left in the lane X fields.
        handler.sendEmptyMessageDelayed(6, 50);
        handler.sendEmptyMessageDelayed(6, 1050);
        // Divider scrolls at the same time as the background.
        startLineScroll();
    }


    private void startLineScroll() {
        if (lineAnimator == null) {
            // Built once: moves the divider from lineX to screenWidth, off the right edge, in 733
            // ms.
            lineAnimator = ValueAnimator.ofFloat(lineX, screenWidth);
            lineAnimator.setDuration(733);
            lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    verticalLine.setX(value);
                }
            });
            lineAnimator.setInterpolator(new LinearInterpolator());
        }
        lineAnimator.start(); //启动分割线动画
        YLogUtil.logE("开始分割线滚动");
    }

    /**
     * @param resume 是否全部播放帧动画
     * @param index  当前选择的index, 播放其帧动画, 上一个选择的飞机呈现站立状态
     */
    private void prepareAircraftFrames(boolean resume, int index) {

        // Builds a lane's four 100 ms frames (a 400 ms loop) only the first time that lane is
        // chosen; resume rebuilds all four so every plane can run at once.
        if ((aircraftAnimations[0] == null && index == 0) || resume) {
            aircraftAnimations[0] = new AnimationDrawable();
            aircraftAnimations[0].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_one_01)), 100);
            aircraftAnimations[0].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_one_02)), 100);
            aircraftAnimations[0].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_one_03)), 100);
            aircraftAnimations[0].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_one_04)), 100);
            aircraftAnimations[0].setOneShot(false);
        }
        if ((aircraftAnimations[1] == null && index == 1) || resume) {
            aircraftAnimations[1] = new AnimationDrawable();
            aircraftAnimations[1].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_two_01)), 100);
            aircraftAnimations[1].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_two_02)), 100);
            aircraftAnimations[1].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_two_03)), 100);
            aircraftAnimations[1].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_two_04)), 100);
            aircraftAnimations[1].setOneShot(false);
        }
        if ((aircraftAnimations[2] == null && index == 2) || resume) {
            aircraftAnimations[2] = new AnimationDrawable();
            aircraftAnimations[2].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_three_01)), 100);
            aircraftAnimations[2].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_three_02)), 100);
            aircraftAnimations[2].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_three_03)), 100);
            aircraftAnimations[2].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_three_04)), 100);
            aircraftAnimations[2].setOneShot(false);
        }
        if ((aircraftAnimations[3] == null && index == 3) || resume) {
            aircraftAnimations[3] = new AnimationDrawable();
            aircraftAnimations[3].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_four_01)), 100);
            aircraftAnimations[3].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_four_02)), 100);
            aircraftAnimations[3].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_four_03)), 100);
            aircraftAnimations[3].addFrame(new BitmapDrawable(getContext().getResources(), loadBitmap(R.drawable.aircraft_four_04)), 100);
            aircraftAnimations[3].setOneShot(false);
        }
        // resume is the race start: every plane shows and starts its own loop.
        if (resume) {
            YLogUtil.logE("所有飞机开引擎");
            aircraftImages[selectedLane].clearAnimation();
            //全部飞机播放帧动画
            for (int i = 0; i < aircraftImages.length; i++) {
                aircraftImages[i].setImageDrawable(aircraftAnimations[i]);
                aircraftAnimations[i].start();
            }
        } else {
            // selectedLane still holds the previous lane here, so that plane goes back to its
            // standing frame; when index equals selectedLane, as from resetGameView, the standing
            // frame is set and then replaced just below.
            switch (selectedLane) {
                case 0:
                    aircraftImages[selectedLane].setImageResource(R.drawable.aircraft_one_00);
                    break;
                case 1:
                    aircraftImages[selectedLane].setImageResource(R.drawable.aircraft_two_00);
                    break;
                case 2:
                    aircraftImages[selectedLane].setImageResource(R.drawable.aircraft_three_00);
                    break;
                case 3:
                    aircraftImages[selectedLane].setImageResource(R.drawable.aircraft_four_00);
                    break;
            }

            aircraftImages[selectedLane].clearAnimation(); // 停掉上一个站立飞机帧动画
            //否则则是站立飞机,只播放一个
            aircraftImages[index].setImageDrawable(aircraftAnimations[index]);
            aircraftAnimations[index].start();
        }
    }

    private void startFirstFlight() {

        YLogUtil.logE("飞机飞行---步骤1");

        // Single mode stops at mid-screen for later stages; multiple mode flies fully off the left
        // edge since it goes straight to results.
        float toX = playMode > 1 ? -planeWidth : (float) screenWidth / 2;

        //飞机全部向中间靠拢飞行
        ValueAnimator animator = ValueAnimator.ofFloat(screenWidth - planeWidth, toX);
        animator.setDuration(playMode > 1 ? 2500 : 1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                for (int i = 0; i < aircraftImages.length; i++) {
                    aircraftImages[i].setX(value);
                }
            }
        });

        if (playMode > 1) { // 多次游玩的车速独特
            animator.setInterpolator(new AccelerateDecelerateInterpolator()); //先加速后减速
        } else {
            animator.setInterpolator(new AccelerateInterpolator());
        }

        animator.start();

        // 监听第一次抵达动画
        if (playMode > 1) {
            // Multiple mode skips the background and the later flights, showing results as the
            // flight ends.
            handler.sendEmptyMessageDelayed(5, 2500);
        } else {
            // Single mode starts the background scroll as the planes reach mid-screen.
            handler.sendEmptyMessageDelayed(2, 1500);
        }
    }

    private void startSecondFlight() {
        YLogUtil.logE("启动飞机飞行--步骤2");

        Random random = new Random();

        // Both bounds are 25 dp either side of mid-screen, e.g. 540 ± 75 px on a 1080 px, 3x
        // screen.
        float startX = screenWidth / 2 - YUnitUtil.dipToPx(getContext(), 25f);

        float endX = screenWidth / 2 + YUnitUtil.dipToPx(getContext(), 25f);

        // Each ranked plane moves from its last X to a target from getRandom(startX, endX), so the
        // planes jostle near the middle.
        ValueAnimator animator = ValueAnimator.ofFloat(firstLaneX, random.getRandom(startX, endX));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                aircraftImages[firstLane].setX(value);
                // Stores the X so the next second flight and the third flight start from where
                // this plane is.
                firstLaneX = value;
            }
        });

        ValueAnimator animator2 = ValueAnimator.ofFloat(secondLaneX, random.getRandom(startX, endX));
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                aircraftImages[secondLane].setX(value);
                secondLaneX = value;
            }
        });

        ValueAnimator animator3 = ValueAnimator.ofFloat(thirdLaneX, random.getRandom(startX, endX));
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                aircraftImages[thirdLane].setX(value);
                thirdLaneX = value;
            }
        });

        ValueAnimator animator4 = ValueAnimator.ofFloat(fourthLaneX, random.getRandom(startX, endX));
        animator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                aircraftImages[fourthLane].setX(value);
                fourthLaneX = value;
            }
        });

        animator.setInterpolator(interpolators[3]);
        animator2.setInterpolator(interpolators[3]);
        animator3.setInterpolator(interpolators[3]);
        animator4.setInterpolator(interpolators[3]);

        animator.setDuration((long) random.getRandom(1000, 1000));
        animator2.setDuration((long) random.getRandom(1000, 1000));
        animator3.setDuration((long) random.getRandom(1000, 1000));
        animator4.setDuration((long) random.getRandom(1000, 1000));

        animator.start();
        animator2.start();
        animator3.start();
        animator4.start();
    }


    /**
     * Final dash: every ranked plane heads to 20 dp from the left edge, and the durations make the
     * rank order visible.
     */
    private void startThirdFlight() {

        YLogUtil.logE("飞机飞行---步骤3");

        float rx = YUnitUtil.dipToPx(getContext(), 20.0f);


        planeAnimator1 = ValueAnimator.ofFloat(firstLaneX, rx);
        // First place has the shortest run, 800 ms, so it reaches the line first.
        planeAnimator1.setDuration(800);
        planeAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                aircraftImages[firstLane].setX(value);
            }
        });
        planeAnimator1.setInterpolator(new LinearInterpolator());

        planeAnimator2 = ValueAnimator.ofFloat(secondLaneX, rx);
        planeAnimator2.setDuration(900);
        planeAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                aircraftImages[secondLane].setX(value);
            }
        });
        planeAnimator2.setInterpolator(new LinearInterpolator());

        planeAnimator3 = ValueAnimator.ofFloat(thirdLaneX, rx);
        planeAnimator3.setDuration(1000);
        planeAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                aircraftImages[thirdLane].setX(value);
            }
        });
        planeAnimator3.setInterpolator(new LinearInterpolator());

        // Fourth place's duration is 1000 ms plus the getRandom(80, 300) result, kept in
        // flightDuration.
        flightDuration = 1000 + (int) new Random().getRandom(80, 300);
        planeAnimator4 = ValueAnimator.ofFloat(fourthLaneX, rx);
        planeAnimator4.setDuration(flightDuration);
        planeAnimator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                aircraftImages[fourthLane].setX(value);
            }
        });
        planeAnimator4.setInterpolator(new LinearInterpolator());

        planeAnimator1.start();
        planeAnimator2.start();
        planeAnimator3.start();
        planeAnimator4.start();

        // Stops the race at 800 ms when first place arrives; with linear motion second place is
        // then about 800/900 ≈ 89% of the way and third 80%.
        handler.sendEmptyMessageDelayed(3, 800); //停止第三波飞行
    }

    private void cancelPlaneAnimators() {
        // Needs startThirdFlight to have run first, since these fields are only set there.
        planeAnimator1.cancel();
        planeAnimator2.cancel();
        planeAnimator3.cancel();
        planeAnimator4.cancel();

        // Puts every lane X back to mid-screen so the next round's second flight starts where the
        // first flight ends.
        firstLaneX = (float) screenWidth / 2;
        secondLaneX = (float) screenWidth / 2;
        thirdLaneX = (float) screenWidth / 2;
        fourthLaneX = (float) screenWidth / 2;
    }

    /**
     * 开始游戏倒数计时, 和飞行
     *
     * @param isHide 是否显示起飞前倒数计时并开始飞行, 否则隐藏倒数计时view
     */
    private void startCountdown(boolean isHide) {
        // 显示
        if (isHide) {
            //界面中的飞机帧
            prepareAircraftFrames(true, -1);
            YLogUtil.logE("倒数，准备开始");
            // Countdown shows image 3 first; the repeats swap in the later images.
            countdownImage.setVisibility(View.VISIBLE);
            countdownImage.setImageResource(R.drawable.sky_game_pre_3);

            // One 500 ms pass with three repeats gives four passes and about 2000 ms, one per
            // image: 3, 2, 1 and start.
            ObjectAnimator animator = createCountdownScaleAnimator(countdownImage, 2, 500);
            animator.setRepeatCount(3);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Reset at start so each round's repeats count from 1.
                    countdownIndex = 0;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    YLogUtil.logE("倒数完毕，开始");

                    // 复位
                    countdownIndex = 0;
                    // Clears the last image so the next countdown does not flash it.
                    countdownImage.setImageBitmap(null);
                    countdownImage.clearAnimation();
                    countdownImage.setVisibility(View.GONE);

                    // The race's first flight is started only after the last countdown image.
                    handler.sendEmptyMessage(1); //开始第一阶段飞行
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    // Repeats 1 to 3 show images 2, 1 and start; the first pass already showed 3.
                    countdownIndex++;
                    switch (countdownIndex) {
                        case 1:
                            countdownImage.setImageBitmap(loadScaledBitmap(R.drawable.sky_game_pre_2, 1));
                            break;
                        case 2:
                            countdownImage.setImageBitmap(loadScaledBitmap(R.drawable.sky_game_pre_1, 1));
                            break;
                        case 3:
                            countdownImage.setImageBitmap(loadScaledBitmap(R.drawable.sky_game_pre_start, 1));
                            break;
                    }
                }
            });
            animator.start();
        }
        // 隐藏
        else {
            countdownImage.setImageBitmap(null);
            countdownImage.clearAnimation();
            countdownImage.setVisibility(View.GONE);
        }
    }

    private ObjectAnimator createCountdownScaleAnimator(
            ImageView view,
            float scale, long duration) {


        // Scale starts at the given value, drops to 0.4 at 10% of the time, grows to 1.2 by half
        // time and settles at 1; with scale 2 and 500 ms that is 2 to 0.4 in 50 ms, 1.2 at 250 ms,
        // 1 at 500 ms.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0, scale),
                Keyframe.ofFloat(0.1f, 0.4f),
                Keyframe.ofFloat(0.5f, 1.2f),
                Keyframe.ofFloat(1, 1));

        // Same keyframes as X, so the image scales evenly.
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0, scale),
                Keyframe.ofFloat(0.1f, 0.4f),
                Keyframe.ofFloat(0.5f, 1.2f),
                Keyframe.ofFloat(1, 1));

        // The same image is scaled on every repeat, so each countdown image gets the same pop.
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(duration);
    }

    /**
     * 显示手指效果.上下运动
     */
    private TranslateAnimation createFingerAnimation() {

        // Moves the hint from 6 px down to 2 px up, with no sideways movement.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 6, -2);
        animation.setDuration(1000);
        // Loops until cleared by dismiss, a stake click or setGameViewVisible.
        animation.setRepeatCount(TranslateAnimation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(0);
        return animation;
    }


    @Override
    public Bitmap loadBitmap(int id) {
        // Always full size, sample size 1.
        return loadScaledBitmap(id, 1);
    }

    /**
     * @param id         要加载的图片id
     * @param sampleSize 压缩倍数——1:原大小 2：宽高缩小1半
     */
    public Bitmap loadScaledBitmap(int id, int sampleSize) {
        // Stays null if decoding throws, including on out of memory, so callers get null rather
        // than an error.
        Bitmap bmp = null;
        try {
            // Decodes straight from the raw resource stream with the given sample size.
            bmp = BitmapUtil.decodeStream(getContext().getResources().openRawResource(id), sampleSize);
        } catch (OutOfMemoryError e) {
            YLogUtil.logE(e.getMessage());
        } catch (Exception ex) {
            YLogUtil.logE(ex.getMessage());
        }
        return bmp;
    }

    private void setCachedBackground(final ImageView imageView, final String key, final int resId) {

        try {
            // The cache lookup comes first; decoding happens only on a miss, and only a non-null
            // result is stored.
            Bitmap bitmap = cacheUtils.getBitmap(key);
            if (bitmap == null) {
                bitmap = decodeSampledBitmap(1, resId);
                if (bitmap != null) {
                    cacheUtils.putBitmap(key, bitmap);
                }
            }
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // setBackground exists from Jelly Bean on; older systems use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setBackground(drawable);
            } else {
                imageView.setBackgroundDrawable(drawable);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            YLogUtil.logD("设置SkyGame背景图片内存溢出");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap decodeSampledBitmap(int sampleSize, int id) throws OutOfMemoryError {

        YLogUtil.logD("压缩图片");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for the large
        // backgrounds.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;


        return BitmapFactory.decodeResource(getContext().getResources(), id, options);
    }

    private void showResultDialog() {
        YLogUtil.logE("显示飞行结果");
        // Multiple mode's dialog gets the player's lane, all results and the second-place weights;
        // the single-play dialog gets the top three lanes.
        if (playMode > 1) { //多次

            DialogSkyGameMultipleResult multipleResult = new DialogSkyGameMultipleResult(getContext(), R.style.Theme_dialog,
                    selectedLane, gameResults, secondWeights, DialogSkyGame.this);

            multipleResult.show();
        } else { //唯一一次
            // Planes are hidden behind the single-play result; resetGameView shows them again.
            setAircraftVisible(false);
            DialogSkyGameOnceResult onceResult = new DialogSkyGameOnceResult(getContext(), R.style.Theme_dialog_no_dark,
                    firstLane, secondLane, thirdLane, gameResults, DialogSkyGame.this);

            onceResult.show();
        }
    }

    @Override
    public void resetGameView() {
        YLogUtil.logE("重置视图");
        // Puts the background, planes and selection screen back to where a new round starts.
        bgImage.setX(screenWidth - bgWidth);
        setAircraftVisible(true);
        for (int i = 0; i < aircraftImages.length; i++) {
            // Planes go back to the right edge, the start of the first flight.
            aircraftImages[i].setX(screenWidth - planeWidth);
        }

        setGameViewVisible(true);
        //站立飞机状态
        prepareAircraftFrames(false, selectedLane);
    }

    /**
     * 提交开始游戏的请求
     */
    private void submitGame() {

        String userId = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String userToken = SharedPreferencesUtils.getInstance(getContext()).getToken();

        // Stake to game type: 2000 gives 10, 5000 gives 11, 20000 gives 12; any other stake keeps
        // 10.
        int gameType = 10;

        if (payAmount != 2000) {
            if (payAmount == 5000) {
                gameType = 11;
            }
            if (payAmount == 20000) {
                gameType = 12;
            }
        }

        // Request value 0 for single play and 2 for the five-play mode.
        int playModel = playMode == 1 ? 0 : 2;

        if (gameResults == null) gameResults = new ArrayList<>();
        // Old results are cleared before the new request.
        gameResults.clear();

        showProgress(true);
        // Controls stay off until the callback turns them back on or the race starts.
        setControlsEnabled(false);
        MelriTiaManager.getInstance().playSkyGame(getContext(), userId, userToken,
                gameId,
                anchorId,
                gameType,
                playModel, new OnGetDataListener() {
                    @Override
                    public void onSuccess(Object... params) {

                        try {
                            showProgress(false);
                            // Any parse error lands in the catch below, which turns the controls
                            // back on.
                            Result result = (Result) JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                            if (result == null) {
                                showMessage(getContext().getString(R.string.request_fail));
                                setControlsEnabled(true);
                            } else if (result.status == 0) {
                                // The data array of the same response becomes the result list.
                                gameResults = (List<GameVo>) (List) JsonUtil.parseJSonList(GameVo.class, (String) params[0], "data");

                                if (gameResults != null && gameResults.size() > 0) {


                                    // 重新更新金币数
                                    long totalPot = 0;
                                    for (GameVo gameVo : gameResults) {
                                        totalPot += gameVo.getPrizeGold();
                                    }
                                    // New gold is stored gold plus all prizes minus stake times
                                    // plays, e.g. prizes 8000 with stake 2000 over 5 plays gives
                                    // 8000 - 10000 = -2000.
                                    long newGold = getUserGold() + (totalPot - payAmount * playMode);
                                    LocalUserInfo.getInstance(getContext()).putLong("newGold", newGold);

                                    // 设置飞行结果
                                    if (gameResults.size() == 1) {
                                        // The finishing order is only chosen when there is exactly
                                        // one result; with more, the previous ranks stay.
                                        if (1 == gameResults.get(0).getPlayGameResult()) { // 是否中奖
                                            firstLane = selectedLane;
                                        } else {
                                            int rxLane = Utils.getWeightedRandomIndex(firstWeights);
                                            // A losing player's lane must not come first: a clash
                                            // moves one lane on, wrapping, e.g. lane 3 becomes
                                            // lane 0.
                                            int nextLane = (rxLane + 1) % 4; // 未中奖,则避免和选择的车道相同
                                            firstLane = rxLane == selectedLane ? nextLane : rxLane;
                                        }

                                        // Holds the three lanes other than first place, in order.
                                        List<Integer> availableWeights = getAvailableLanes(); // 取得可用的车道值
                                        // The weighted index 0 to 2 picks which of the three is
                                        // second.
                                        secondLane = availableWeights.get(Utils.getWeightedRandomIndex(secondWeights)); //按权重取得第二名车道
                                        pickLanes(availableWeights);

                                        YLogUtil.logE("排名：", firstLane, secondLane, thirdLane, fourthLane);
                                    }

                                    // Hides the selection screen and starts the countdown, which
                                    // runs the race.
                                    setGameViewVisible(false);
                                } else {
                                    // No results means no race, so the player can try again.
                                    setControlsEnabled(true);
                                }

                            } else {
                                // Server error text is shown and the controls are turned back on.
                                showMessage(result.decr);
                                setControlsEnabled(true);
                            }
                        } catch (Exception e) {
                            YLogUtil.logE("skyGame", e.getMessage());
                            setControlsEnabled(true);
                        }

                    }

                    @Override
                    public void onFail() {
                        showProgress(false);
                        setControlsEnabled(true);
                    }
                });
    }

    /**
     * 取得可用的车道号
     */
    private List<Integer> getAvailableLanes() {
        // Adds, in ascending order, each lane other than firstLane, so first place 0 to 3 always
        // gives three entries, e.g. firstLane 2 gives [0, 1, 3].
        List<Integer> result = new ArrayList<>();
        if (firstLane != 0) result.add(0);
        if (firstLane != 1) result.add(1);
        if (firstLane != 2) result.add(2);
        if (firstLane != 3) result.add(3);
        return result;
    }

    /**
     * 从可用的车道号中选择三、四名
     *
     * @param availableLanes 可用的车道号
     */
    private void pickLanes(List<Integer> availableLanes) {
        // The Integer from the list unboxes before comparison, so lanes match by value; remove(i)
        // removes by position.
        for (int i = 0; i < availableLanes.size(); i++) {
            if (availableLanes.get(i) == secondLane) {
                availableLanes.remove(i);
                break;
            }
        }
        // Two lanes remain after second place is removed: the lower becomes third, the other
        // fourth, e.g. [0, 1, 3] with second 1 gives third 0 and fourth 3.
        thirdLane = availableLanes.get(0);
        fourthLane = availableLanes.get(1);
    }

}
