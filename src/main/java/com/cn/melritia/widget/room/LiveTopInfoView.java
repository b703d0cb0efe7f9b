/*
 * A RelativeLayout header for a live room that shows the anchor's name, room id, follow state,
 * contribution total and a horizontal strip of online viewers, and plays two kinds of
 * headline-gift banners. Data arrives by three paths: HTTP requests through MelriTiaManager (room
 * info, online users, current headline), socket headlines passed to onHeadLineMessage, and gift
 * increments passed to addAnchorExp. Refreshes are not timed here: each request queues an integer
 * message code on the Handler given to setHandler, and whatever handles that Handler decides what
 * each code does. setHandler, setWindowWidth, setOnRoomCustomViewCallback and setAnchorInfo must
 * be called before requests, headlines or taps, because those paths use them without null checks.
 * One CountDownTimer and the shared headLineVo track the running headline, and taps are forwarded
 * to the OnRoomCustomViewCallback.
 */
package com.cn.melritia.widget.room;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YHtml;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.Constants;
import com.cn.melritia.entity.HeadLineVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.OnlineUserInfo;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.RoomInfoVo;
import com.cn.melritia.entity.im.ChatHeadLine;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.listener.OnRoomCustomViewCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ActivityManage;
import com.cn.melritia.util.AnimationUtils;
import com.cn.melritia.util.HtmlImageGetter;
import com.cn.melritia.util.IMSpannableUtils;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.widget.MarqueeText;
import com.cn.bravatix.util.YUnitUtil;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

public class LiveTopInfoView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = LiveTopInfoView.class.getSimpleName();
    /**
     * Layout params for the occupied headline image at its measured width and at width*100/85;
     * both stay null until the post in measureHeadLineViews runs after the first layout pass.
     */
    protected RelativeLayout.LayoutParams occupiedLayoutParams;
    protected RelativeLayout.LayoutParams occupiedLayoutParamsWide;
    /**
     * Backing list for audienceAdapter; setOnlineUsers and loadOnlineUsers replace it rather than
     * mutate it, and the item click listener reads this field, so it indexes whichever list was
     * assigned last.
     */
    protected List<OnlineUserInfo> onlineUsers = new ArrayList<>();
    protected int headLineWidth = 0;
    protected int occupiedWidth = 0;
    /**
     * Last accepted socket headline; onHeadLineMessage compares its gold with newcomers that
     * arrive within 5 seconds.
     */
    private ChatHeadLine currentHeadLine;
    /**
     * Receives delayed codes 3494 (online users), 3495 (5 s after a scrolling headline starts),
     * 3496 (room info) and 3497 (headline retry); each code is removed before it is sent again, so
     * this view leaves at most one of each pending.
     */
    private Handler handler;
    private Anchorinfo anchorInfo;
    private RecyclerView audienceList;
    protected RecyclerViewAdapter<OnlineUserInfo> audienceAdapter;
    private TextView nicknameView;
    private TextView roomIdView;
    private TextView attentionButton;
    private ImageView mifanView;
    private ImageView audienceButton;
    private ImageView avatarView;
    private TextView contributionView;
    private View contributionContainer;
    private ImageView guardView;
    private ImageView anchorMedalView;
    private TextView richRankView;
    private OnRoomCustomViewCallback callback;
    private LinearLayout headLineLayout;
    private MarqueeText headLineText;
    private LinearLayout occupiedHeadLineLayout;
    private View occupiedHeadLineImage;
    private TextView headLineTimeView;
    private ImageView headLineIcon;
    private int windowWidth;
    private CountDownTimer countDownTimer;
    /**
     * Running contribution total: replaced by room info, raised by addAnchorExp, shown through
     * formatCount.
     */
    private long anchorExp;
    /**
     * Headline data handed to onHeadLineClick; each countdown tick overwrites its time with the
     * remaining seconds, and copyHeadLineToVo overwrites its fields in place.
     */
    private HeadLineVo headLineVo = null;
    private SVGAImageView svgaImageView;
    /**
     * Gift id reported by the room-info response together with anchorExp; addAnchorExp ignores
     * gift ids at or below it.
     */
    private long finalGiftId = 0;
    /**
     * Time in ms of the last accepted socket headline, the start of the 5-second comparison
     * window.
     */
    private long lastHeadLineTime = 0;

    public LiveTopInfoView(Context context) {
        this(context, null);
    }

    public LiveTopInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout from getContentLayoutId into this view, binds the children, and installs
     * an empty Anchorinfo and HeadLineVo so getters and clicks have objects before real data
     * arrives. Measurement is only posted, so the widths are still zero when the constructor
     * returns.
     */
    public LiveTopInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, getContentLayoutId(), this);
        bindViews();
        anchorInfo = new Anchorinfo();
        headLineVo = new HeadLineVo();
        measureHeadLineViews();
    }

    /**
     * A subclass may return another layout, but it must contain every id that bindViews looks up,
     * or findViewById returns null and the listener calls that follow throw.
     */
    @LayoutRes
    protected int getContentLayoutId() {
        return R.layout.layout_live_tv_top;
    }

    /**
     * Looks up the children and routes every tappable child, plus this view itself, to onClick;
     * the audience adapter is created over the current onlineUsers list.
     */
    private void bindViews() {
        //查看所属主播个人主页
        avatarView = findViewById(R.id.user_info_avatar);
        //昵称
        nicknameView = findViewById(R.id.user_info_nickname);
        //直播ID
        roomIdView = findViewById(com.jj.shows.R.id.user_info_roomId);
        //关注
        attentionButton = findViewById(R.id.live_attention);
        //米粉
        mifanView = findViewById(R.id.live_mifan);
        //观众列表
        audienceButton = findViewById(R.id.live_audienceBtn);
        //观众列表
        audienceList = findViewById(R.id.live_audienceRecyclerView);
        //贡献值
        contributionView = findViewById(R.id.live_contribution);
        //送礼人数榜单容器
        contributionContainer = findViewById(R.id.live_contribution_container);
        //守护
        guardView = findViewById(R.id.live_guard);
        //主播勋章
        anchorMedalView = findViewById(R.id.live_anchor_medal);

        richRankView = findViewById(R.id.live_rich_rank);
        //滚动播放头条礼物
        headLineLayout = findViewById(R.id.live_headlineLayout);
        headLineText = findViewById(R.id.live_headlineTView);
        //占屏头条容器
        occupiedHeadLineImage = findViewById(R.id.occupied_headline_image);
        occupiedHeadLineLayout = findViewById(R.id.occupied_headline_layout);
        //头条图片
        headLineIcon = findViewById(R.id.live_headlineIcon);
        //头条剩余时间
        headLineTimeView = findViewById(R.id.live_headlineTimeView);

        RelativeLayout topBarLayout = findViewById(R.id.item_top_container);

        findViewById(R.id.live_userInfoLayout).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        mifanView.setOnClickListener(this);
        audienceButton.setOnClickListener(this);
        contributionContainer.setOnClickListener(this);
        guardView.setOnClickListener(this);
        occupiedHeadLineLayout.setOnClickListener(this);
        //观众列表
        audienceList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
        // Each viewer row shows only that user's avatar.
        audienceAdapter = new RecyclerViewAdapter<OnlineUserInfo>(getContext(), R.layout.rv_item_live_top_audience, onlineUsers) {
            @Override
            public void convert(RecyclerViewHolder helper, OnlineUserInfo item) {
                ImageView avatar = helper.getView(R.id.live_viewer_lv_item_avatar);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(avatar, item.getAvatar());
            }
        };
        audienceList.setAdapter(audienceAdapter);
        // Tapping a viewer passes that user's uid to the callback with flag false, while the
        // anchor avatar passes true; the callback must already be set.
        audienceAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                callback.onMessageShowWithFlag(onlineUsers.get(position).getUid(), false);
            }
        });
        anchorMedalView.setOnClickListener(this);
        richRankView.setOnClickListener(this);

        svgaImageView = findViewById(R.id.svgImageView);

        // Taps on the root reach onClick's default branch unless the root has one of the handled
        // ids.
        setOnClickListener(this);
    }

    /**
     * View widths are zero until layout, so both reads are posted to run after the views have been
     * measured.
     */
    private void measureHeadLineViews() {
        headLineLayout.post(new Runnable() {
            @Override
            public void run() {
                headLineWidth = headLineLayout.getWidth();
                NSLogUtils.INSTANCE.i("measureSpecHeadline", headLineWidth, headLineLayout.getHeight());
            }
        });
        //占屏头条容器
        occupiedHeadLineLayout.post(new Runnable() {
            @Override
            public void run() {
                occupiedWidth = occupiedHeadLineLayout.getWidth();
                // Built only once; later runs of this Runnable keep the first params. The wide
                // width is the reciprocal of the 0.85 passed to scaleXAnticipate in
                // animateOccupiedLayout: a 255 px container gives 255*100/85 = 300 px, and 0.85 of
                // 300 is 255 again. Integer division floors, so 256 px gives 301.
                if (occupiedLayoutParams == null) {
                    //25dp 同height
                    occupiedLayoutParams =
                            new RelativeLayout.LayoutParams(occupiedWidth
                                    , YUnitUtil.dipToPx(getContext(), 25));
                    occupiedLayoutParamsWide = new RelativeLayout.LayoutParams(occupiedWidth * 100 / 85
                            , YUnitUtil.dipToPx(getContext(), 25));

                    // Both params get the same rules: below the top bar, right of the rich-rank
                    // view, pinned to the right, with a 5dp left and a 6dp top margin; only the
                    // width differs.
                    occupiedLayoutParams.addRule(RelativeLayout.BELOW, R.id.item_top_container);
                    occupiedLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    occupiedLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.live_rich_rank);
                    occupiedLayoutParams.setMargins(YUnitUtil.dipToPx(getContext(), 5), YUnitUtil.dipToPx(getContext(), 6), 0, 0);

                    occupiedLayoutParamsWide.addRule(RelativeLayout.BELOW, R.id.item_top_container);
                    occupiedLayoutParamsWide.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    occupiedLayoutParamsWide.addRule(RelativeLayout.RIGHT_OF, R.id.live_rich_rank);
                    occupiedLayoutParamsWide.setMargins(YUnitUtil.dipToPx(getContext(), 5), YUnitUtil.dipToPx(getContext(), 6), 0, 0);
                }
            }
        });
    }

    /**
     * true gives both rank buttons the filled background, false the plain rank background.
     */
    public void setRankButtonBackground(boolean hasData) {
        if (hasData) {
            contributionContainer.setBackgroundResource(R.drawable.live_btn_full_r20_bg);
            richRankView.setBackgroundResource(R.drawable.live_btn_full_r20_bg);
        } else {
            contributionContainer.setBackgroundResource(R.drawable.live_rank_bg_r20);
            richRankView.setBackgroundResource(R.drawable.live_rank_bg_r20);
        }
    }

    /**
     * 停止头条动画
     */
    public void stopHeadLineAnimation() {
        // Only stops the timer and the SVGA; the banner views keep their visibility, so
        // hideHeadLine is needed to remove them.
        cancelCountDown();
        svgaImageView.clearAnimation();
        svgaImageView.stopAnimation();
    }

    /**
     * Clears per-room display state: contribution back to "0", both banners hidden, viewer strip
     * emptied. finalGiftId keeps its value until the next room-info response.
     */
    public void resetRoomInfo() {
        anchorExp = 0;
        contributionView.setText(formatCount(0));
        hideHeadLine();
        setOnlineUsers(new ArrayList<OnlineUserInfo>());
    }

    /**
     * Stores the anchor that later room-info, online-user and click calls use; the follow state is
     * read from the application's stringCache, keyed by the anchor's user id.
     */
    public void setAnchorInfo(Anchorinfo info) {
        this.anchorInfo = info;
        nicknameView.setText(info.getNickName());
        roomIdView.setText(String.format(getContext().getString(R.string.personal_info_liveId2), info.getRoomId()));
        setAttentionVisible(MelritiaApplication.getInstance().stringCache.containsKey(info.getUserId()));
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(avatarView, info.getIcon());
    }

    /**
     * true means already followed: the follow button is hidden and the mifan view shown; false
     * reverses both.
     */
    public void setAttentionVisible(boolean attentionVisible) {
        attentionButton.setVisibility(attentionVisible ? GONE : VISIBLE);
        mifanView.setVisibility(attentionVisible ? VISIBLE : GONE);
    }

    public void setAttentionEnable(boolean enable) {
        attentionButton.setEnabled(enable);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    /**
     * The running animation is stopped first, so a second headline doesn't leave the previous run
     * playing while the asset decodes; decoding completes through the SVGAParser callback.
     */
    private void playHeadLineSvga() {
        svgaImageView.stopAnimation();
        SVGAParser.shareParser().decodeFromAssets("plane_headlines.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoEntity) {
                NSLogUtils.INSTANCE.i("加载头条svga成功，开始播放");
                SVGADrawable drawable = new SVGADrawable(videoEntity);
                svgaImageView.setImageDrawable(drawable);
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                NSLogUtils.INSTANCE.e("加载头条svga失败");
            }
        });
    }

    /**
     * 开始播放头条滚动文字
     */
    private void showHeadLine() {
        // Slides the scrolling banner in from windowWidth to 0, so setWindowWidth must be called
        // first; code 3495 is queued 5000 ms later for the Handler's owner.
        AnimationUtils.slideXOvershoot(headLineLayout, windowWidth, 0).start();
        headLineLayout.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(3495, 5000);
        playHeadLineSvga();
    }

    /**
     * Fetches the current headline over HTTP; result[0] is the raw JSON, parsed once for status
     * and once as HeadLineVo. Only a headline with time above 0 seconds is shown, through
     * showHeadLineVo. On failure code 3497 is queued after 120000 ms (2 minutes); a successful
     * response with nothing to show schedules nothing.
     */
    public void getHeadLine() {
        MelriTiaManager.getInstance().requestHeadLine(getContext(), new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    Result rl = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    if (rl != null && rl.status == 0) {
                        // This local shadows the field; showHeadLineVo replaces the field.
                        HeadLineVo headLineVo = JsonUtil.parseJSonObject(HeadLineVo.class, (String) result[0]);
                        if (headLineVo != null && headLineVo.getTime() > 0) {
                            showHeadLineVo(headLineVo);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                handler.removeMessages(3497);
                handler.sendEmptyMessageDelayed(3497, 120000);
            }
        });
    }

    /**
     * Requests room info for the current anchor. Any parsed response, even one with a nonzero
     * status, requeues 3496 after 1200000 ms (20 minutes). A network error retries after 60 s, but
     * only while the live activity is showing. An exception from parsing, including Long.parseLong
     * on a non-numeric value, is logged and schedules nothing.
     */
    public void getRoomInfo() {
        MelriTiaManager.getInstance().requestLiveUserInfo(getContext(), anchorInfo.getUserId(), anchorInfo.getRoomId(), TAG, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    //解析错误码
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result != null && result.status == 0) {
                        RoomInfoVo roomInfoVo = JsonUtil.parseJSonObject(RoomInfoVo.class, response);
                        if (roomInfoVo != null) {
                            // finalGiftId and anchorExp come from the same response, so
                            // addAnchorExp filters against the gift id that came with the new
                            // total.
                            finalGiftId = Long.parseLong(roomInfoVo.getFinalGetGiftId());
                            applyRoomInfo(roomInfoVo);
                        }
                    }
                    handler.removeMessages(3496);
                    handler.sendEmptyMessageDelayed(3496, 1200000);
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                //1分钟之后重试请求
                if (ActivityManage.INSTANCE.isLiveActivityShowing()) {
                    handler.removeMessages(3496);
                    handler.sendEmptyMessageDelayed(3496, 60 * 1000);
                }
            }
        });
    }

    public void getRoomOnlineInfo() {
        // Passing 0 makes loadOnlineUsers use its default 20-minute refresh.
        loadOnlineUsers(0);
    }

    /**
     * Switches from the scrolling banner to the occupied banner: the scroller becomes INVISIBLE so
     * it keeps its space, the image gets the wide params, and the scale animation runs; when it
     * ends, resetOccupiedLayout restores the normal width.
     */
    protected void animateOccupiedLayout() {
        headLineLayout.clearAnimation();
        headLineLayout.setVisibility(View.INVISIBLE);
        occupiedHeadLineImage.setLayoutParams(occupiedLayoutParamsWide);
        occupiedHeadLineImage.setVisibility(View.VISIBLE);
        occupiedHeadLineLayout.setVisibility(View.VISIBLE);

        ScaleAnimation gameAreaAnimation = AnimationUtils.scaleXAnticipate(1.0f, 0.85f);
        gameAreaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetOccupiedLayout();
            }
        });
        occupiedHeadLineImage.startAnimation(gameAreaAnimation);
    }

    /**
     * The width check keeps a zero measurement (the post ran before the container had been laid
     * out) from collapsing the image; with null params the image keeps the params it has.
     */
    public void resetOccupiedLayout() {
        occupiedHeadLineLayout.clearAnimation();
        occupiedHeadLineImage.clearAnimation();
        if (occupiedLayoutParams != null && occupiedLayoutParams.width > 0) {
            occupiedHeadLineImage.setLayoutParams(occupiedLayoutParams);
        }
    }

    /**
     * Runs a 295000 ms (295 s) countdown, whose end slides the occupied banner away, then plays
     * the widen-and-shrink entry. Off the live activity the countdown is skipped but the animation
     * still plays.
     */
    public void showOccupiedHeadLine() {
        startCountDown(295000);
        animateOccupiedLayout();
    }

    public void setOnRoomCustomViewCallback(OnRoomCustomViewCallback callback) {
        this.callback = callback;
    }

    /**
     * A null list is ignored; otherwise the field is replaced, so item clicks index the new list.
     */
    public void setOnlineUsers(List<OnlineUserInfo> users) {
        if (users == null) {
            return;
        }
        this.onlineUsers = users;
        audienceAdapter.dataChange(users);
    }

    /**
     * Requests page 1 with 50 viewers, drops the anchor, and requeues 3494 after delayMiniSecond
     * ms, or after 1200000 ms (20 minutes) when it is 0 or negative. Any parsed response requeues,
     * even with a nonzero status; network errors retry after 60 s, only while the live activity
     * shows.
     */
    public void loadOnlineUsers(final int delayMiniSecond) {
        Page page = MelriTiaManager.getInstance().buildPage(1, 50);
        MelriTiaManager.getInstance().requestOnlineUsers(getContext(), this.anchorInfo.getRoomId(), page, TAG, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    //解析错误码
                    Result rl = JsonUtil.parseJSonObject(Result.class, response);
                    //正确
                    if (rl != null && rl.status == 0) {
                        List<OnlineUserInfo> onlineUsers = JsonUtil.parseJSonList(OnlineUserInfo.class, response, "onlineuserinfo");
                        if (onlineUsers != null) {
                            boolean hasAnchor = false;
                            OnlineUserInfo onlineAnchor = null;
                            // Index trace: viewers [A, anchor, B, C] get A=0, anchor=0, B=1, C=2;
                            // once the anchor is removed, each index matches its position in the
                            // shorter list.
                            for (int i = 0; i < onlineUsers.size(); i++) {
                                OnlineUserInfo openFireUser = onlineUsers.get(i);
                                if (openFireUser.getUid().equals(anchorInfo.getUserId())) {
                                    hasAnchor = true;
                                    onlineAnchor = openFireUser;
                                }
                                if (hasAnchor) {
                                    openFireUser.setIndex(i - 1);
                                } else {
                                    openFireUser.setIndex(i);
                                }
                            }
                            if (hasAnchor) {
                                onlineUsers.remove(onlineAnchor);
                            }
                            LiveTopInfoView.this.onlineUsers = onlineUsers;
                            audienceAdapter.dataChange(LiveTopInfoView.this.onlineUsers);
                        }
                    }
                    if (delayMiniSecond > 0) {
                        handler.removeMessages(3494);
                        handler.sendEmptyMessageDelayed(3494, delayMiniSecond);
                    } else {
                        handler.removeMessages(3494);
                        handler.sendEmptyMessageDelayed(3494, 1200000);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (ActivityManage.INSTANCE.isLiveActivityShowing()) {
                    handler.removeMessages(3494);
                    handler.sendEmptyMessageDelayed(3494, 60 * 1000);
                }
            }
        });
    }

    /**
     * Uses GONE for both banners, so unlike animateOccupiedLayout they give up their space, and
     * shows the anchor medal again.
     */
    public void hideHeadLine() {
        headLineLayout.setVisibility(View.GONE);
        occupiedHeadLineLayout.setVisibility(View.GONE);
        occupiedHeadLineImage.setVisibility(View.GONE);
        occupiedHeadLineLayout.clearAnimation();
        occupiedHeadLineImage.clearAnimation();
        anchorMedalView.setVisibility(View.VISIBLE);
    }

    private void applyRoomInfo(RoomInfoVo roomInfoVo) {
        // Room info overwrites the running total rather than adding to it; the callback receives
        // the whole RoomInfoVo.
        anchorExp = Long.parseLong(roomInfoVo.getAnchorExp());
        contributionView.setText(formatCount(anchorExp));
        callback.onRoomInfoUpdate(roomInfoVo);
    }

    public void addAnchorExp(long exp, long giftId) {
        //丢弃旧的礼物消息
        if (finalGiftId >= giftId) {
            return;
        }
        anchorExp += exp;
        contributionView.setText(formatCount(anchorExp));
    }

    /**
     * Shows the total remaining seconds, for example 295 gives "剩余:295s".
     */
    public void updateCountDownText(int second) {
        try {
            int minute = second / 60;
            int mSecond = second % 60;
            headLineTimeView.setText(String.format("剩余:%ss", second));
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * Below 10000 the count is shown as is. Below 1e8 it is divided by 10000 and rounded to one
     * decimal with a W suffix: 12345 → 1.2345*10 = 12.345, rounded to 12, /10 → "1.2W", and 20000
     * → "2.0W". From 1e8 on, the same is done with 亿: 250000000 → "2.5亿". The math is in float, so
     * very large counts lose precision.
     */
    public String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            return (Math.round((float) count / 10000 * 10) / 10f) + "W";
        } else {
            return (Math.round((float) count / 100000000 * 10) / 10f) + "亿";
        }
    }

    private void startCountDown(long total) {
        //只有在直播间页面做显示
        if (!MelritiaApplication.getInstance().isTopActivity(Constants.LIVETVACTIVITY_PATH)) {
            return;
        }
        cancelCountDown();
        countDownTimer = new CountDownTimer(total, 1000) {
            @Override
            public void onFinish() {
                // At the end the occupied banner slides right, from -20dp to its width plus 20dp,
                // over 300 ms; both views share one Animation, and its end listener hides both
                // banners.
                cancelCountDown();
                //头像收起来
                final TranslateAnimation occupiedAnim = new TranslateAnimation(
                        -YUnitUtil.dipToPx(getContext(), 20),
                        occupiedHeadLineImage.getWidth() + YUnitUtil.dipToPx(getContext(), 20),
                        0, 0);
                occupiedAnim.setDuration(300);
                occupiedAnim.setInterpolator(new AnticipateInterpolator());
                occupiedAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        hideHeadLine();
                    }
                });
                occupiedHeadLineImage.startAnimation(occupiedAnim);
                occupiedHeadLineLayout.startAnimation(occupiedAnim);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies to millisUntilFinished before the division, giving whole
                // seconds (294600 ms → 294); the same seconds go into headLineVo, so a tap reports
                // the remaining time.
                int second = (int) millisUntilFinished / 1000;
                updateCountDownText(second);
                headLineVo.setTime(second);
            }
        }.start();
    }

    public void showHeadLineVo(HeadLineVo headLineVo) {
        // Shows a headline fetched over HTTP straight in the occupied banner, with no scrolling
        // phase; time is in seconds, so 120 gives a 120000 ms countdown. The passed object becomes
        // headLineVo, so later ticks and socket headlines write into it.
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(headLineIcon, headLineVo.getUserIcon());
        headLineLayout.clearAnimation();
        headLineLayout.setVisibility(INVISIBLE);

        occupiedHeadLineImage.setVisibility(VISIBLE);
        occupiedHeadLineLayout.setVisibility(VISIBLE);

        startCountDown((long) (headLineVo.getTime() * 1000));
        this.headLineVo = headLineVo;
    }

    public void onHeadLineMessage(MsgData msgData) {
        // Within 5 s of the last accepted headline, a newcomer with less gold is dropped, and one
        // with equal or more gold replaces it: a 5000-gold headline 2 s ago blocks a 3000-gold one
        // but not another 5000-gold one, and after 5 s any headline is accepted. Accepting cancels
        // the occupied countdown and the pending 3495, hides the occupied banner, builds the
        // scrolling text and starts the slide-in.
        try {
            ChatHeadLine chatHeadLine = msgData.chat2Content.chatHeadLine;
            if (System.currentTimeMillis() - lastHeadLineTime < 5000) {
                NSLogUtils.INSTANCE.i("5秒内收到新的头条通知");
                if (currentHeadLine != null && (currentHeadLine.gold>chatHeadLine.gold)) {
                    NSLogUtils.INSTANCE.w("上一个头条更贵，忽略此头条---上条金额", currentHeadLine.gold, "此条金额", chatHeadLine.gold);
                    return;
                }
            }
            lastHeadLineTime = System.currentTimeMillis();
            currentHeadLine = chatHeadLine;
            cancelCountDown();
            handler.removeMessages(3495);

            occupiedHeadLineLayout.clearAnimation();
            occupiedHeadLineImage.clearAnimation();
            SpannableStringBuilder headlineBuffer = new SpannableStringBuilder();

            occupiedHeadLineLayout.setVisibility(INVISIBLE);
            occupiedHeadLineImage.setVisibility(INVISIBLE);
            //占位字符，传入不可见字符
            headlineBuffer.append(SpannableUtils.makeTextTransparent("i"));
            int n = 14;
            String symbol = "\t";
            String space = "";
            for (int i = 0; i < n; i++) {
                space += symbol;
            }
            headlineBuffer.append(space);
            headlineBuffer.append(IMSpannableUtils.buildWhiteSpan(chatHeadLine.senderName));
            headlineBuffer.append("送给");
            headlineBuffer.append(chatHeadLine.receiverName);
            headlineBuffer.append(chatHeadLine.giftName);
            // Appends the gift image as an HTML img span 20 wide, which HtmlImageGetter loads into
            // headLineText.
            headlineBuffer = appendHeadLineImage(headlineBuffer, headLineText, chatHeadLine.giftUrl, 20, false);
            headlineBuffer.append("x").append(String.valueOf(chatHeadLine.num));
            headlineBuffer.append(space);
            headLineText.setText(headlineBuffer);

            showHeadLine();

            ImageLoaderUtilsKt.setImageDefaultUserIconUrl(headLineIcon, chatHeadLine.senderIcon);
            // Copies the socket data into the shared headLineVo, so a later tap on the occupied
            // banner reports this headline.
            copyHeadLineToVo(chatHeadLine);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch except default uses callback, so setOnRoomCustomViewCallback must be called
        // before the view can be tapped; the contribution and guard taps also refetch room info.
        switch (v.getId()) {
            case R.id.user_info_avatar:
                callback.onMessageShowWithFlag(anchorInfo.getUserId(), true);
                break;
            case R.id.live_contribution_container:
                callback.onRoomOpen();
                getRoomInfo();
                break;
            case R.id.live_guard:
                callback.onCustomViewHide();
                getRoomInfo();
                break;
            case R.id.live_rich_rank:
                callback.onCustomViewRefresh();
                break;
            case R.id.live_anchor_medal:
                callback.onCustomViewReset();
                break;
            case R.id.live_audienceBtn:
                callback.onCustomViewShow();
                break;
            case R.id.live_mifan:
                callback.onRoomQuit();
                break;
            case R.id.occupied_headline_layout:
                callback.onHeadLineClick(headLineVo);
                break;
            case R.id.live_attention:
                // Logged-out users trigger onPositionChanged(Gravity.CENTER); for logged-in users
                // the follow button is disabled, which blocks further taps until
                // setAttentionEnable(true), and then onMessageShow gets the anchor's id.
                if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                    callback.onPositionChanged(Gravity.CENTER);
                } else {
                    setAttentionEnable(false);
                    callback.onMessageShow(anchorInfo.getUserId());
                }
                break;
            case R.id.live_userInfoLayout:
                callback.onRoomReload();
                break;
            default:
                break;
        }
    }

    /**
     * Copies field by field into the existing object rather than creating a new one, so any holder
     * of the reference, including a caller of getmHeadLineVo, sees the new values.
     */
    private void copyHeadLineToVo(ChatHeadLine chatHeadLine) {
        headLineVo.setUserName(chatHeadLine.senderName);
        headLineVo.setUserIcon(chatHeadLine.senderIcon);
        headLineVo.setReceiverName(chatHeadLine.receiverName);
        headLineVo.setReceiverIcon(chatHeadLine.receiverIcon);
        headLineVo.setGiftName(chatHeadLine.giftName);
        headLineVo.setGiftUrl(chatHeadLine.giftUrl);
        headLineVo.setGiftNum(chatHeadLine.num);
        headLineVo.setGold(chatHeadLine.gold);
        headLineVo.setTime(chatHeadLine.time);
        headLineVo.setAnchorUserId(chatHeadLine.anchorUserId);
        headLineVo.setRoomId(chatHeadLine.roomId);
        headLineVo.setAnchorNickname(chatHeadLine.anchorNickname);
        headLineVo.setAnchorIcon(chatHeadLine.anchorIcon);
        headLineVo.setAnchorUserLevel(chatHeadLine.anchorUserLevel);
        headLineVo.setAnchorAnchorLevel(chatHeadLine.anchorAnchorLevel);
        headLineVo.setAnchorType(chatHeadLine.anchorType);
    }

    public void cancelCountDown() {
        try {
            // A null timer is skipped; the field keeps the cancelled timer until startCountDown
            // replaces it.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    public HeadLineVo getmHeadLineVo() {
        // Returns the live object, not a copy; ticks and socket headlines keep changing it.
        return headLineVo;
    }

    /**
     * Wraps the url in an img tag, parses it with YHtml and appends the result; the same buffer
     * comes back, so the caller's reassignment leaves the reference unchanged.
     */
    private SpannableStringBuilder appendHeadLineImage(SpannableStringBuilder buffer, TextView targetView, String url, int width, boolean isNotice) {
        String str = "<img src=\"" + url + "\">";
        buffer.append(YHtml.fromHtml(str, new HtmlImageGetter(getContext(), targetView, width, isNotice), null));
        return buffer;
    }
}
