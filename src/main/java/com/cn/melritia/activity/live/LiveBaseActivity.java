/*
 * Runs a live room screen. It reads the room and its launch options from the Intent, sizes the
 * video area, creates the IM login manager and the share helper, registers broadcast and screen
 * listeners, and then checks the login state before joining the room. When paging is on, a
 * vertical RecyclerView pages through a list of rooms. A single inflated room layout,
 * liveRootView, is moved into whichever page becomes current, and resetRoom points playback,
 * sharing and room joining at the new anchor. currentAnchor is the shared state that paging,
 * joining, sharing and statistics all read. TimeHandler sends delayed messages back to the
 * activity, and subclasses supply the room UI through the abstract hooks.
 */
package com.cn.melritia.activity.live;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.RegisterActivity;
import com.cn.melritia.activity.RetrievePasswordActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.adapter.LiveAdapter;
import com.cn.melritia.broadcast.ConnectionChangeReceiver;
import com.cn.melritia.broadcast.LoginStateBroadcastReceiver;
import com.cn.melritia.controller.GameActController;
import com.cn.melritia.controller.RoomStateMachine;
import com.cn.melritia.custom.LiveLinearLayoutManager;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.dialog.DialogExtLogin;
import com.cn.melritia.dialog.DialogKickoutRoom;
import com.cn.melritia.dialog.DialogLogin;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.LiveExtraData;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.HomeRedPointLiveData;
import com.cn.melritia.helper.LivePageHandle;
import com.cn.melritia.helper.LivePlayHelper;
import com.cn.melritia.helper.LiveShareHelper;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.helper.OnLivePlayListener;
import com.cn.melritia.helper.OnLiveShareListener;
import com.cn.melritia.helper.StatisticsHelper;
import com.cn.melritia.listener.ScreenListener;
import com.cn.melritia.listener.ShowLoginDialogCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.MelriTiaManager2IM;
import com.cn.melritia.manager.listener.OnLoginManagerListener;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.socialmsg.ExtLoginMsg;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.BarUtils;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LoginUtils;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;
import com.cn.melritia.util.SharePreferenceGuideUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.TextViewUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.cache.CacheController;
import com.cn.melritia.widget.media.IjkConfig;
import com.cn.melritia.widget.room.LivePagerRecyclerView;
import com.cn.melritia.widget.room.VideoView;
import com.cn.melritia.zego.ZGPlayHelper;
import com.cn.bravatix.acp.Acp;
import com.cn.bravatix.acp.AcpListener;
import com.cn.bravatix.acp.AcpManager;
import com.cn.bravatix.acp.AcpOptions;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.garvelio.broadcast.ExtLoginBroadcast;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShowLoginDialogCallback through showLoginDialog. A subclass must supply the view
 * setup, the paging permission, the cover, play state, click, share, message, user info, car and
 * login hooks declared abstract below.
 */
public abstract class LiveBaseActivity extends YFragmentActivity implements ShowLoginDialogCallback {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    public Anchorinfo currentAnchor;
    /**
     * Millisecond timestamp taken when checkRoom starts and again when its request answers. The
     * ban-check response logs the time elapsed since the start.
     */
    public long lastCheckTime;
    /**
     * Time of the last forgeryLoginDefault retry started from onForgeryLoginFail. Zero means there
     * has been no retry yet, so the first failure retries at once.
     */
    private long lastForgeryLoginTime;
    public LiveExtraData extraData;   // 参数包
    public MelriTiaManager2IM imManager;
    public LivePlayHelper playHelper;
    public LiveShareHelper shareHelper;
    /**
     * Set in initExtraData, again in initPagerView and on every resetRoom. onDestroy logs how long
     * the room was open, measured from this value.
     */
    public long enterTime = 0;
    public boolean showNewPeopleGift = false;
    public boolean isPlayback = true; // 默认回放
    public boolean isAutoCheckIn = false;
    public boolean coverShown = true;
    /**
     * Created in initExtraData. It must exist before initPagerView and initVideoView, which post
     * to it or pass it on.
     */
    public TimeHandler timeHandler;
    public boolean forgeryLoginPending = false;
    /**
     * Cleared to zero by resetRoom whenever a new room is paged in.
     */
    public int loopRetryCount = 0;
    // 上下滑动相关
    public int screenHeight;
    public int screenWidth;
    /**
     * Cleared by resetRoom on each room switch.
     */
    public boolean pendingRefresh = false;
    public LivePagerRecyclerView pagerRecyclerView;
    public int pageMode = 1; // 页面加载模式，默认是1
    public LivePageHandle pageHandle;
    /**
     * Raw-Y band in pixels inside which a vertical page drag may start. Both bounds are computed
     * in initPageData and handed to the RecyclerView in initPagerView, so initPageData has to run
     * first.
     */
    public float canScrollTouchMinRawY = 0;
    public float canScrollTouchMaxRawY = 0;
    public boolean isPageLoaded = false;
    public String extraMessage = ""; // 额外的数据
    /**
     * The one room layout shared by all pages. attachRootView moves it into the current page's
     * frame, and findRoomView searches it once it exists, even while it is detached.
     */
    private View liveRootView;
    private LiveLinearLayoutManager pagerLayoutManager;
    private LiveAdapter pagerAdapter;
    /**
     * Raw adapter position of the page last resolved by getAnchorAt, not reduced modulo the list
     * size. releasePage acts only on this position, and recoverStuckScroll scrolls back to it.
     */
    private int currentPagePosition = 0;
    /**
     * Index where the original single room ends up after the first loaded page is inserted in
     * front of it. The attach listener reloads the placeholder's blurred cover when a page at this
     * index attaches.
     */
    private int insertedPosition = 0;
    /**
     * Cover image of the page most recently passed to switchPageItem. setCoverVisible and
     * hideImageRunnable hide it.
     */
    private ImageView pageImageView;
    private View maskLayout;
    private SVGAImageView maskTipsView;
    /**
     * Set only when the page list starts empty and is filled with currentAnchor alone.
     */
    private Anchorinfo placeholderAnchor; // 占位房间
    /**
     * The two-second loading timer from startLoadingTimer. cancelLoadingTimer disposes it.
     */
    private Disposable timerDisposable;
    private ProgressBar progressBar2;
    private ScreenListener screenListener;
    private ConnectionChangeReceiver connectionReceiver;
    private ExtLoginBroadcast extLoginReceiver;
    private LoginStateBroadcastReceiver loginStateReceiver;
    private GetUserInfoResultBroadcastReceiver userInfoReceiver;
    private DialogExtLogin extLoginDialog;
    private DialogLogin loginDialog;
    private ExtLoginMsg extLoginMsg;
    private View topBgView;
    private View bottomBgView;
    private View bufferingView;
    /**
     * Posted with a delay from switchPageItem, so it can run after the activity has started
     * finishing. The isFinishing check covers that case.
     */
    public final Runnable hideImageRunnable = new Runnable() {
        @Override
        public void run() {
            if (pageImageView != null && !isFinishing()) {
                pageImageView.setVisibility(View.GONE);
            }
        }
    };

    //region -------------- 初始化相关 ---------------

    public abstract boolean canScrollPage();

    /**
     * Called from onCreate right after setContentView and before any data is read, so
     * currentAnchor, extraData, playHelper and imManager are still null while it runs.
     */
    protected abstract void initViews();

    /**
     * Builds currentAnchor from the Intent extras. A missing string extra leaves its field null,
     * and anchorType defaults to 0.
     */
    private void initAnchorInfoFromIntent() {
        currentAnchor = new Anchorinfo();
        currentAnchor.setRoomId(getIntent().getStringExtra("roomId"));
        currentAnchor.setUserId(getIntent().getStringExtra("userId"));
        currentAnchor.setNickName(getIntent().getStringExtra("nickname"));
        currentAnchor.setIcon(getIntent().getStringExtra("avatar"));
        currentAnchor.setUserLevel(getIntent().getStringExtra("userLevel"));
        currentAnchor.setAnchorLevel(getIntent().getStringExtra("anchorLevel"));
        currentAnchor.setAnchorType(getIntent().getIntExtra("anchorType", 0));
    }

    /**
     * Falls back to an empty LiveExtraData when the Intent carries none, so extraData is never
     * null after this call.
     */
    private void initExtraData() {
        enterTime = System.currentTimeMillis();
        extraData = getIntent().getParcelableExtra("liveExtraData");
        if (extraData == null) {
            extraData = new LiveExtraData();
        }
        showNewPeopleGift = extraData.isShowNewPeopleGift();
        isPlayback = extraData.isPlayback();
        isAutoCheckIn = extraData.isAutoCheckIn();

        // The pair holds width first and height second. setFullScreen fetches it again if the
        // width was not positive.
        Pair<Integer, Integer> windowWidth = ScreenResolution.getScreenSize(this);
        screenWidth = windowWidth.first;
        screenHeight = windowWidth.second;

        timeHandler = new TimeHandler(this);
    }

    /**
     * Every callback is wrapped in try/catch and only logs what it catches. Apart from the message
     * toast in onLoginFail, each one acts only while this activity is on top, so a live room left
     * in the back stack does not react to login events.
     */
    private void initImManager() {
        forgeryLoginPending = false;
        imManager = new MelriTiaManager2IM(this, new OnLoginManagerListener() {
            @Override
            public void onForgeryLoginFail() {
                try {
                    if (NetworkImpl.isNetworkAvailable(LiveBaseActivity.this) && MelritiaApplication.getInstance().isTopActivity(LiveBaseActivity.this)) {
                        NSLogUtils.INSTANCE.eTag("NSLogUser", "伪登录失败==onForgeryLoginFail");
                        // Retries at most once every 10 seconds. For example, after a retry at
                        // time t, a failure at t+4s is ignored and one at t+11s retries again.
                        if (lastForgeryLoginTime == 0 || System.currentTimeMillis() - lastForgeryLoginTime > 10_000) {
                            imManager.forgeryLoginDefault(); // 10秒内不重复执行伪登录
                            lastForgeryLoginTime = System.currentTimeMillis();
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
                }
            }

            @Override
            public void onForgeryLoginSuccess() {
                try {
                    if (MelritiaApplication.getInstance().isTopActivity(LiveBaseActivity.this)) {
                        // Stores the pseudo-login state first, then reconnects the socket, then
                        // logs the IM socket in, using the newly saved state.
                        saveLoginPseudoState();
                        SocketManager.getInstance().reconnect("live--loginSucceed--伪登录");
                        imManager.loginSocketConnect("live--loginSucceed--伪登录");
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
                }
            }

            @Override
            public void onLoginAbnormal(int i, String errorMsg) {
                try {
                    NSLogUtils.INSTANCE.wTag("NSLogUser", "LiveTvBaseActivity==第三方登录失效", i, errorMsg);
                    if (MelritiaApplication.getInstance().isTopActivity(LiveBaseActivity.this)) {
                        // Shows the error, wipes the stored login and user info, broadcasts a
                        // logout and opens the login screen with type 0.
                        showMsgToast(errorMsg);
                        initLoginUtils();
                        sendLogoutBroadcast();
                        gotoLogin(0);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
                }
            }

            @Override
            public void onLoginSuccess() {
                try {
                    if (MelritiaApplication.getInstance().isTopActivity(LiveBaseActivity.this)) {
                        onLoginSucceed();
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
                }
            }

            @Override
            public void onLoginFail(String errorMsg) {
                try {
                    // A non-empty error message is shown and nothing is retried. With no message,
                    // a network connection and this activity on top, the retry is picked by the
                    // stored login type, the same way reconnectIm does for a logged-in user.
                    if (!YValidateUtil.isEmpty(errorMsg)) {
                        showMsgToast(errorMsg);
                    } else if (NetworkImpl.isNetworkAvailable(LiveBaseActivity.this)
                            && MelritiaApplication.getInstance().isTopActivity(LiveBaseActivity.this)) {
                        int loginType = SharedPreferencesUtils.getInstance(LiveBaseActivity.this).getLoginType();
                        if (loginType == 1 || loginType == 2) {
                            imManager.autoLogin();
                        } else if (loginType == 0) {
                            imManager.forgeryLoginDefault();
                        } else {
                            imManager.autoLoginByLoginType();
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
                }
            }
        });
    }

    /**
     * Needs extraData's page list and pageHandle, so initPageData must run before it. liveRootView
     * is inflated with no parent and only enters the view tree when a page is attached.
     */
    private void initPagerView() {
        liveRootView = LayoutInflater.from(this).inflate(LiveStartActionHelper.clsLayoutEnabled ? R.layout.layout_live_cls : R.layout.layout_live, null);
        enterTime = System.currentTimeMillis(); // 记录进入时间
        // Looked up in the activity's own content view, which is the pager layout chosen in
        // onCreate.
        pagerRecyclerView = findViewById(R.id.pagerRecyclerView);
        pagerLayoutManager = new LiveLinearLayoutManager(this, LinearLayout.VERTICAL, false);
        pagerRecyclerView.setLayoutManager(pagerLayoutManager);
        // The adapter's openLoop callback returns pageHandle.isAllLoaded(). This is why every read
        // of a position below reduces it modulo the data size.
        pagerAdapter = new LiveAdapter(R.layout.item_live, extraData.getDataList(), new LiveAdapter.OnLiveLoopListener() {
            @Override
            public boolean openLoop() {
                return pageHandle.isAllLoaded();
            }
        });
        pagerRecyclerView.setAdapter(pagerAdapter);

        // 滑到顶部或底部时切换到首个可见条目
        pagerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NotNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Returns while the list can still scroll both ways, so the rest runs only when
                // the list sits at its top or bottom edge.
                if (view.canScrollVertically(1) && view.canScrollVertically(-1)) {
                    return;
                }
                int firstVisiblePosition = pagerLayoutManager.findFirstVisibleItemPosition();
                // The first visible adapter position is used as the child index here. A null child
                // ends the handler without switching.
                View childAt = view.getChildAt(firstVisiblePosition);
                if (childAt == null) {
                    return;
                }
                switchPageItem(childAt, getAnchorAt(firstVisiblePosition));
            }
        });

        pagerRecyclerView.setBounds(canScrollTouchMinRawY, canScrollTouchMaxRawY);
        pagerLayoutManager.setOnViewPagerListener(new LiveLinearLayoutManager.OnViewPagerListener() {
            @Override
            public void onInitComplete(View view, int position) {
                switchPageItem(view, getAnchorAt(position));
                // 检查是否需要加载分页数据
                pageHandle.onItemVisible(currentPagePosition);
            }

            @Override
            public void onPageSelected(View view, int position, boolean isNext) {
                // A page has settled, so any pending stuck-scroll check (message 3517) is dropped.
                timeHandler.removeMessages(3517);
                Anchorinfo anchorInfo = getAnchorAt(position);
                // 预请求
                if (isNext) {
                    // Preloads the next page of rooms only when moving forward and pageHandle
                    // still has pages left.
                    if (!pageHandle.isAllLoaded()) pageHandle.onLoadMore(anchorInfo);
                }
                switchPageItem(view, anchorInfo);
                NSLogUtils.INSTANCE.i("直播间上下滑--onPageSelected", position);
            }

            @Override
            public void onPageRelease(View view, int position, boolean isNext) {
                // Clearing the frame detaches liveRootView, so the next attachRootView can add it
                // to the new page.
                timeHandler.removeMessages(3517);
                releasePage(position);
                FrameLayout frameLayout = view.findViewById(R.id.livePager_frameLayout);
                frameLayout.removeAllViews();
                NSLogUtils.INSTANCE.i("直播间上下滑--onPageRelease", position);
            }
        });
        pagerLayoutManager.setOnViewStateChangeListener(new LiveLinearLayoutManager.OnViewStateChangeListener() {
            @Override
            public void onChildViewAttached(@NonNull View child, int position) {
                // Each newly attached page shows its cover first. setCoverVisible(false) or
                // hideImageRunnable hides it later.
                ImageView coverImage = child.findViewById(R.id.livePager_imageView);
                coverImage.setVisibility(View.VISIBLE);
                NSLogUtils.INSTANCE.i("直播间上下滑--onChildViewAttachedToWindow", position);
                // Reduces the raw position to a list index. With 5 rooms, position 7 maps to index
                // 2.
                int newPosition = position % pagerAdapter.getData().size();
                // 刷新当前加载的房间封面
                if (placeholderAnchor != null && insertedPosition == newPosition) {
                    NSLogUtils.INSTANCE.w("resetPageItem--重新加载朦层");
                    ImageLoaderUtilsKt.setImageGaussianBlurUrl(coverImage, placeholderAnchor.getShowImg());
                }
            }

            @Override
            public boolean canScroll() {
                return canScrollPage();
            }
        });
        // Two children means the list rests between two pages. Releasing the finger there
        // schedules message 3517 after 500 ms, which snaps back to the current page, and a new
        // touch-down cancels it. Returning false never takes over the gesture.
        pagerRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP && rv.getChildCount() == 2) {
                    NSLogUtils.INSTANCE.i("直播间上下滑--onInterceptTouchEvent---ACTION_UP");
                    timeHandler.removeMessages(3517);
                    timeHandler.sendEmptyMessageDelayed(3517, 500);
                }
                if (e.getAction() == MotionEvent.ACTION_DOWN && rv.getChildCount() == 2) {
                    NSLogUtils.INSTANCE.i("直播间上下滑--onInterceptTouchEvent---ACTION_DOWN");
                    timeHandler.removeMessages(3517);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        scrollToCurrentAnchor();
    }

    /**
     * When kindId is not -1, the page list is replaced by a copy of the cached "roomPageData"
     * list. The copy lets filterPageList remove entries without touching the cached list.
     */
    private void initPageData() {
        if (extraData.getKindId() != -1) {
            List<? extends Anchorinfo> dataList = CacheController.INSTANCE.getList("roomPageData");
            if (dataList != null) {
                List arrayList = new ArrayList(dataList);
                extraData.setDataList(arrayList);
            }
        }
        filterPageList(extraData.getDataList());
        pageHandle = new LivePageHandle(extraData);
        // Each loaded page is filtered and passed to updateEndState before insertion. If the
        // adapter holds a single room, the page goes in front of it. For example, 1 room plus 4
        // loaded gives size 5, insertedPosition 4, and the original room now at index 4.
        pageHandle.setListCallback(it -> {
            filterPageList(it);
            pageHandle.updateEndState(it);
            if (pagerAdapter.getData().size() == 1) {
                NSLogUtils.INSTANCE.i("resetPageItem--只有一条数据--列表插入队首");
                pagerAdapter.addData(0, it);
                insertedPosition = pagerAdapter.getData().size() - 1;
            } else {
                pagerAdapter.addData(it);
            }
            return null;
        });
        // An empty or missing list becomes a single-item list holding currentAnchor, and that item
        // is remembered as the placeholder.
        if (extraData.getDataList() == null || extraData.getDataList().size() == 0) {
            List<Anchorinfo> list = new ArrayList<>();
            list.add(currentAnchor);
            placeholderAnchor = list.get(0);
            extraData.setDataList(list);
        }
        // 上下滑动触摸范围
        canScrollTouchMinRawY = YUnitUtil.dipToPx(this, 105);
        // Example: at density 3 with screenHeight 2340, the minimum is 105 dp = 315 px and the
        // maximum is 2340 - 669 = 1671 px.
        canScrollTouchMaxRawY = screenHeight - YUnitUtil.dipToPx(this, 223);
        NSLogUtils.INSTANCE.i("初始化上下滑动数据--size", extraData.getDataList().size(), "canScrollTouchMinRawY", canScrollTouchMinRawY,
                "canScrollTouchMaxRawY", canScrollTouchMaxRawY);
    }

    // 滚到当前房间位置
    private void scrollToCurrentAnchor() {
        // Scrolls to the first room with the same user id. If none matches, the list stays at
        // position 0.
        for (int i = 0; i < pagerAdapter.getData().size(); i++) {
            if (currentAnchor.getUserId().equals(pagerAdapter.getData().get(i).getUserId())) {
                pagerRecyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Sizes the video container to three quarters of the screen width below the top bar, for
     * example 810 px for a 1080 px wide screen. findRoomView searches liveRootView in pager mode
     * and the activity layout otherwise.
     */
    private void initVideoView() {
        // 直播视频区域
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 3 / 4);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.live_topLayout);
        findRoomView(R.id.live_videoLayout).setLayoutParams(layoutParams);
        videoView = findRoomView(R.id.live_videoView);
        topBgView = findRoomView(R.id.live_top_bg);
        bottomBgView = findRoomView(R.id.live_bottom_bg);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoClicked();
            }
        });
        // 初始化播放管理
        playHelper = new LivePlayHelper() {
            @Override
            public boolean isRoomFinished() {
                return isFinishing();
            }
        };
        playHelper.init(this, videoView, currentAnchor, isPlayback, timeHandler, new OnLivePlayListener() {
            @Override
            public void onFullScreenChanged(boolean state) {
                setCoverVisible(state);
            }

            @Override
            public void onPlayInfo(String url, int width, int height) {
                // Portrait video counts as full screen. For example, 720x1280 goes full, while
                // 1280x720 keeps the 3:4 box.
                boolean isFull = height > width; // 是否全屏
                setFullScreen(isFull);
                if (isFull) {
                    // Posted so the cover is hidden in a later main-thread turn, after the layout
                    // change that setFullScreen requested. The null and finishing checks cover a
                    // close in between.
                    videoView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoView != null && !isFinishing()) {
                                setCoverVisible(false);
                            }
                        }
                    });
                } else {
                    setCoverVisible(false);
                }
            }

            @Override
            public void onPlayPausedChanged(boolean isFailed) {
                // The subclass hook runs first. A failure then shrinks the video back and hides
                // the cover.
                onPlayStateChanged(isFailed);
                if (isFailed) {
                    setFullScreen(false);
                    setCoverVisible(false);
                }
            }
        });
        // 加载菊花
        bufferingView = findRoomView(R.id.buffering_indicator2);
        progressBar2 = findRoomView(R.id.proBarYuan);
        // The VideoView's show event turns the buffering view on. Its hide event does nothing
        // here, because the cover is hidden through onPlayInfo and onPlayPausedChanged.
        playHelper.setPlayListener(new VideoView.VideoViewPlayListener() {
            @Override
            public void show() {
                setCoverVisible(true);
            }

            @Override
            public void hide() {

            }
        });
        // topBgView and bottomBgView are looked up above, so this first layout call can toggle
        // them.
        setFullScreen(false);
        startLoadingTimer();
    }

    /**
     * A finished share goes to the subclass's onShareCallback, and a share that needs a login
     * opens the login screen with the chosen type. The receiver registered here is released by
     * releaseShareHelper in onDestroy.
     */
    private void initShareHelper() {
        shareHelper = new LiveShareHelper();
        shareHelper.init(this, currentAnchor, new OnLiveShareListener() {
            @Override
            public void onShareCompleted(int callbackType, int loginStatus) {
                onShareCallback(callbackType, loginStatus);
            }

            @Override
            public void onShareSelected(int loginType) {
                gotoLogin(loginType);
            }
        });
        shareHelper.registerReceiver();
    }

    private void initLoginUtils() {
        // Despite the method name, this wipes the stored login and user info. It is used when the
        // third-party login turns out to be invalid.
        LoginUtils.clearLoginInfo(this);
        LoginUtils.clearUserInfo(this);
    }

    private void reportEnterRoom() {
        // Sends an analytics event on every entry. The first-open event is sent once, only when
        // multiProcessFlag is set, and the stored flag (default true) is then cleared.
        MobclickAgent.onEvent(this, "LiveActivity_open");
        if (MelritiaApplication.getInstance().multiProcessFlag && SharePreferenceBaseInfoUtils.getBooleanWithDefault(this, "firstOpenRoom", true)) {
            SharePreferenceBaseInfoUtils.putBoolean(this, "firstOpenRoom", false);
            MobclickAgent.onEvent(this, "LiveActivity_open_first");
        }
        StatisticsHelper.INSTANCE.submitMainDuration(currentAnchor.getRoomId());
        if (Utils.isTrueFlag())
            StatisticsHelper.INSTANCE.recordStatistics(14, 0L, currentAnchor.getRoomId(), -1);
    }

    //endregion

    //region -------------- 广播相关 ---------------

    private void registerExtLoginReceiver() {
        // The receiver is created once and reused on later registrations. The priority only
        // decides this receiver's place among receivers of an ordered broadcast.
        if (extLoginReceiver == null) {
            extLoginReceiver = new ExtLoginBroadcast(new ExtLoginBroadcast.OnWXLoginListener() {
                @Override
                public void onLogin() {
                    onLoginSucceed();
                }
            });
        }
        IntentFilter intentExtFilter = new IntentFilter();
        intentExtFilter.addAction("com.cn.garvelio.extapi.login");
        intentExtFilter.setPriority(997);
        registerReceiver(extLoginReceiver, intentExtFilter);
    }

    /**
     * Both actions go to GetUserInfoResultBroadcastReceiver, which tells them apart and calls
     * onUserInfoReceived or onCarUpdated.
     */
    private void registerUserInfoReceiver() {
        try {
            if (userInfoReceiver == null) {
                userInfoReceiver = new GetUserInfoResultBroadcastReceiver();
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Utils.getUserInfoSucceedAction(this));
            intentFilter.addAction("com.cn.show.update.car.succeed");
            registerReceiver(userInfoReceiver, intentFilter);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    // 注册登录状态广播
    private void registerLoginStateReceiver() {
        // Login success calls onLoginChanged, relogin opens the login screen with type 0, and
        // register starts the registration screen with request code 0. Logout is ignored here.
        if (null == loginStateReceiver) {
            loginStateReceiver = new LoginStateBroadcastReceiver(new LoginStateBroadcastReceiver.OnLoginStateChangeListener() {
                @Override
                public void onLoginSucceed() {
                    onLoginChanged();
                }

                @Override
                public void onLogout() {

                }

                @Override
                public void onReLogin() {
                    gotoLogin(0);
                }

                @Override
                public void onNowRegister() {
                    Intent intent = new Intent(LiveBaseActivity.this, RegisterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivityForResult(intent, 0);
                }
            });
        }
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Utils.getLoginStateChangeAction(this));
        registerReceiver(loginStateReceiver, iFilter);
    }

    /**
     * Starts true, so a connected notification right after registering does not restart the
     * stream. Only a disconnect followed by a connect calls restartPull.
     */
    private boolean wasNetworkConnected = true;

    // 网络切换
    private void registerNetworkReceiver() {
        // playHelper must already exist, because onConnected calls it. onCreate therefore
        // registers this after initVideoView.
        if (null == connectionReceiver) {
            connectionReceiver = new ConnectionChangeReceiver(new ConnectionChangeReceiver.OnNetworkChangeListener() {
                        @Override
                        public void onConnected() {
                            if (!wasNetworkConnected) {
                                playHelper.restartPull();
                            }
                            wasNetworkConnected = true;
                        }

                        @Override
                        public void onDisconnected() {
                            wasNetworkConnected = false;
                        }
                    }
            );
        }
        IntentFilter netWorkFilter = new IntentFilter();
        netWorkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, netWorkFilter);
    }

    private void registerScreenListener() {
        // 屏幕状态监听，通知播放管理
        screenListener = new ScreenListener(this);
        screenListener.startListening(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {

            }

            @Override
            public void onScreenOff() {
                playHelper.onScreenOff();
            }

            @Override
            public void onScreenOn() {
                playHelper.onScreenOn();
            }
        });
    }

    private void releaseShareHelper() {
        shareHelper.destroy();
        shareHelper.release();
    }

    /**
     * Stops the SVGA playback and clears any view animation. It does nothing if the mask has never
     * been inflated.
     */
    private void stopMaskAnimation() {
        if (maskTipsView != null) {
            maskTipsView.stopAnimation();
            maskTipsView.clearAnimation();
        }
    }

    private void unregisterExtLoginReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped and the exception only printed.
        try {
            if (extLoginReceiver != null) {
                unregisterReceiver(extLoginReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void unregisterUserInfoReceiver() {
        try {
            // There is no null check here. A null or unregistered receiver ends in the catch
            // block, which only logs the exception.
            unregisterReceiver(userInfoReceiver);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    private void unregisterLoginStateReceiver() {
        try {
            unregisterReceiver(loginStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            if (null != connectionReceiver) {
                unregisterReceiver(connectionReceiver);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
    }

    private void unregisterScreenListener() {
        if (null != screenListener) {
            screenListener.stopListening();
        }
    }

    //endregion

    //region -------------- 通用处理 ---------------

    /**
     * 根据当前账号保存是否为伪登录的状态
     */
    private void saveLoginPseudoState() {
        // setIfUserLogin is true only when the uid is non-empty and does not contain "pesudo". For
        // example, a uid containing "pesudo" stores false. setLoggedIn(true) is always written, so
        // later checkLoginAndJoin calls go through checkRoom.
        String uid = MelritiaApplication.getInstance().getUid();//记录登录之后的账号
        boolean loginState = !YValidateUtil.isEmpty(uid) && uid.contains("pesudo");
        SharedPreferencesUtils.getInstance(this).setIfUserLogin(!loginState);
        SharedPreferencesUtils.getInstance(this).setLoggedIn(true);
    }

    // 卡住就调到对应位置
    private void recoverStuckScroll() {
        // Runs from message 3517. Two children mean the list is stuck between pages, so it jumps
        // back to the last resolved page.
        if (pagerRecyclerView == null) {
            return;
        }
        if (pagerRecyclerView.getChildCount() == 2) {
            NSLogUtils.INSTANCE.w("直播间上下滑--卧槽卡住了--执行自动滚动");
            pagerRecyclerView.scrollToPosition(currentPagePosition);
        }
    }

    // 取消拉流loading计时
    private void cancelLoadingTimer() {
        // Disposes the pending loading timer and hides the spinner. startLoadingTimer calls this
        // first, so only one timer is ever pending.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (progressBar2 != null && !isFinishing()) {
            progressBar2.setVisibility(View.GONE);
        }
    }

    private void reportExitRoom() {
        StatisticsHelper.INSTANCE.submitLiveDuration(currentAnchor.getRoomId());
        MobclickAgent.onEvent(this, "LiveActivity_exit");
    }

    /**
     * Holds the activity through a WeakReference, so a pending message does not keep a destroyed
     * activity reachable. Messages that arrive after it has been collected are dropped. Created in
     * onCreate, it is bound to the main looper.
     */
    public static class TimeHandler extends Handler {
        WeakReference<LiveBaseActivity> activityRef;

        public TimeHandler(LiveBaseActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveBaseActivity thisActivity = activityRef.get();
            if (thisActivity == null) {
                return;
            }
            switch (msg.what) {
                // Codes 3476 and 3477 pass true and false to the play helper's state change, 3478
                // restarts the stream pull, 3517 runs the stuck-scroll recovery, and any other
                // code goes to the subclass's onCustomMessage.
                case 3476:
                    thisActivity.playHelper.onPlayStateChanged(true);
                    break;
                case 3477:
                    thisActivity.playHelper.onPlayStateChanged(false);
                    break;
                case 3478: // 重连播放
                    thisActivity.playHelper.restartPull();
                    break;
                case 3517: // 卡住
                    thisActivity.recoverStuckScroll();
                    break;
                default:
                    thisActivity.onCustomMessage(msg.what, msg);
                    break;
            }
        }
    }

    @Override
    protected void exitActivity() {
        // Leaves the socket room for the current anchor after the base exit handling.
        super.exitActivity();
        leaveRoom(currentAnchor.getRoomId());
    }

    // 分页数据只有一条时，手动加载一次
    public void checkFirstPageLoad() {
        // Does nothing unless paging is on. A list of exactly one room triggers a load of the next
        // page, using currentAnchor as the reference, unless pageHandle reports everything loaded.
        if (!LiveStartActionHelper.pagerEnabled) {
            return;
        }
        if (extraData != null && extraData.getDataList() != null && extraData.getDataList().size() == 1) {
            NSLogUtils.INSTANCE.i("resetPageItem--分页数据只有一个，自动执行加载");
            if (!pageHandle.isAllLoaded()) pageHandle.onLoadMore(currentAnchor);
        }
    }

    public void checkLoginAndJoin() {
        try {
            // The logged-in flag is set by saveLoginPseudoState. Without it, reconnectIm logs in
            // first instead of checking the room.
            if (SharedPreferencesUtils.getInstance(this).isLoggedIn()) {
                checkRoom();
            } else {
                reconnectIm();
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.iTag("NSLogUser", e.getMessage());
        }
    }

    public void checkRoom() {
        // Order matters here: finishing activities and empty room ids stop early, and
        // lastCheckTime is stamped in between so the response can log the request duration.
        if (isFinishing()) {
            NSLogUtils.INSTANCE.wTag("NSLogSocket", "拦截checkRoom--直播间已经finish", this, currentAnchor.getRoomId());
            return;
        }
        lastCheckTime = System.currentTimeMillis();
        if (YValidateUtil.isEmpty(currentAnchor.getRoomId())) {
            showMsgToast("加入房间异常，房间id为空");
            return;
        }
        String uid, token;
        // Without a user login the room is joined straight away. With a user login an empty uid
        // starts a pseudo login instead, and otherwise the ban check is sent. The ban check's
        // answer decides between the kick dialog and joining.
        if (!SharedPreferencesUtils.getInstance(this).isIfUserLogin()) {
            joinImRoom();
        } else {
            uid = MelritiaApplication.getInstance().getUid();
            token = MelritiaApplication.getInstance().getToken();
            if (YValidateUtil.isEmpty(uid)) {
                NSLogUtils.INSTANCE.wTag("NSLogSocket", "checkRoom==UID为空");
                imManager.forgeryLoginDefault();
                return;
            }
            MelriTiaManager.getInstance().postRoomBanOperation(this, uid, uid, currentAnchor.getRoomId(), token, this, new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    try {
                        if (isFinishing()) {
                            NSLogUtils.INSTANCE.wTag("NSLogSocket", "c15/---重构版---直播间已经finish", this, currentAnchor.getRoomId());
                            return;
                        }
                        NSLogUtils.INSTANCE.iTag("NSLogSocket", "c15/---重构版---接口时长", this, currentAnchor.getRoomId(), System.currentTimeMillis() - lastCheckTime);
                        lastCheckTime = System.currentTimeMillis();
                        Result result = JsonUtil.parseJSonObject(Result.class, response);
                        // An unparsable response or a non-zero status still joins the room. Only
                        // status 0 goes on to read the kick flag.
                        if (result == null) {
                            joinImRoom();
                        } else if (result.status == 0) {
                            handleRoomCheckResult(response);
                        } else {
                            joinImRoom();
                        }
                    } catch (Exception e) {
                        NSLogUtils.INSTANCE.eTag("NSLogSocket", e.getMessage());
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    try {
                        boolean isActFinishing = isFinishing(); // 不是因为activity销毁
                        boolean isCanHandleOkError = Utils.isReportableException(e);
                        NSLogUtils.INSTANCE.eTag("NSLogSocket", "checkRoom失败--isActFinishing", isActFinishing, this, "isCanHandleOkError", isCanHandleOkError, e.getMessage());
                        // On failure the room is joined only if the activity is not finishing and
                        // Utils.isReportableException accepts the exception. Otherwise the room is
                        // not joined.
                        if (!isActFinishing && isCanHandleOkError) {
                            lastCheckTime = System.currentTimeMillis();
                            joinImRoom();
                        }
                    } catch (Exception e2) {
                        NSLogUtils.INSTANCE.eTag("NSLogSocket", e2.getMessage());
                    }
                }
            });
        }
    }

    public void joinImRoom() {
        // Guarded because the ban-check callback can arrive after the activity has started
        // finishing.
        if (isFinishing()) {
            NSLogUtils.INSTANCE.wTag("NSLogSocket", "joinIMRoom---直播间已经finish", this, currentAnchor.getRoomId());
            return;
        }
        imManager.joinRoom(currentAnchor.getRoomId());
    }

    public void onLoginSucceed() {
        // Reconnects the socket, broadcasts the login change, asks for user info and closes the
        // no-background login activity. The IM socket login and the recharge total are fetched
        // here only when the main activity is absent.
        SocketManager.getInstance().reconnect("live--loginSucceed");
        Intent intent = new Intent();
        intent.setAction(Utils.getLoginStateChangeAction(this));
        intent.putExtra("loginSucceed", true);
        sendBroadcast(intent);
        handleMainActivityMissing();
        MelritiaApplication.getInstance().finishActivity("com.cn.melritia.activity.AppLoginNoBgActivity");
        if (!MelritiaApplication.getInstance().hasActivity("com.cn.melritia.MainActivity")) {
            NSLogUtils.INSTANCE.wTag("NSLogSocket", "主页被回收--直播间重连IM");
            saveLoginPseudoState();// 保存伪登录状态
            imManager.loginSocketConnect("live--loginSucceed");
            GameActController.INSTANCE.getTotalRechargeMoney();
        }
    }

    public void sendLogoutBroadcast() {
        // Sent on the same action as the login-success broadcast, with the "logout" extra set
        // instead.
        Intent intent = new Intent();
        intent.setAction(Utils.getLoginStateChangeAction(this));
        intent.putExtra("logout", true);
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For any non-null result, an "isLogin" extra set to true counts as a login. The ext-login
        // handler (if created) and the share helper see every result. Request code 51000 starts
        // the timer service and refreshes user info even when data is null.
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            if (null != data.getExtras() && data.getExtras().containsKey("isLogin") && data.getExtras().getBoolean("isLogin")) {
                onLoginSucceed();
            }
            if (null != extLoginMsg) {
                extLoginMsg.handleActivityResult(requestCode, resultCode, data);
            }
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 51000) {
            startTimerService("com.cn.get.except.video");
            Utils.sendGetUserInfoBroadcast(this, TAG);
            HomeRedPointLiveData.Companion.getInstance().setValue(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews and before any findViewById. initExtraData must
        // come before initPageData and initPagerView, because both read extraData and
        // screenHeight.
        super.onCreate(savedInstanceState);
        setContentView(LiveStartActionHelper.pagerEnabled ? R.layout.activity_live_pager : R.layout.activity_live);
        initViews();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 初始化数据
        initExtraData();
        initAnchorInfoFromIntent();
        // initPageData builds pageHandle and the touch band that initPagerView uses. Both must
        // also run before initVideoView, so that findRoomView searches the inflated room layout.
        if (LiveStartActionHelper.pagerEnabled) {
            initPageData();
            initPagerView();
        }
        initVideoView();
        initImManager();
        initShareHelper();
        // 注册监听
        registerScreenListener();
        registerNetworkReceiver();
        registerExtLoginReceiver();
        registerLoginStateReceiver();
        registerUserInfoReceiver();
        // checkLoginAndJoin needs imManager, and the receivers above need playHelper, so these
        // calls come last.
        playHelper.checkCachedPullAddress();
        checkLoginAndJoin();
        reportEnterRoom(); // 埋点统计
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - enterTime);
    }

    @Override
    protected void onDestroy() {
        // All cleanup sits in one try block, so an exception from any step skips every step after
        // it, including the exit statistics.
        super.onDestroy();
        try {
            // Drops every pending message and runnable, so no delayed play-state or stuck-scroll
            // message reaches the destroyed activity.
            timeHandler.removeCallbacksAndMessages(null);
            cancelLoadingTimer();
            OkHttpUtils.getInstance().cancelTag(TAG);
            OkHttpUtils.getInstance().cancelTag(this);
            playHelper.release();
            releaseShareHelper();
            TextViewUtils.release();
            // 逆初始化
            unregisterScreenListener();
            unregisterNetworkReceiver();
            unregisterExtLoginReceiver();
            unregisterLoginStateReceiver();
            unregisterUserInfoReceiver();
            if (null != extLoginDialog) {
                extLoginDialog.cancel();
            }
            if (null != loginDialog) {
                loginDialog.cancel();
            }
            reportExitRoom();
            NSLogUtils.INSTANCE.i("进入房间时间", enterTime, "房间停留时长", System.currentTimeMillis() - enterTime);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Background and foreground transitions are forwarded to the play helper. It decides what
        // to pause or resume.
        playHelper.onEnterBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playHelper.onEnterForeground();
    }

    public void showKickoutDialog() {
        // Recording the room as kicked makes filterPageList drop it from later paging lists. The
        // room is left before the dialog shows, and confirming exits and pauses playback.
        CacheController.INSTANCE.addKickedRoom(currentAnchor.getRoomId());
        leaveRoom(currentAnchor.getRoomId());
        DialogKickoutRoom dialogKickoutRoom = new DialogKickoutRoom(this, R.style.Theme_dialog, new DialogKickoutRoom.OnKickoutRoomListener() {
            @Override
            public void onConfirm() {
                exitActivity();
                playHelper.pause();
            }
        });
        dialogKickoutRoom.show();
    }

    public void reconnectIm() {
        // Logged-in users retry by stored login type: 1 and 2 run autoLogin, 0 runs the default
        // pseudo login, and any other type runs autoLoginByLoginType. Users who are not logged in
        // always get the default pseudo login.
        if (SharedPreferencesUtils.getInstance(this).isIfUserLogin()) {
            if (null != imManager) {
                int loginType = SharedPreferencesUtils.getInstance(this).getLoginType();
                if (loginType == 1 || loginType == 2) {
                    imManager.autoLogin();  //账号登录
                } else if (loginType == 0) {
                    imManager.forgeryLoginDefault();
                } else {
                    imManager.autoLoginByLoginType();  //第三方登录的情况下
                }
            }
        } else {
            if (null != imManager) {
                imManager.forgeryLoginDefault();
            }
        }
    }

    /**
     * 判断主页是否被回收，被回收时由直播间执行相应处理
     */
    public void handleMainActivityMissing() {
        // When the main activity is gone, this asks for user info through the broadcast, since
        // nothing else would refresh it.
        if (!MelritiaApplication.getInstance().hasActivity("com.cn.melritia.MainActivity")) {
            Utils.sendGetUserInfoBroadcast(this, TAG);
        }
    }

    public void startLoadingTimer() {
        cancelLoadingTimer();
        // If no stream shows within 2000 ms, the spinner appears. Hiding the cover or calling
        // startLoadingTimer again cancels the pending timer first.
        timerDisposable = Observable.timer(2000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                NSLogUtils.INSTANCE.iTag("NSLogZeGo", "两秒没有拉到流，显示菊花");
                if (progressBar2 != null && !isFinishing()) {
                    progressBar2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void stopLive() {
        // Cancels HTTP calls tagged with TAG or with this activity, plus the play helper's
        // requests. resetRoom calls this first so answers for the previous room are not handled.
        OkHttpUtils.getInstance().cancelTag(TAG);
        OkHttpUtils.getInstance().cancelTag(this);
        playHelper.cancelRequests();
    }

    public void requestStoragePermission() {
        // The permission manager is enabled according to Utils.checkChannelLoaded(). A grant
        // starts deviceLogin, and a denial is only logged.
        AcpManager acpManager = Acp.getInstance().getManager();
        acpManager.setEnabled(Utils.checkChannelLoaded());
        AcpOptions.Builder builder = AcpOptions.newBuilder();
        builder.setRationalMessage(Utils.getPermissionDescription(1));
        builder.setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        acpManager.setOptions(builder.build());
        acpManager.setListener(new AcpListener() {
                          @Override
                          public void onGranted() {
                              imManager.deviceLogin();
                          }

                          @Override
                          public void onDenied(List<String> permissions) {
                              NSLogUtils.INSTANCE.wTag("NSLogUser", "权限申请--拒绝", permissions.toString());
                          }
                      }
        );
        acpManager.request(this);
    }

    //endregion

    //region -------------- 逻辑处理相关 ---------------

    public void updateLastPageRoomData() {
        // 更新最后一个房间数据
        if (!LiveStartActionHelper.pagerEnabled) {
            // Acts only when the list began with the placeholder room. After insertion that room
            // sits last, so its cover image is refreshed from currentAnchor when the room ids
            // match.
            return;
        }
        if (placeholderAnchor == null) {
            return;
        }
        List<Anchorinfo> dataSource = pagerAdapter.getData();
        if (dataSource.isEmpty()) {
            return;
        }
        Anchorinfo info = dataSource.get(dataSource.size() - 1);
        if (currentAnchor.getRoomId().equals(info.getRoomId())) {
            info.setShowImg(currentAnchor.getShowImg());
            NSLogUtils.INSTANCE.i("resetPageItem--更新本房间数据", info.getRoomId());
        }
    }

    //-------------- 上下滑动 ---------------

    private void filterPageList(List<? extends Anchorinfo> dataList) {
        // Edits the list in place through its iterator, so the list must support remove. The
        // current room always stays. Any other room is removed if it was kicked from or its status
        // is not 1. For example, rooms with status 1, 0 and kicked leave only the first.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        Map<String, Long> block = CacheController.INSTANCE.getKickedRooms();
        for (Iterator<? extends Anchorinfo> iterator = dataList.iterator(); iterator.hasNext(); ) {
            Anchorinfo thisInfo = iterator.next();
            if (currentAnchor.getRoomId().equals(thisInfo.getRoomId())) {
                continue;
            }
            if (block.containsKey(thisInfo.getRoomId())) {
                NSLogUtils.INSTANCE.w("过滤上下滑动数据--被此房间踢出过", thisInfo.getRoomId());
                iterator.remove();
                continue;
            }
            if(thisInfo.getStatus() != 1){
                NSLogUtils.INSTANCE.w("过滤上下滑动数据--已经下播", thisInfo.getRoomId());
                iterator.remove();
                continue;
            }
        }
    }

    /**
     * attachRootView calls this with false before moving the room layout. The play listener calls
     * it with the failure flag.
     */
    public abstract void onPlayStateChanged(boolean isFailed);

    // 控制遮罩显示
    private void setCoverVisible(boolean isShow) {
        // Showing only turns the buffering view on. Hiding also hides the page cover, cancels the
        // loading timer and then notifies the subclass.
        NSLogUtils.INSTANCE.iTag("NSLogZeGo", "changeCoverView", isShow);
        if (isShow) {
            bufferingView.setVisibility(View.VISIBLE);
        } else {
            bufferingView.setVisibility(View.GONE);
            if (pageImageView != null) {
                pageImageView.setVisibility(View.GONE);
            }
            cancelLoadingTimer();
            onCoverHidden();
        }
    }

    protected abstract void onCoverHidden();

    public void gotoLogin(int loginType) {
        // Stores the entry time for this room before opening the login screen for a result.
        // onActivityResult handles that result.
        SharePreferenceGuideUtils.putLong2(this, "unLoginUserEnterRoomLastTime", currentAnchor.getRoomId(), System.currentTimeMillis());
        GotoActivityUtil.startLoginNoBgForResult(this, loginType);
    }

    public void showLoginDialog(int loginType){
        // The dialog is built once and reused. Register and password retrieval open their screens
        // with request code 0, password login goes to imManager, and auto-login index 6 asks for
        // storage permission.
        if (null == loginDialog) {
            loginDialog = new DialogLogin(this, R.style.Theme_dialog, new DialogLogin.OnLoginDialogResultListener() {
                @Override
                public void onRegister() {
                    Intent intent = new Intent(LiveBaseActivity.this, RegisterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onRetrievePassword() {
                    Intent intent = new Intent(LiveBaseActivity.this, RetrievePasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onLogin(String username, String password, boolean isUser) {
                    imManager.passwordLogin(username, password, isUser);
                }

                @Override
                public void onAutoLogin(int index) {
                    if (index == 6) {
                        requestStoragePermission();
                    }
                }
            });
        }
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    public abstract void onVideoClicked();

    public abstract void onShareCallback(int callbackType, int loginStatus);

    void handleExtLoginAction(int tag) {
        // The handler is created on first use and kept, so onActivityResult can forward results to
        // it. Tags 3, 4, 5 and 8 are handled, and any other tag is ignored.
        if (null == extLoginMsg) {
            extLoginMsg = new ExtLoginMsg(this);
        }
        switch (tag) {
            case 3:
                extLoginMsg.onWeChatLogin();
                break;
            case 4:
                extLoginMsg.startOneKeyLogin();
                break;
            case 5:
                extLoginMsg.cancelWeChatLogin();
                break;
            case 8:
                extLoginMsg.cancelAuth();
                break;
        }
    }

    private Anchorinfo getAnchorAt(int position) {
        // Reading an anchor also records its raw position as currentPagePosition. For example,
        // with 4 rooms, position 6 stores 6 and returns the room at index 2.
        currentPagePosition = position;
        int newPosition = position % pagerAdapter.getData().size();
        Anchorinfo info = pagerAdapter.getData().get(newPosition);

        NSLogUtils.INSTANCE.i("resetPageItem--主播信息--position", position, "newPosition", newPosition, info.getRoomName(), info.getNickName());
        return info;
    }

    /**
     * True until the first page is shown. That page only receives the room layout, because
     * onCreate has already set up the room.
     */
    private boolean isFirstAttach = true;

    private void switchPageItem(View root, Anchorinfo info) {
        try {
            // 界面滑动时设置蒙层不可见
            if (maskLayout != null) {
                maskLayout.setVisibility(View.GONE);
                stopMaskAnimation();
            }
            pageImageView = root.findViewById(R.id.livePager_imageView);
            // On the first call, the room layout is attached without resetting, because the room
            // shown is the one onCreate already joined.
            if (isFirstAttach) {
                NSLogUtils.INSTANCE.i("resetPageItem--首次添加liveRootView");
                pageImageView.setVisibility(View.GONE);
                isFirstAttach = false;
                attachRootView(root);
                return;
            }
            // The same anchor with the room layout still attached is skipped. If the layout is
            // detached, the code falls through to a full reset.
            if (currentAnchor.getUserId().equals(info.getUserId())) {
                if (liveRootView.getParent() != null) {
                    pageImageView.setVisibility(View.GONE);
                    NSLogUtils.INSTANCE.w("resetPageItem--同一直播间--跳过重置");
                    return;
                } else {
                    NSLogUtils.INSTANCE.w("resetPageItem--同一直播间--未添加到父布局");
                }
            }
            // 提前隐藏
            pageImageView.postDelayed(hideImageRunnable, 1000); // 延迟1s
            startLoadingTimer();
            attachRootView(root);
            playHelper.reportPullQuality();

            // 重置房间
            resetRoom(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releasePage(int position) {
        // Only the page that was current is released, and only if its room is still the current
        // anchor. Leaving the room stops the stream and clears every pending handler message.
        if (position != currentPagePosition) {
            return;
        }
        int newPosition = position % pagerAdapter.getData().size();
        Anchorinfo info = pagerAdapter.getData().get(newPosition);
        if (currentAnchor.getRoomId().equals(info.getRoomId())) {
            NSLogUtils.INSTANCE.i("resetPageItem--释放上一个房间(停止拉流)--position", position, "newPosition", newPosition,
                    "nowPagePosition", currentPagePosition, info.getRoomName(), info.getNickName());
            leaveRoom(currentAnchor.getRoomId());
            ZGPlayHelper.INSTANCE.stopPlayingStream(IjkConfig.streamId);
            playHelper.resume();
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    public void resetRoom(Anchorinfo newAnchor) {
        NSLogUtils.INSTANCE.i("重置房间--主播房间", newAnchor.getRoomId(), "主播id", newAnchor.getUserId());

        // Pending requests are cancelled first, then per-room flags are reset. currentAnchor must
        // be replaced before the play, share and join steps, because checkRoom and joinImRoom read
        // its room id.
        stopLive();
        // 重置参数
        showNewPeopleGift = false;
        isAutoCheckIn = false;
        enterTime = System.currentTimeMillis();
        coverShown = true;
        pendingRefresh = false;
        loopRetryCount = 0;
        pageMode = 1;
        // Passes 16 to the room state machine on every room switch.
        RoomStateMachine.INSTANCE.setSourceUnfiltered(16);
        currentAnchor = newAnchor; //更新主播信息

        // 重置播放以及相关
        playHelper.changeRoom(newAnchor);
        playHelper.checkCachedPullAddress();
        shareHelper.setAnchorInfo(currentAnchor); //替换主播信息
        // 重新登录
        checkLoginAndJoin();
    }


    private void attachRootView(View root) {
        // The play state is reset before every move of the room layout. A layout still held by
        // another page is left there, and only a layout with no parent is added here.
        onPlayStateChanged(false);
        FrameLayout frameLayout = root.findViewById(R.id.livePager_frameLayout);
        if (frameLayout.getChildCount() > 0) {
            frameLayout.removeAllViews();
        }
        if (liveRootView.getParent() != null) {
            NSLogUtils.INSTANCE.w("resetPageItem--liveRootView已被占用");
        } else {
            frameLayout.addView(liveRootView);
        }
    }

    //endregion

    public void openWebview(String url, int fromSource) {
        try {
            Intent intent = new Intent();
            intent.setClass(this, WebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("source", fromSource);
            // The current room id goes with the page URL and the source value passed in.
            intent.putExtra("roomId", currentAnchor.getRoomId());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // view
    protected VideoView videoView;

    public void setFullScreen(boolean isFull) {
        // 改变大小
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        if (isFull) {
            if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                return;
            }
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.addRule(RelativeLayout.BELOW, 0);
        } else {
            if (screenWidth <= 0) { //防止不确定的情况，screenWidth小于0
                Pair<Integer, Integer> windowWidth = ScreenResolution.getScreenSize(this);
                screenWidth = windowWidth.first;
                screenHeight = windowWidth.second;
            }
            if (layoutParams.height == screenWidth * 3 / 4) {
                return;
            }
            layoutParams.height = screenWidth * 3 / 4;
            layoutParams.addRule(RelativeLayout.BELOW, R.id.live_topLayout);
        }
        NSLogUtils.INSTANCE.iTag("NSLogZeGo", "视频区全屏显示？", isFull);
        videoView.setLayoutParams(layoutParams);
        videoView.adjustWaterMark(isFull);
        topBgView.setVisibility(isFull ? View.VISIBLE : View.GONE);
        bottomBgView.setVisibility(isFull ? View.VISIBLE : View.GONE);
    }

    // 上下滑蒙层
    public void setMaskVisible(boolean isShow) {
        // The mask is inflated from its ViewStub only when it is first shown while the stored flag
        // is still true. Both the mask and its close button store false when tapped.
        if (maskLayout == null) {
            if (!isShow) {
                return;
            }
            if (!SharePreferenceBaseInfoUtils.getBooleanWithDefault(this, "showLivePagerMask", true)) {
                return;
            }
            View inflate = ((ViewStub) findRoomView(R.id.viewStub_live_mask)).inflate();
            maskLayout = inflate.findViewById(R.id.live_mask_layout);
            ImageView closeBtn = inflate.findViewById(R.id.close_mask);
            maskTipsView = inflate.findViewById(R.id.live_mask_tips);
            maskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePreferenceBaseInfoUtils.putBoolean(LiveBaseActivity.this, "showLivePagerMask", false);
                    maskLayout.setVisibility(View.GONE);
                    stopMaskAnimation();
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePreferenceBaseInfoUtils.putBoolean(LiveBaseActivity.this, "showLivePagerMask", false);
                    maskLayout.setVisibility(View.GONE);
                    stopMaskAnimation();
                }
            });
            // 启动SVGA动画
            SVGAParser parser = SVGAParser.Companion.shareParser();
            // Decodes the guide animation from assets asynchronously and starts it once decoding
            // is complete. A failure is only logged.
            parser.decodeFromAssets("live_mask_tips.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    NSLogUtils.INSTANCE.i("加载上下滑引导svga成功，开始播放");
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    maskTipsView.setImageDrawable(drawable);
                    maskTipsView.startAnimation();
                }

                @Override
                public void onError() {
                    NSLogUtils.INSTANCE.e("加载上下滑引导svga失败");
                }
            });

            // 设置关闭按钮偏移量
            int statusBarHeight = BarUtils.getStatusBarHeight();
            // The close button is placed below the status bar with a 5 dp gap and 10 dp from the
            // right edge.
            FrameLayout.LayoutParams buttonParam = (FrameLayout.LayoutParams) closeBtn.getLayoutParams();
            buttonParam.setMargins(0, statusBarHeight + YUnitUtil.dipToPx(this, 5), YUnitUtil.dipToPx(this, 10), 0);
        }
        if (isShow) {
            if (!SharePreferenceBaseInfoUtils.getBooleanWithDefault(this, "showLivePagerMask", true)) {
                return;
            }
            maskLayout.setVisibility(View.VISIBLE);
        } else {
            maskLayout.setVisibility(View.GONE);
            stopMaskAnimation();
        }
        // Every call that gets this far stores false. Later show calls then return at the flag
        // check, so the mask shows at most once.
        SharePreferenceBaseInfoUtils.putBoolean(this, "showLivePagerMask", false);
    }

    public void startTimerService(String action) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService", action);
        // The service is started with the action given and with TAG.
        TimerUpdateService.startWithExtra(this, action, TAG);
    }

    public abstract void onCustomMessage(int what, Message msg);

    /**
     * The result is cast to whatever type the caller expects. Before the room layout exists, or
     * with paging off, the activity's content view is searched instead.
     */
    public <T extends View> T findRoomView(@IdRes int id) {
        if (null == liveRootView) {
            return findViewById(id);
        }
        return liveRootView.findViewById(id);
    }

    private void handleRoomCheckResult(String jsonData) {
        try {
            JSONObject obj = new JSONObject(jsonData);
            // optBoolean gives false when "flag" is missing, so only a true flag shows the kick
            // dialog. Malformed JSON still joins the room, while any other exception is only
            // logged.
            boolean flag = obj.optBoolean("flag");
            if (flag) {
                showKickoutDialog();
            } else {
                joinImRoom();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            joinImRoom();
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogSocket", "analyzeRoomResult", e.getMessage());
        }
    }

    public void leaveRoom(String roomId) {
        // Leaves the room through the socket only. Playback is stopped separately.
        SocketManager.getInstance().exitRoom(roomId);
    }

    public abstract void onUserInfoReceived();

    public abstract void onCarUpdated();

    public abstract void onLoginChanged();

    private class GetUserInfoResultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The user-info action name comes from Utils for the context given, while the car
            // update uses a fixed action.
            if (Utils.getUserInfoSucceedAction(context).equals(intent.getAction())) {
                NSLogUtils.INSTANCE.i("GetUserInfoResultBroadcastReceiver==SUCCEED");
                onUserInfoReceived();
            } else if ("com.cn.show.update.car.succeed".equals(intent.getAction())) {
                onCarUpdated();
            }
        }
    }
}
