/*
 * Shows a live room's peach-growing progress: a peach image for the current level, a collapsible
 * details panel with popularity, charm, nymph and experience bars, and a ripe marker with a shake
 * animation. Server snapshots come from requestPeachInfo, which parses the response and passes a
 * PeachVo to updateView. Gift messages add local deltas through onGiftMessage, and refreshProgress
 * redraws the bars from snapshot plus deltas until the next snapshot clears them. Every delayed
 * step runs on the Handler given to setup, so without setup those steps are skipped. release
 * cancels them together with requests tagged by this view.
 */
package com.cn.melritia.widget.room;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.dialog.DialogBigPeach;
import com.cn.melritia.dialog.DialogMitaoPlanExplain;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.PeachVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.im.Chat2PeachInfo;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.ActivityManage;
import com.cn.melritia.util.AnimationUtils;
import com.cn.melritia.util.DisplayUtil;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.TimeLimitNotExecuteUtils;
import com.cn.melritia.widget.TextProgressView;
import com.cn.bravatix.util.YUnitUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.Call;

public class PeachCultivationView extends FrameLayout {

    /**
     * Passed as the request tag to sendPeach and given to cancelTag in release, which ties
     * in-flight requests to this view.
     */
    private static final String TAG = PeachCultivationView.class.getSimpleName();
    private TextView rankView;
    private TextView popularityHint, giveGiftHint, nymphHint;
    private TextProgressView popularityProgress, charmProgress, nymphProgress, differenceProportionProgress;
    private TextView popularityValue, charmValue, nymphValue, differenceValue, differenceProportionValue;
    private LinearLayout detailsLayout, layout5Level, layout6Level;
    private FrameLayout rankLayout;
    private ImageView mitaoImage;
    private ImageView matureImage;
    private TextView lvUpView;
    private Animation lvUpAnimation;

    /**
     * Supplied through setup. The view only posts and removes message codes 3463, 3464 and 3465 on
     * it and never handles them itself. While it is null, every timer step is skipped.
     */
    private Handler handler;
    private OnPeachCultivationListener listener;
    private String roomId;
    /**
     * Current snapshot. It starts as an empty PeachVo so the constructor's first updateView and
     * the getters in refreshProgress have an object to read before any response arrives.
     */
    private PeachVo peachVo = new PeachVo();
    /**
     * Created on the first tap of the rank label and reused afterwards.
     */
    private DialogMitaoPlanExplain explainDialog;
    /**是否点击蜜桃图片切换熟桃图片显示状态*/
    private boolean matureToggle = false;
    /**动态更新的桃树等级*/
    private int level = 6;
    /**礼物消息带来的升级进度增量*/
    public long addedRenqi = 0, addedMeili = 0, addedNymph = 0;
    /**
     * Gate for requestPeachInfoThrottled, built with a 1000 ms interval. The tap handler and
     * refreshProgress share it, so both paths pass through the same gate.
     */
    private TimeLimitNotExecuteUtils requestThrottle = new TimeLimitNotExecuteUtils(1000L);

    public PeachCultivationView(@NonNull Context context) {
        this(context, null);
    }

    public PeachCultivationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters. Density and the styled attribute are read first, then the layout is inflated
     * into this frame and initViews looks up the children. Only after that can updateView draw the
     * empty snapshot, since it dereferences those views.
     */
    public PeachCultivationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayUtil.initDensity(context);
        readAttributes(context, attrs);

        inflate(context, getContentLayoutId(), this);

        initViews();
        updateView(peachVo);
    }

    /**
     * Reads index 0 of the view's styleable as matureToggle. It stays false when attrs is null or
     * the attribute is absent, and the TypedArray is recycled after the read.
     */
    private void readAttributes(@NonNull Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PeachCultivationView);
            if (array == null) {
                return;
            }
            matureToggle = array.getBoolean(0, false);
            array.recycle();
        }
    }

    /**
     * Call this before timers are expected to run or a ripe peach can be tapped. The handler gates
     * every delayed message, and the listener is called from the big-peach dialog callback.
     */
    public void setup(Handler handler, String roomId, OnPeachCultivationListener listener) {
        this.handler = handler;
        this.roomId = roomId;
        this.listener = listener;
    }

    /**
     * Switches to the new anchor's room and shows an empty snapshot. Setting level to 6 first
     * means updateView plays the level-up animation only for a level above 6, so for levels up to
     * 6 neither the empty snapshot nor the new room's first one triggers it. An empty snapshot
     * with level 0 also leaves level at 6, because updateView stores only positive levels.
     */
    public void onAnchorChanged(Anchorinfo anchorinfo) {
        roomId = anchorinfo.getRoomId();
        level = 6;
        if (detailsLayout != null) {
            detailsLayout.setVisibility(View.GONE);
        }
        updateView(new PeachVo());
    }

    /**
     * Cancels the three pending message codes, requests tagged with TAG and the shake animation,
     * so this view's timers post no further refresh, hide or shake.
     */
    public void release() {
        if (handler != null) {
            // 3463: 摇动, 3464: 隐藏详情, 3465: 请求数据
            handler.removeMessages(3463);
            handler.removeMessages(3464);
            handler.removeMessages(3465);
        }
        OkHttpUtils.getInstance().cancelTag(TAG);
        stopShake();
    }

    /**
     * Binds the child views, wires the two tap handlers and starts the decorative animations. The
     * progress bars get a max of 100 because every caller passes a percentage.
     */
    private void initViews() {
        rankLayout = findViewById(R.id.mitao_plan_rankLayout);
        detailsLayout = findViewById(R.id.mitao_plan_details_layout);
        detailsLayout.setVisibility(View.GONE);
        matureImage = findViewById(R.id.mitao_plan_mature);
        matureImage.setVisibility(View.GONE);
        mitaoImage = findViewById(R.id.mitao_plan_mitaoImage);
        mitaoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the peach toggles the details panel. If the panel is hidden and the
                // peach is ripe, the panel and mature marker are shown and the big-peach dialog
                // opens. With matureToggle set, the marker is flipped right after being made
                // visible, so it ends up GONE while the panel is open. If the peach is not ripe,
                // only the panel opens.
                int visibility = detailsLayout.getVisibility();
                if (View.GONE == visibility) {
                    if ("y".equals(peachVo.getIsRipe())) {
                        matureImage.setVisibility(View.VISIBLE);
                        detailsLayout.setVisibility(View.VISIBLE);
                        new DialogBigPeach(getContext(), R.style.Theme_dialog_zoom, roomId, new DialogBigPeach.OnBigPeachListener() {
                            @Override
                            public void onConditionUnmet() {
                                // The listener comes from setup and runs when the dialog reports
                                // its condition unmet.
                                listener.onComplete();
                            }
                        }).show();
                        scheduleDetailsHide();
                        if(matureToggle){
                            matureImage.setVisibility(matureImage.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        matureImage.setVisibility(View.GONE);
                        detailsLayout.setVisibility(View.VISIBLE);
                        scheduleDetailsHide();
                    }
                } else {
                    // Closing by tap cancels the pending auto-hide, so the queued message does not
                    // fire on a panel that is reopened later.
                    if (handler != null) {
                        handler.removeMessages(3464);
                    }
                    detailsLayout.setVisibility(View.GONE);
                }
                // Every tap, opening or closing, asks for fresh data, but only through the shared
                // throttle.
                requestPeachInfoThrottled();
            }
        });
        rankView = findViewById(R.id.mitao_plan_rank);
        popularityHint = findViewById(R.id.mitao_plan_popularity_hint);
        popularityProgress = findViewById(R.id.mitao_plan_popularity_progress);
        popularityValue = findViewById(R.id.mitao_plan_popularity_value);
        giveGiftHint = findViewById(R.id.mitao_plan_giveGift_hint);
        charmProgress = findViewById(R.id.mitao_plan_charm_progress);
        charmValue = findViewById(R.id.mitao_plan_charm_value);
        nymphHint = findViewById(R.id.mitao_plan_nymph_hint);
        nymphProgress = findViewById(R.id.mitao_plan_nymph_progress);
        nymphValue = findViewById(R.id.mitao_plan_nymph_value);
        differenceValue = findViewById(R.id.mitao_plan_difference_value);
        differenceProportionProgress = findViewById(R.id.mitao_plan_difference_proportion_progress);
        differenceProportionValue = findViewById(R.id.mitao_plan_difference_proportion_value);
        // Underlines the three hint labels. setFlags replaces all of the paint's flags, so
        // anti-aliasing is set again on the following line.
        popularityHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        popularityHint.getPaint().setAntiAlias(true);
        giveGiftHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        giveGiftHint.getPaint().setAntiAlias(true);
        nymphHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        nymphHint.getPaint().setAntiAlias(true);
        // The bars take 0 to 100 because refreshProgress and updateView pass ratios multiplied by
        // 100.
        popularityProgress.setMax(100);
        charmProgress.setMax(100);
        nymphProgress.setMax(100);
        differenceProportionProgress.setMax(100);

        lvUpView = findViewById(R.id.live_mitaoPlan_lv_up);
        lvUpView.setVisibility(View.GONE);
        ImageView flicker1 = findViewById(R.id.mitao_plan_flicker1);
        ImageView flicker2 = findViewById(R.id.mitao_plan_flicker2);
        ImageView flicker3 = findViewById(R.id.mitao_plan_flicker3);
        ImageView flicker4 = findViewById(R.id.mitao_plan_flicker4);
        ImageView flicker5 = findViewById(R.id.mitao_plan_flicker5);
        ImageView flicker6 = findViewById(R.id.mitao_plan_flicker6);
        ImageView flicker7 = findViewById(R.id.mitao_plan_flicker7);
        // Staggered start delays keep the seven sparkle images from fading in step.
        flicker1.startAnimation(AnimationUtils.fadeOutLoopedDelayed(0L));
        flicker2.startAnimation(AnimationUtils.fadeOutLoopedDelayed(500L));
        flicker3.startAnimation(AnimationUtils.fadeOutLoopedDelayed(600L));
        flicker4.startAnimation(AnimationUtils.fadeOutLoopedDelayed(800L));
        flicker5.startAnimation(AnimationUtils.fadeOutLoopedDelayed(900L));
        flicker6.startAnimation(AnimationUtils.fadeOutLoopedDelayed(1000L));
        flicker7.startAnimation(AnimationUtils.fadeOutLoopedDelayed(2000L));

        lvUpAnimation = android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.live_mitao_lv_up);
        lvUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the label again after one run, so it appears only while the level-up
                // animation plays.
                if(lvUpView!=null){
                    lvUpView.clearAnimation();
                    lvUpView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        layout5Level = findViewById(R.id.mitao_plan_layout_5Level);
        layout6Level = findViewById(R.id.mitao_plan_layout_6Level);

        // Tapping the rank label opens the explanation dialog.
        rankView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplainDialog();
            }
        });
    }

    /**
     * Reuses one dialog instance. The ripe flag is read again on every show, so the dialog
     * reflects the latest snapshot or markRipe.
     */
    private void showExplainDialog() {
        if (explainDialog == null) {
            explainDialog = new DialogMitaoPlanExplain(getContext(), R.style.Theme_dialog);
        }
        explainDialog.setMaxShown("y".equals(peachVo.getIsRipe()));
        explainDialog.show();
    }

    /**
     * Moves the details panel, rank block and mature marker between orientations. Portrait pins
     * the panel to the top with 10 dp left and 50 dp top margins and the marker to the bottom.
     * Landscape pins the panel to the bottom with a 60 dp bottom margin and the marker to the top,
     * each orientation with its own background and marker image. The casts require FrameLayout
     * parents for the panel, rank block and marker, and a LinearLayout parent for the rank text.
     */
    public void applyLayoutMode(boolean isPortrait) {
        LayoutParams lp = (LayoutParams) detailsLayout.getLayoutParams();
        LayoutParams rankLp = (LayoutParams) rankLayout.getLayoutParams();
        LinearLayout.LayoutParams rankTvLp = (LinearLayout.LayoutParams) rankView.getLayoutParams();
        LayoutParams matureLp = (LayoutParams) matureImage.getLayoutParams();
        if (isPortrait) {
            lp.setMargins(YUnitUtil.dipToPx(getContext(), 10), YUnitUtil.dipToPx(getContext(), 50), 0, 0);
            lp.gravity = Gravity.TOP;
            detailsLayout.setBackgroundResource(R.drawable.ic_plan_bg2);
            rankLp.gravity = Gravity.TOP;
            rankTvLp.topMargin = YUnitUtil.dipToPx(getContext(), 8);
            rankLp.bottomMargin = YUnitUtil.dipToPx(getContext(), 0);
            matureLp.gravity = Gravity.BOTTOM;
            matureImage.setImageResource(R.drawable.ic_plan_mature_bottom);
        } else {
            lp.setMargins(YUnitUtil.dipToPx(getContext(), 10), 0, 0, YUnitUtil.dipToPx(getContext(), 60));
            lp.gravity = Gravity.BOTTOM;
            detailsLayout.setBackgroundResource(R.drawable.ic_plan_bg);
            rankLp.gravity = Gravity.BOTTOM;
            rankLp.bottomMargin = YUnitUtil.dipToPx(getContext(), 10);
            rankTvLp.topMargin = YUnitUtil.dipToPx(getContext(), 0);
            matureLp.gravity = Gravity.TOP;
            matureImage.setImageResource(R.drawable.ic_plan_mature);
        }
        // The edited params are set back on each view so the new layout is applied.
        detailsLayout.setLayoutParams(lp);
        rankLayout.setLayoutParams(rankLp);
        rankView.setLayoutParams(rankTvLp);
        matureImage.setLayoutParams(matureLp);
    }

    /**
     * Fetches the snapshot for roomId. Each outcome except a parse exception reposts message 3465
     * for 60 s, so polling repeats while a handler exists.
     */
    public void requestPeachInfo() {
        MelriTiaManager.getInstance().sendPeach(getContext(), roomId, TAG, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // After a network error, the retry is scheduled only while the live activity is
                // showing, so polling stops once it is not.
                if (handler != null &&
                        ActivityManage.INSTANCE.isLiveActivityShowing()) {
                    handler.removeMessages(3465);
                    handler.sendEmptyMessageDelayed(3465, 60000L);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The same body is parsed twice: as Result for the status and as PeachVo for
                    // the data. Status 0 with both parsed counts as success.
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    PeachVo vo = JsonUtil.parseJSonObject(PeachVo.class, response);
                    if (result != null && result.status == 0 && vo != null) {
                        if (handler != null) {
                            handler.removeMessages(3465);
                            handler.sendEmptyMessageDelayed(3465, 60000L);
                        }
                        updateView(vo);
                    } else {
                        // On a non-zero status or an unparsed body, the old snapshot stays on
                        // screen and the poll is still rescheduled.
                        if (handler != null) {
                            handler.removeMessages(3465);
                            handler.sendEmptyMessageDelayed(3465, 60000L);
                        }
                    }
                } catch (Exception e) {
                    // A thrown exception is only logged, and no next poll is posted from here.
                    NSLogUtils.INSTANCE.eTag("NSLogGameAct", "蜜桃养成--异常", e.getMessage());
                }
            }
        });
    }

    /**
     * Removing before posting restarts the 10 s auto-hide, so repeated opens keep a single pending
     * message.
     */
    public void scheduleDetailsHide() {
        if (handler != null) {
            handler.removeMessages(3464);
            handler.sendEmptyMessageDelayed(3464, 10000L);
        }
    }

    /**
     * Only sets the flag on the current snapshot, without redrawing. The tap handler and
     * explanation dialog read it, and the next updateView replaces the snapshot, flag included.
     */
    public void markRipe() {
        peachVo.setIsRipe("y");
    }

    /**
     * Starts the shake now and schedules message 3463 for 60 s later. Pending copies are removed
     * first, so one stays queued.
     */
    public void startShake() {
        if (handler != null) {
            handler.removeMessages(3463);
            handler.sendEmptyMessageDelayed(3463, 60000L);
        }
        mitaoImage.startAnimation(AnimationUtils.horizontalShake());
    }

    /**
     * Cancels the pending 3463 message and the running animation. updateView calls this for every
     * unripe snapshot.
     */
    public void stopShake() {
        if (handler != null) {
            handler.removeMessages(3463);
        }
        mitaoImage.clearAnimation();
    }

    /**
     * Hides the panel without cancelling the pending 3464 message.
     */
    public void hideDetails() {
        detailsLayout.setVisibility(View.GONE);
    }

    /**
     * 收到礼物消息时累加升级进度并刷新
     */
    public void onGiftMessage(MsgData msgData) {
        // A null anywhere in the getter chain throws before any delta is added, and the gift is
        // then ignored.
        try {
            Chat2PeachInfo chat2PeachInfo = msgData.getChat2Content().getGift().getChat2PeachInfo();
            // Deltas accumulate across gifts until updateView clears them with the next snapshot.
            addedRenqi += chat2PeachInfo.getAddRenqi();
            addedNymph += chat2PeachInfo.getAddNvshen();
            addedMeili += chat2PeachInfo.getAddMeili();
            NSLogUtils.INSTANCE.iTag("NSLogGameAct", "蜜桃养成--礼物信息，人气", chat2PeachInfo.getAddRenqi(), "魅力",
                    chat2PeachInfo.getAddMeili(), "女神", chat2PeachInfo.getAddNvshen());
            refreshProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the bars from the snapshot plus gift deltas without a request. Each ratio forces its
     * numerator to 0 when the target is 0, so the float division is 0/0, which is NaN, and NaN
     * casts to int 0. Example: popularity 30 plus 20 added, with a target of 200, gives 50/200 =
     * 0.25 and progress 25.
     */
    public void refreshProgress() {
        long currentRenqi = peachVo.getCurrentRenqi() + addedRenqi;
        long currentMeili = peachVo.getCurrentMeili() + addedMeili;
        long currentNymph = peachVo.getCurrentNymph() + addedNymph;

        long levelRenqi = peachVo.getLevelRenqi() == 0 ? 0 : currentRenqi;
        float rankPercent = (float) levelRenqi / peachVo.getLevelRenqi();
        popularityProgress.setProgress((int) (rankPercent * 100));
        popularityValue.setText(String.format(getContext().getString(R.string.mitao_plan_proportion), String.valueOf(currentRenqi), String.valueOf(peachVo.getLevelRenqi())));

        long levelMeili = peachVo.getLevelMeili() == 0 ? 0 : currentMeili;
        float giftsPercent = (float) levelMeili / peachVo.getLevelMeili();
        charmProgress.setProgress((int) (giftsPercent * 100));
        charmValue.setText(String.format(getContext().getString(R.string.mitao_plan_proportion), String.valueOf(currentMeili), String.valueOf(peachVo.getLevelMeili())));

        long levelNymph = peachVo.getLevelNymph() == 0 ? 0 : currentNymph;
        float nymphPercent = (float) levelNymph / peachVo.getLevelNymph();
        nymphProgress.setProgress((int) (nymphPercent * 100));
        nymphValue.setText(String.format(getContext().getString(R.string.mitao_plan_proportion), String.valueOf(currentNymph), String.valueOf(peachVo.getLevelNymph())));

        // Below level 6, the remaining amount is nextLevelExpSubstract minus the charm delta while
        // charm is short of its target. Otherwise it is the same value minus the popularity delta
        // while popularity is short, and otherwise 0. At level 6 and above, the nymph delta is
        // subtracted instead. Example: 500 remaining, with 120 charm added and charm still short,
        // shows 380.
        long subsNymph = 0;
        if (peachVo.getLevel() < 6) {
            if (currentMeili < peachVo.getLevelMeili()) {
                subsNymph = peachVo.getNextLevelExpSubstract() - addedMeili;
            } else if (currentRenqi < peachVo.getLevelRenqi()) {
                subsNymph = peachVo.getNextLevelExpSubstract() - addedRenqi;
            }
        } else {
            subsNymph = peachVo.getNextLevelExpSubstract() - addedNymph;
        }
        if (subsNymph < 0) {
            subsNymph = 0;
        }
        differenceValue.setText(SpannableUtils.highlightAfterKeyword(
                String.format(getContext().getString(R.string.mitao_plan_difference_value), String.valueOf(subsNymph))
        ));

        // Each value is capped at its target, so overshoot does not count toward experience.
        // Example below level 6: popularity 250 of 200 becomes 200, charm 80 of 100 stays 80, and
        // the total is 280.
        if (currentMeili >= peachVo.getLevelMeili()) {
            currentMeili = peachVo.getLevelMeili();
        }

        if (currentRenqi >= peachVo.getLevelRenqi()) {
            currentRenqi = peachVo.getLevelRenqi();
        }


        if (currentNymph >= peachVo.getLevelNymph()) {
            currentNymph = peachVo.getLevelNymph();
        }

        // Below level 6, experience is rebuilt as capped popularity plus capped charm and the
        // five-level panel is shown. From level 6 on, the capped nymph value is used with the
        // six-level panel.
        if (peachVo.getLevel() < 6) {
            currentNymph = currentRenqi + currentMeili;
            layout5Level.setVisibility(View.VISIBLE);
            layout6Level.setVisibility(View.GONE);
        } else {
            layout5Level.setVisibility(View.GONE);
            layout6Level.setVisibility(View.VISIBLE);
        }
        NSLogUtils.INSTANCE.iTag("NSLogGameAct", "蜜桃养成--结果", currentNymph, peachVo.getLevel());

        // Uses the same zero-target guard. Unlike in updateView, the label here is not capped at
        // levelExp.
        long levelExp = peachVo.getLevelExp() == 0 ? 0 : currentNymph;
        float differencePercent = (float) levelExp / peachVo.getLevelExp();
        differenceProportionProgress.setProgress((int) (differencePercent * 100));
        differenceProportionValue.setText(String.format(getContext().getString(R.string.mitao_plan_proportion), String.valueOf(currentNymph), String.valueOf(peachVo.getLevelExp())));

        // 达到经验上限且女神桃未成熟时，再请求一次最新数据
        if (currentNymph >= peachVo.getLevelExp()) {
            if (!"y".equals(peachVo.getIsNymphRipe())) {
                requestPeachInfoThrottled();
            }
        }
    }

    /**
     * 节流请求
     */
    public void requestPeachInfoThrottled(){
        // Wraps requestPeachInfo in a Kotlin Function0 so the gate can decide whether to run it
        // now.
        requestThrottle.executeIfIntervalPassed(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                requestPeachInfo();
                return null;
            }
        });
    }

    /**
     * Installs a new snapshot and redraws everything from it alone. Gift deltas are cleared first,
     * so they apply only to the snapshot they were added to.
     */
    public void updateView(PeachVo peachVo) {
        // 重置礼物累计增量
        addedMeili = 0;
        addedRenqi = 0;
        addedNymph = 0;
        NSLogUtils.INSTANCE.iTag("NSLogGameAct", "蜜桃养成", level, peachVo.getLevel());
        // The level-up plays only when the new level is above 1 and above the last known level,
        // e.g. 3 to 4. A repeated 4, a drop, or level 1 does not play it.
        if (peachVo.getLevel() > 1 && level < peachVo.getLevel()) {
            lvUpView.setVisibility(View.VISIBLE);
            lvUpView.startAnimation(lvUpAnimation);
        } else {
            lvUpView.setVisibility(View.GONE);
        }
        // A level of 0 or below keeps the last known level, so an empty snapshot does not make the
        // next real one look like a level-up.
        if (peachVo.getLevel() > 0) {
            level = peachVo.getLevel();
        }

        this.peachVo = peachVo;
        // Levels 0 and 1 share the first image. Level 6 shows its own image once the nymph peach
        // is ripe and the level-5 image before that. Any other level leaves the previous image.
        switch (peachVo.getLevel()) {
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
                if ("y".equals(this.peachVo.getIsNymphRipe())) {
                    mitaoImage.setImageResource(R.drawable.ic_peach_plan7);
                } else {
                    mitaoImage.setImageResource(R.drawable.ic_peach_plan5);
                }
                break;
        }

        // A ripe snapshot shows the marker and starts the shake; with matureToggle set, the marker
        // shows only while the details panel is hidden. An unripe snapshot hides the marker and
        // stops the shake.
        if ("y".equals(this.peachVo.getIsRipe())) {
            if(matureToggle){
                matureImage.setVisibility(detailsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else {
                matureImage.setVisibility(View.VISIBLE);
            }
            startShake();
        } else {
            matureImage.setVisibility(View.GONE);
            stopShake();
        }
        // Here the remaining amount comes straight from the snapshot, with no delta subtracted and
        // no clamp to 0.
        differenceValue.setText(SpannableUtils.highlightAfterKeyword(
                String.format(getContext().getString(R.string.mitao_plan_difference_value), String.valueOf(peachVo.getNextLevelExpSubstract()))
        ));

        float rankPercent =
                peachVo.getLevelRenqi() == 0 ? (float) 0 : (float) peachVo.getCurrentRenqi() / peachVo.getLevelRenqi();
        popularityProgress.setProgress((int) (rankPercent * 100));
        popularityValue.setText(String.format(getContext().getString(R.string.mitao_plan_proportion), String.valueOf(peachVo.getCurrentRenqi()), String.valueOf(peachVo.getLevelRenqi())));

        float giftsPercent =
                peachVo.getLevelMeili() == 0 ? (float) 0 : (float) peachVo.getCurrentMeili() / peachVo.getLevelMeili();
        charmProgress.setProgress((int) (giftsPercent * 100));
        charmValue.setText(String.format(getContext().getString(R.string.mitao_plan_proportion), String.valueOf(peachVo.getCurrentMeili()), String.valueOf(peachVo.getLevelMeili())));

        float nymphPercent =
                peachVo.getLevelNymph() == 0 ? (float) 0 : (float) peachVo.getCurrentNymph() / peachVo.getLevelNymph();
        nymphProgress.setProgress((int) (nymphPercent * 100));
        nymphValue.setText(String.format(getContext().getString(R.string.mitao_plan_proportion), String.valueOf(peachVo.getCurrentNymph()), String.valueOf(peachVo.getLevelNymph())));

        // The label caps current experience at levelExp, e.g. 600 of 500 shows 500/500, while the
        // bar uses the uncapped ratio.
        float differencePercent =
                peachVo.getLevelExp() == 0 ? (float) 0 : (float) peachVo.getCurrentExp() / peachVo.getLevelExp();
        differenceProportionProgress.setProgress((int) (differencePercent * 100));
        differenceProportionValue.setText(String.format(getContext().getString(R.string.mitao_plan_proportion), String.valueOf(peachVo.getCurrentExp() > peachVo.getLevelExp() ? peachVo.getLevelExp() : peachVo.getCurrentExp()), String.valueOf(peachVo.getLevelExp())));

        if (this.peachVo.getLevel() < 6) {
            layout5Level.setVisibility(View.VISIBLE);
            layout6Level.setVisibility(View.GONE);
        } else {
            layout5Level.setVisibility(View.GONE);
            layout6Level.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback given to setup. onComplete runs when the big-peach dialog reports its condition
     * unmet.
     */
    public interface OnPeachCultivationListener {
        void onComplete();
    }

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own field
     * initializers. The returned layout must contain every id that initViews looks up.
     */
    protected int getContentLayoutId() {
        return R.layout.layout_peach_cultivation;
    }

}
