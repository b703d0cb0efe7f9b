/*
 * Runs the live PK panel between the local anchor and an opponent. Socket states reach
 * onPkMessage: 8985 refreshes scores, 8986 fetches PK info at once, 8987 defers the fetch through
 * handler message 3515, and 8976 hides the panel. requestPkInfo reveals the panel, replays the
 * entry animations on a start notice, updates scores and starts either the PK timer or the
 * punishment timer in the shared countDownHelper; the PK timer's finish chains into a two-minute
 * punishment timer whose end hides everything and posts 1008 on RxBus. handler, myAnchorId and
 * myRoomId must be set through setPkParams or setAnchorInfo before messages arrive, and release
 * tears down timers, animators and requests.
 */
package com.cn.melritia.widget.room;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.controller.RoomStateMachine;
import com.cn.melritia.dialog.DialogEnsureOrCancel;
import com.cn.melritia.entity.AnchorPkVo;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.Constants;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.CountDownTimerHelper;
import com.cn.melritia.util.DisplayUtil;
import com.cn.melritia.util.Utils;
import com.cn.melritia.zego.ZGVideoInfo;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okhttp3.Call;

public class PKGameView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout pkLayout;
    private RelativeLayout titleLayout;
    private TextView countDownText;
    public String myAnchorId;
    private TextView myScoreText;
    private TextView otherScoreText;
    private TextView punishTypeText;
    private SeekBar progressBar;
    private ImageView midIconCover;
    private Handler handler;
    public String myRoomId;
    private long myGold;
    private long otherGold;
    /**
     * Shared by the PK and punishment timers; each start method cancels the previous helper first,
     * so only one of them runs at a time.
     */
    private CountDownTimerHelper countDownHelper;
    private ObjectAnimator myScoreAnimator;
    private ObjectAnimator otherScoreAnimator;
    private ObjectAnimator progressScaleAnimator;
    private ObjectAnimator titleSlideAnimator;
    private AnimatorSet animatorSet;
    private TextView gatherView;
    private TextView targetNameView;
    private ImageView resultImage;
    private DialogEnsureOrCancel ensureDialog;
    private String targetRoomId;
    private String otherAnchorId;
    private String targetNickName;
    private String otherIconUrl;

    /**
     * Filled from the first opponent entry that carries them and only refilled while one of them
     * is still empty, so later entries do not overwrite them.
     */
    private String otherUserLevel;
    private String otherAnchorLevel;
    /**
     * Both timers read this before firing CallBack methods, so callbacks stop while the anchor is
     * away.
     */
    private boolean anchorLiving = false;//主播是否在房间内

    public void setAnchorLiving(boolean anchorLiving) {
        this.anchorLiving = anchorLiving;
    }

    public boolean isAnchorLiving() {
        return anchorLiving;
    }

    private CallBack callBack;

    public interface CallBack {
        //PK倒计时剩余9秒时回调
        void onPkCountDown(String roomId);
        //惩罚倒计时剩余30秒内每秒回调
        void onPunishCountDown(String roomId, int time);
    }

    public interface PKGameCallBack {
        //开始PK动画
        void onPkStart(List<AnchorPkVo> list, long duration);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private PKGameCallBack pkCallBack;

    public void setPKGameCallBack(PKGameCallBack callBack) {
        this.pkCallBack = callBack;
    }

    public PKGameView(Context context) {
        this(context, null);
    }

    public PKGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Density is initialised before inflating, and initViews looks up the inflated children, so
     * the three calls must keep this order.
     */
    public PKGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayUtil.initDensity(context);
        inflate(context, getContentLayoutId(), this);
        initViews();
    }

    /**
     * 获取layout
     */
    protected int getContentLayoutId() {
        return R.layout.layout_pk_view;
    }

    private void cancelCountDownHelper() {
        if (countDownHelper != null) {
            countDownHelper.stopTimer();
        }
    }

    /**
     * animatorSet slides both score texts while progressScaleAnimator waits its 400 ms start
     * delay; the title slide is chained from the progress animator's end listener.
     */
    private void startAnimations() {
        animatorSet.start();
        progressScaleAnimator.start();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        pkLayout = findViewById(R.id.pk_layout);
        myScoreText = findViewById(R.id.pk_layout_score1);
        otherScoreText = findViewById(R.id.pk_layout_score2);
        countDownText = findViewById(R.id.pk_layout_count_down);
        progressBar = findViewById(R.id.live_pk_progress);
        punishTypeText = findViewById(R.id.pk_layout_type_content);
        midIconCover = findViewById(R.id.pk_mid_icon_cover);
        titleLayout = findViewById(R.id.pk_title_layout);
        targetNameView = findViewById(R.id.tv_micro_link_target_name);
        gatherView = findViewById(R.id.tv_micro_link_gather);
        gatherView.setOnClickListener(this);
        targetNameView.setOnClickListener(this);
        resultImage = findViewById(R.id.pk_image_result);
        Pair<Integer, Integer> size = ScreenResolution.getScreenSize(getContext());
        // Half of the first value from getScreenSize, used as the overshoot distance of the score
        // slide.
        int translation = size.first / 2;
        // Each score text overshoots toward the middle and returns: the local one goes from -66 dp
        // to translation minus 66 dp and back to 0, the opponent's from +66 dp to -translation and
        // back to 0, both over 1000 ms together.
        myScoreAnimator = ObjectAnimator.ofFloat(myScoreText, "TranslationX",
                -YUnitUtil.dipToPx(getContext(), 66), translation - YUnitUtil.dipToPx(getContext(), 66), 0).setDuration(1000);
        otherScoreAnimator = ObjectAnimator.ofFloat(otherScoreText, "TranslationX",
                YUnitUtil.dipToPx(getContext(), 66), -translation, 0).setDuration(1000);
        progressScaleAnimator = ObjectAnimator.ofFloat(progressBar, "scaleX",
                0f, 1f).setDuration(500);
        titleSlideAnimator = ObjectAnimator.ofFloat(titleLayout, "TranslationY",
                YUnitUtil.dipToPx(getContext(), 22), 0).setDuration(1500);

        animatorSet = new AnimatorSet();
        animatorSet.play(myScoreAnimator).with(otherScoreAnimator);

        // Start reveals the bar and the middle cover; end hides the cover, shows the title and
        // slides it 22 dp up into place over 1500 ms.
        progressScaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                progressBar.setVisibility(VISIBLE);
                midIconCover.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                midIconCover.setVisibility(GONE);
                titleLayout.setVisibility(VISIBLE);
                titleSlideAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Returning true consumes every touch, so the SeekBar only displays the score split and
        // cannot be dragged.
        progressBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        progressScaleAnimator.setStartDelay(400);
    }

    /**
     * Undoes what can outlive the view: hides the panel, drops pending 3460 messages, stops the
     * timer, cancels each animator and cancels OkHttp requests tagged with this view.
     */
    public void release() {
        NSLogUtils.INSTANCE.iTag("NSLogGameAct", "释放PK");
        pkLayout.setVisibility(GONE);
        removeTimeoutMessage();
        cancelCountDownHelper();
        animatorSet.cancel();
        otherScoreAnimator.cancel();
        myScoreAnimator.cancel();
        progressScaleAnimator.cancel();
        titleSlideAnimator.cancel();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    public void removeTimeoutMessage() {
        if (handler != null) {
            handler.removeMessages(3460);
        }
    }

    /**
     * handler may be null. Most paths check it, but the delayed branch in updateScores calls it
     * without a check.
     */
    public void setPkParams(Handler handler, String userId, String roomId) {
        this.handler = handler;
        this.myAnchorId = userId;
        this.myRoomId = roomId;
    }

    /**
     * Sets only the ids; the handler keeps whatever setPkParams gave it.
     */
    public void setAnchorInfo(Anchorinfo anchorinfo) {
        this.myAnchorId = anchorinfo.getUserId();
        this.myRoomId = anchorinfo.getRoomId();
    }

    /**
     * 接收消息后的处理
     */
    public void onPkMessage(MsgData msgData, int state) {

        // 8976 hides, 8985 refreshes scores from the pushed list when present, 8986 fetches
        // immediately, and 8987 defers the fetch.
        switch (state) {
            case 8976:
                setPkVisible(false);
                break;
            case 8985:
                //pk上榜
                if (msgData.getChat2Content().getAnchorPkVoList() != null) {
                    updateScores(msgData.getChat2Content().getAnchorPkVoList());
                }
                break;
            case 8986:
                requestPkInfo(state);
                break;
            case 8987: {
                //pk开始
                ZGVideoInfo videoInfo = RoomStateMachine.INSTANCE.getVideoInfo();
                // 3000 ms by default, 6000 ms when the measured video delay exceeds its threshold.
                // Storing the message id lets updateScores see that a start notice is pending and
                // postpone its own request.
                int delayedTime = 3000;
                if (videoInfo != null) {
                    if (videoInfo.getVideoDelay() > videoInfo.getDelayThreshold()) {
                        delayedTime = 6000;
                    }
                    videoInfo.setPkMsgId(msgData.getMsgId());
                }
                NSLogUtils.INSTANCE.iTag("NSLogGameAct", "延迟请求PK--收到PK开始通知--delayedTime：", delayedTime);
                if (handler != null) {
                    // Removing any pending 3515 first means a burst of start notices still leaves
                    // a single delayed request.
                    handler.removeMessages(3515);
                    handler.sendEmptyMessageDelayed(3515, delayedTime);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 开始判断惩罚时间
     */
    private void startPunishCountDown(long time) {
        NSLogUtils.INSTANCE.iTag("NSLogGameAct", "pk---惩罚倒计时(CountDownTimerHelper)--开始--房间id", myRoomId, "time" , time);

        // Stops a still-running PK timer before the punishment timer replaces it.
        cancelCountDownHelper();
        CountDownTimerHelper.Builder builder = CountDownTimerHelper.Companion.newBuilder();
        builder.setSubscriber(this);
        builder.setLogEnabled(true);
        builder.setIntervals(time, 1000);
        // The tick value is treated as milliseconds; once 30 s or fewer remain, onPunishCountDown
        // fires on each tick (30, 29, ...) while the anchor is in the room and a CallBack is set.
        builder.setTickListener(new Function1<Long, Unit>() {
            @Override
            public Unit invoke(Long l) {
                int second = (int) (l / 1000);
                setCountDownText(second);
                if (second <= 30 && isAnchorLiving() && callBack != null) {//主播还在房间内
                    callBack.onPunishCountDown(myRoomId, second);
                }
                return null;
            }

        });
        // Hiding the panel through setPkVisible also stops the helper before 1008 is posted on
        // RxBus.
        builder.setFinishListener(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        NSLogUtils.INSTANCE.iTag("NSLogGameAct", "pk--惩罚倒计时(CountDownTimerHelper)--结束--房间id", myRoomId);
                        setPkVisible(false);//关闭pk
                        RxBus.getDefault().send(1008);
                        return null;
                    }
                });
        countDownHelper = builder.build();

    }

    /**
     * 设置倒计时时间
     */
    public void setCountDownText(int second) {
        // 125 seconds shows 02:05; failures are only logged and the text keeps its previous value.
        try {
            int minute = second / 60;
            int seconds = second % 60;
            String minuteString = minute + "";
            String secondString = seconds + "";
            if (minute < 10) {
                minuteString = "0" + minute;
            }
            if (seconds < 10) {
                secondString = "0" + seconds;
            }
            String countDown = minuteString + ":" + secondString;
            countDownText.setText(countDown);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
        }
    }

    /**
     * 获取pk信息
     */
    public void requestPkInfo(final int state) {
        // Clearing the id marks the pending start notice as handled, so updateScores stops
        // deferring its requests.
        if (RoomStateMachine.INSTANCE.getVideoInfo() != null) {
            RoomStateMachine.INSTANCE.getVideoInfo().setPkMsgId("");
        }
        MelriTiaManager.getInstance().requestAnchorPk(getContext(), myAnchorId, myRoomId, PKGameView.this, new StringCallback() {
            @Override
            public void onResponse(String s, int id) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, s);
                    if (result != null && result.status == 0) {
                        List<AnchorPkVo> list = JsonUtil.parseJSonList(AnchorPkVo.class, s, "data");
                        if (list != null && list.size() > 0) {
                            long time = list.get(0).getRemainTime();
                            // Only the first entry's remaining time decides; zero or less leaves
                            // the view unchanged.
                            if (time > 0) {
                                // This also stops any running timer and hides the result image, so
                                // it must come before updateResultImage and the timer start below.
                                setPkVisible(true);
                                // Only a start notice (state 8987) hides the bar and title and
                                // replays the entry animation; pkCallBack must be set by then, and
                                // it receives the list with a duration of 2000.
                                if (8987 == state) {
                                    progressBar.setVisibility(View.GONE);
                                    titleLayout.setVisibility(GONE);
                                    startAnimations();
                                    pkCallBack.onPkStart(list, 2000);
                                }
                                updateScores(list);

                                // An isPunishTime of 2 selects the punishment timer and shows the
                                // result image; 1 or any other value keeps the PK timer, and only
                                // 1 or 2 change the title text.
                                boolean countDown = true;
                                if (2 == list.get(0).getIsPunishTime()) {
                                    countDown = false;
                                    punishTypeText.setText(getContext().getString(R.string.pk_punish_count_down_title));
                                    updateResultImage(list);
                                } else if (1 == list.get(0).getIsPunishTime()) {
                                    countDown = true;
                                    punishTypeText.setText(getContext().getString(R.string.pk_count_down_title));
                                }

                                // Shows the starting time before the first tick, e.g. 65000 ms
                                // left gives 01:05.
                                setCountDownText((int) time / 1000);
                                boolean isMyAnchor = false;
                                for (AnchorPkVo vo : list) {
                                    if (myAnchorId.equals(vo.getAnchorId())) {
                                        isMyAnchor = true;
                                        break;
                                    }
                                }
                                // Timers run only when the local anchor is in the list and either
                                // the live activity exists or the anchor is in the room; otherwise
                                // the panel keeps the static text. After starting, 3460 is queued
                                // for 10 minutes later.
                                if (isMyAnchor && (MelritiaApplication.getInstance().hasActivity(Constants.LIVETVACTIVITY_PATH) || isAnchorLiving()) ) {
                                    //当前界面在直播间或者主播在房间内，开始倒计时
                                    NSLogUtils.INSTANCE.iTag("NSLogGameAct", "在房间");
                                    if (countDown) {
                                        startCountDown(time);
                                    } else {
                                        startPunishCountDown(time);
                                    }
                                    if (handler != null) {
                                        handler.sendEmptyMessageDelayed(3460, 10 * 60 * 1000);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                NSLogUtils.INSTANCE.eTag("NSLogGameAct", "getPKInfo---onError", e.getMessage());
                // Only exceptions that Utils.isReportableException accepts schedule a retry 40 s
                // later; any other error leaves no retry queued.
                if (Utils.isReportableException(e)) {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(3460, 40000);
                    }
                }
            }
        });
    }

    /**
     * Every entry not matching myAnchorId becomes the opponent, storing the room, id, name and
     * icon that onClick uses later; with more than two entries the last non-matching one wins.
     */
    public void updateScores(List<AnchorPkVo> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                AnchorPkVo vo = list.get(i);
                if (myAnchorId.equals(vo.getAnchorId())) {
                    myScoreText.setText(String.format(getContext().getString(R.string.pk_my_score), String.valueOf(vo.getGold())));
                    myGold = vo.getGold();
                } else {
                    otherScoreText.setText(String.format(getContext().getString(R.string.pk_other_score), String.valueOf(vo.getGold())));
                    otherGold = vo.getGold();
                    otherAnchorId = vo.getAnchorId();
                    targetRoomId = vo.getRoomId();
                    targetNickName = vo.getNickName();
                    otherIconUrl = vo.getIcon();
                    targetNameView.setText(targetNickName);

                    //等级信息
                    if (YValidateUtil.isEmpty(otherUserLevel) || YValidateUtil.isEmpty(otherAnchorLevel)) {//为空，重新设置
                        otherUserLevel = vo.getUserLevel();
                        otherAnchorLevel = vo.getAnchorLevel();
                    }
                }
            }
            // Passes the combined total as the second argument, so the bar shows the local share.
            updateProgress(myGold, myGold + otherGold);
            // Scores alone do not reveal a hidden panel: if a start notice is pending, 3460 is
            // rescheduled 6 s out; otherwise a fetch with state 0 shows the panel without the
            // entry animation.
            if (!isPkVisible()) {//pk未显示
                ZGVideoInfo videoInfo = RoomStateMachine.INSTANCE.getVideoInfo();
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getPkMsgId())) {
                    NSLogUtils.INSTANCE.iTag("NSLogGameAct", "延迟请求pk--收到PK上榜通知--pk未显示");
                    handler.removeMessages(3460);
                    handler.sendEmptyMessageDelayed(3460, 6000);
                } else {
                    requestPkInfo(0);
                }
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
        }
    }

    public void setPkVisible(boolean visible) {
        pkLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The result image is hidden on both show and hide, and the timer is stopped either way,
        // so any visibility change ends the current countdown.
        resultImage.setVisibility(GONE);
        cancelCountDownHelper();
    }

    public boolean isPkVisible() {
        return pkLayout.getVisibility() == View.VISIBLE;
    }

    private void updateResultImage(List<AnchorPkVo> voList) {
        try {
            // The badge is 75 by 46 dp, placed above the title with a 20 dp top margin.
            LayoutParams layoutParams = new LayoutParams(YUnitUtil.dipToPx(getContext(), 75), YUnitUtil.dipToPx(getContext(), 46));
            layoutParams.addRule(ABOVE, R.id.pk_title_layout);
            layoutParams.topMargin = YUnitUtil.dipToPx(getContext(), 20);
            long myScore = 0;
            long otherScore = 0;
            for (int i = 0; i < voList.size(); i++) {
                AnchorPkVo vo = voList.get(i);
                if (myAnchorId.equals(vo.getAnchorId())) {
                    myScore = vo.getGold();
                } else {
                    otherScore = vo.getGold();
                }
            }
            // 500 against 300 puts the win image left of the middle line; the reverse puts it
            // right of the line; a tie centres the draw image.
            if (myScore > otherScore) {
                //我方胜出
                layoutParams.addRule(LEFT_OF, R.id.pk_mid_line);
                resultImage.setImageResource(R.drawable.pk_new_win);
            } else if (myScore < otherScore) {
                //对方胜出
                layoutParams.addRule(RIGHT_OF, R.id.pk_mid_line);
                resultImage.setImageResource(R.drawable.pk_new_win);
            } else {
                //平局
                layoutParams.addRule(CENTER_HORIZONTAL);
                resultImage.setImageResource(R.drawable.pk_flat);
            }
            resultImage.setLayoutParams(layoutParams);
            resultImage.setVisibility(VISIBLE);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogGameAct", e.getMessage());
        }
    }

    /**
     * Same share calculation, then clamped to 5..95 so the bar never reaches either end: 2 out of
     * 100 shows 5, and 100 out of 100 shows 95.
     */
    private void updateProgress(long my, long other) {
        int result = 100;
        if (other > 0) {
            result = (int) ((my / (float) other) * 100);
            if (result > 100) {
                result = 100;
            }
        } else {
            result = 50;
        }
        if (result < 5) {
            result = 5;
        }
        if (result > 95) {
            result = 95;
        }
        progressBar.setProgress(result);
    }

    /**
     * 开始倒计时
     */
    private void startCountDown(long time) {
        NSLogUtils.INSTANCE.iTag("NSLogGameAct", "pk--开始(CountDownTimerHelper)--房间id", myRoomId, "time" , time);
        // Replaces any running timer so that only one updates countDownText.
        cancelCountDownHelper();
        CountDownTimerHelper.Builder builder = CountDownTimerHelper.Companion.newBuilder();
        builder.setSubscriber(this);
        builder.setLogEnabled(true);
        builder.setIntervals(time, 1000);
        // On the tick that shows 9 while the panel is visible, posts 1009 with the room id and,
        // when the anchor is in the room and a CallBack is set, calls onPkCountDown.
        builder.setTickListener(new Function1<Long, Unit>() {
            @Override
            public Unit invoke(Long l) {
                int second = (int) (l / 1000);
                setCountDownText(second);
                boolean visible = pkLayout.getVisibility() == View.VISIBLE;
                if (second == 9 && visible) {
                    RxBus.getDefault().send(1009, myRoomId);//通知房间倒数10秒
                    if (isAnchorLiving() && callBack != null) {
                        callBack.onPkCountDown(myRoomId);
                    }
                }
                return null;
            }
        });
        // Chains into the punishment phase: switches the title, shows 02:00 at once and starts a
        // 120000 ms timer that replaces this one in countDownHelper.
        builder.setFinishListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                NSLogUtils.INSTANCE.iTag("NSLogGameAct", "pk--结束(CountDownTimerHelper)--开始惩罚倒计时--房间id", myRoomId);
                punishTypeText.setText(getContext().getString(R.string.pk_punish_count_down_title));
                setCountDownText(120);
                startPunishCountDown(2 * 60 * 1000);
                return null;
            }
        });
        countDownHelper = builder.build();
    }

    @Override
    public void onClick(View view) {
        // Both the gather label and the opponent's name open the same jump dialog.
        switch (view.getId()) {
            case R.id.tv_micro_link_gather:
            case R.id.tv_micro_link_target_name:
                //进入对方房间
                if (ensureDialog == null) {
                    ensureDialog = new DialogEnsureOrCancel(getContext(), R.style.Theme_dialog,
                            String.format(getContext().getString(R.string.jump_to_other_room), targetNickName),
                            getContext().getString(R.string.button_ensure),
                            getContext().getString(R.string.button_cancel), new DialogEnsureOrCancel.ConfirmCallBack() {
                        @Override
                        public void onConfirm() {
                            // Stops the running timer before leaving for the opponent's room.
                            cancelCountDownHelper();
                            RoomStateMachine.INSTANCE.setSourceFiltered(3);
                            LiveStartActionHelper.startLiveWithExtra(getContext(), targetRoomId, otherAnchorId, targetNickName, otherIconUrl, otherUserLevel, otherAnchorLevel, 0, false, false, false);
                        }
                    });
                }
                ensureDialog.setMessage(String.format(getContext().getString(R.string.jump_to_other_room), targetNickName));
                if (!ensureDialog.isShowing()) {
                    ensureDialog.show();
                }
                break;
        }
    }
}
