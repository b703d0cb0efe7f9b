/*
 * Shows a vertically paged, full-screen feed of short videos, starting from the list, position and
 * page number passed in the launching intent. The adapter binds one player and one pendant view
 * per item. The layout manager's page callbacks drive onPageChanged, which switches playback and
 * schedules delayed messages on TimeHandler. Those messages ask SmallVideoModel to report a watch
 * or query like status, and the model's listener callbacks update the pendant of whatever page is
 * current. Reaching the last page fetches the next server page and appends it. Leaving returns the
 * possibly grown list and page number to the caller.
 */
package com.cn.melritia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.RequestDomainConfig;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.LiveLinearLayoutManager;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.SmallVideoVo;
import com.cn.melritia.helper.CommonShareHelper;
import com.cn.melritia.http.Api;
import com.cn.melritia.http.RequestParamsConvertKt;
import com.cn.melritia.http.ResponsePage;
import com.cn.melritia.http.RxHelper;
import com.cn.melritia.http.RxObserver;
import com.cn.melritia.model.SmallVideoModel;
import com.cn.melritia.util.FoldingScreenUtils;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.ScreenUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.StatusThemeUtils;
import com.cn.melritia.widget.SmallVideoPendantView;
import com.cn.melritia.zego.widget.ZGMediaPlayerView;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.rxbus.Subscribe;
import com.cn.bravatix.rxbus.ThreadMode;
import com.cn.garvelio.entity.ShareInfo;
import com.trello.rxlifecycle2.kotlin.RxlifecycleKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SmallVideoActivity extends YActivity implements SmallVideoModel.OnSmallVideoListener {
    private static final String TAG = SmallVideoActivity.class.getSimpleName();
    /**
     * Backing list for the adapter and the source for every position lookup; it is replaced by the
     * intent's "dataList" when present and handed back in finishWithResult.
     */
    private List<SmallVideoVo> videoList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Index of the page that is playing; onPageChanged ignores a selection equal to it, and the
     * model callbacks use it to check that a result still belongs to the visible video.
     */
    private int currentPosition = 0;
    /**
     * convert starts the player only for the holder at this index while currentPosition still
     * equals it, so the first page plays without a page-selected event.
     */
    private int initialPosition = 0;
    private RecyclerViewAdapter<SmallVideoVo> adapter;

    /**
     * onResume acts only after a real pause, so the first resume after onCreate does not touch the
     * player.
     */
    private boolean paused = false;
    /**
     * Set when the pendant is tapped, which stops the player; a stopped player needs start rather
     * than resume, so onResume picks start and then clears the flag.
     */
    private boolean resumeRestart = false;
    private ZGMediaPlayerView playerView;
    private SmallVideoModel model;
    public TimeHandler timeHandler;
    private CommonShareHelper shareHelper;

    /**
     * When the stored login flag is false, this also opens login for result, so callers simply
     * skip their action.
     */
    private boolean isLoggedIn() {
        if (!SharedPreferencesUtils.getInstance(this).isIfUserLogin()) {
            gotoLogin();
            return false;
        }
        return true;
    }

    public void loadMore() {
        NSLogUtils.INSTANCE.iTag("NSLogZeGo", "小视频--加载更多");
    }

    /**
     * Called on a tap on the video and likes the item at currentPosition through the same model
     * call as the like button.
     */
    public void likeCurrentVideo() {
        if (isLoggedIn()) {
            model.fetchVideoNum(videoList.get(currentPosition).getId());
        }
    }

    /**
     * Page number sent to fetchSmallVideos; it only advances when a fetch returns a non-empty
     * list, so an empty result requests the same page again the next time the last item is
     * reached.
     */
    public int page = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the share helper receive results from the share screens it opened.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.jj.shows.R.id.back) {
            finishWithResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cn.melritia.R.layout.activity_small_video);
        long t1 = System.currentTimeMillis();
        registerActivity();
        shareHelper = new CommonShareHelper(this);
        RxBus.getDefault().register(this);
        // initTitleBar must run here because it creates recyclerView and adapter, which the next
        // lines use; timeHandler likewise has to exist before the two schedule calls below.
        initTitleBar();
        initialPosition = getIntent().getIntExtra("position", 0);
        page = getIntent().getIntExtra("page", 0);

        ArrayList<SmallVideoVo> list = getIntent().getParcelableArrayListExtra("dataList");
        if (list != null) {
            videoList = list;
        }
        adapter.dataChange(videoList);
        // Setting currentPosition before binding lets convert start the first video; the later
        // onInitComplete call then returns early in onPageChanged because the positions match.
        recyclerView.scrollToPosition(currentPosition = initialPosition);
        timeHandler = new TimeHandler(this);
        model = new SmallVideoModel(this, this);

        // The first page gets the same delayed watch report and like-status query that scrolled-to
        // pages get.
        scheduleWatchTimer(initialPosition);
        scheduleLikeTimer(initialPosition);

        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - t1);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("dataList", (ArrayList<? extends Parcelable>) videoList);
        intent.putExtra("page", page);
        // The caller receives the list, including pages loaded here, with result code 0.
        setResult(0, intent);
        exitActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.release();
        }
        if (timeHandler != null) {
            // Clearing the pending 101/102 messages and all callbacks stops delayed reports from
            // reaching the model after the screen is gone.
            timeHandler.removeMessages(101);
            timeHandler.removeMessages(102);
            timeHandler.removeCallbacksAndMessages(null);
        }
        RxBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the data before the key is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (playerView != null) {
            NSLogUtils.INSTANCE.iTag("NSLogZeGo", "小视频--暂停");
            playerView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            if (playerView != null) {
                if (resumeRestart) {
                    NSLogUtils.INSTANCE.iTag("NSLogZeGo", "小视频--重新开始");
                    playerView.start();
                } else {
                    NSLogUtils.INSTANCE.iTag("NSLogZeGo", "小视频--继续");
                    playerView.resume();
                }
            }
        }
        resumeRestart = false;
    }

    /**
     * Runs on the main thread for RxBus code 1006; the pendant gets false when the current anchor
     * is in the app-wide cache and true otherwise, the same value onFollowed passes after adding
     * an anchor.
     */
    @Subscribe(code = 1006, threadMode = ThreadMode.MAIN)
    @SuppressLint("改变对当前主播的关注状态")
    public void upAnchorAttentionState() {
        String userId = videoList.get(currentPosition).getUserId();
        setFollowState(!MelritiaApplication.getInstance().stringCache.containsKey(userId));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        StatusThemeUtils.INSTANCE.applyStatusTheme(this);
        recyclerView = (RecyclerView) findViewById(com.jj.shows.R.id.recyclerView);
        LiveLinearLayoutManager linearLayoutManager = new LiveLinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        linearLayoutManager.setOnViewPagerListener(new LiveLinearLayoutManager.OnViewPagerListener() {
            @Override
            public void onPageSelected(View rootView, int test, boolean last) {
                // On the last page the next server page is requested, bound to this activity's
                // lifecycle; only a non-empty result is appended and advances page.
                if (last) {
                    //滑动到最后一个
                    RxlifecycleKt.bindToLifecycle(Api.Companion.getVideoService().fetchSmallVideos(RequestParamsConvertKt.defaultPageRequestMultipleParams(page)), SmallVideoActivity.this).compose(RxHelper.INSTANCE.handlePageResult()).subscribe(new RxObserver(new Function1<ResponsePage<SmallVideoVo>, Unit>() {
                        @Override
                        public Unit invoke(ResponsePage<SmallVideoVo> page1) {

                            if (page1.getList() != null && page1.getList().size() > 0) {
                                page++;
                                adapter.mData.addAll(page1.getList());
                                adapter.dataChange(videoList);
                            }
                            return null;
                        }
                    }));
                }
                // Playback switches whether or not a fetch was started.
                onPageChanged(rootView, test);
            }

            @Override
            public void onPageRelease(View rootView, int test, boolean islast) {
                NSLogUtils.INSTANCE.iTag("NSLogZeGo", "小视频--释放上一个播放器");
                // The page scrolled away from has its own player released, and onPageChanged
                // separately releases the field's player.
                ZGMediaPlayerView playerView = (ZGMediaPlayerView) rootView.findViewById(com.cn.melritia.R.id.smallVideo_playerView);
                if (playerView != null) {
                    playerView.release();
                }
            }

            @Override
            public void onInitComplete(View rootView, int position) {
                // The first laid-out page goes through the same path as a swipe.
                onPageChanged(rootView, position);
            }


        });
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RecyclerViewAdapter<SmallVideoVo>(this, com.cn.melritia.R.layout.rv_item_video_list, videoList) {
            @Override
            public void convert(RecyclerViewHolder holder, final SmallVideoVo video) {
                ZGMediaPlayerView playerView = (ZGMediaPlayerView) holder.getView(com.cn.melritia.R.id.smallVideo_playerView);
                adaptPlayerLayout(playerView);
                playerView.setOnVideoTapEventCallBack(new ZGMediaPlayerView.OnVideoTapEventCallBack() {
                    @Override
                    public void onVideoTap() {
                        likeCurrentVideo();
                    }
                });
                playerView.setUrl(video.getPlayUrl());
                // After any swipe currentPosition differs from initialPosition, so rebinding items
                // never starts a player here; onPageChanged starts them instead.
                if (holder.getAdapterPosition() == initialPosition && currentPosition == initialPosition) {
                    playerView.start();
                    SmallVideoActivity.this.playerView = playerView;
                }
                ImageLoaderUtilsKt.setImageUrl(playerView.coverView, video.getCoverUrl());
                bindPendant(holder, video);
            }
        };
        recyclerView.setAdapter(adapter);
    }


    public void gotoLogin() {
        GotoActivityUtil.startLoginForResult(this, 0);
    }

    /**
     * 设置点赞的定时器
     */
    private void scheduleLikeTimer(int position) {
        // what 102 is routed by TimeHandler to reportVideoPlay; arg1 keeps the position that was
        // current when scheduled.
        Message msg = new Message();
        msg.what = 102;
        msg.arg1 = position;
        // After the 1000 ms delay, the like status is queried for a page the user stayed on.
        timeHandler.sendMessageDelayed(msg, 1000);//一秒后查询点赞状态
    }


    /**
     * 设置观看举报的定时器
     */
    private void scheduleWatchTimer(int position) {
        // what 101 is routed to reportVideoWatch after the same 1000 ms delay.
        Message msg = new Message();
        msg.what = 101;
        msg.arg1 = position;
        timeHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * 向服务器汇报观看视频
     */
    private void reportVideoWatch(int position) {
        model.reportVideo(videoList.get(position));
    }

    /**
     * 向服务器汇报查询点赞
     */
    private void reportVideoPlay(int position) {
        model.queryVideoStatus(videoList.get(position));
    }

    /**
     * 设置关注或取消
     */
    private void setFollowState(boolean isFollowed) {
        // Finds the current page's view through the layout manager, so the page must be attached;
        // the model callbacks that use this lookup wrap it in try/catch.
        final SmallVideoPendantView pendantView = (SmallVideoPendantView) recyclerView.getLayoutManager().findViewByPosition(currentPosition).findViewById(com.cn.melritia.R.id.smallVideo_pendant);
        pendantView.setFollowed(isFollowed);
    }

    @Override
    public void onFollowed(String videoId, String anchorId) {
        try {
            // A reply is applied only if it matches the video still on screen, because the user
            // may have swiped before it arrived.
            if (videoId.equals(videoList.get(currentPosition).getId())) {
                // An anchor already in the cache is skipped, so repeated follow replies do not
                // raise the total follow count twice.
                if (!MelritiaApplication.getInstance().stringCache.containsKey(anchorId)) {
                    setFollowState(false);
                    MelritiaApplication.getInstance().stringCache.put(anchorId, anchorId);  //关注后添加至对应主播的关注集合中
                    MelritiaApplication.getInstance().updateAttentionCount(true); //同时修改总关注数
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNumLoaded(String videoId, int num) {
        try {
            if (videoId.equals(videoList.get(currentPosition).getId())) {
                final SmallVideoPendantView pendantView = (SmallVideoPendantView) recyclerView.getLayoutManager().findViewByPosition(currentPosition).findViewById(com.cn.melritia.R.id.smallVideo_pendant);
                // A successful like marks the pendant liked and stores the new count in the list
                // item, so it returns to the caller with the list.
                pendantView.setLikeStatus(true);
                pendantView.setLikeCount(num);
                videoList.get(currentPosition).setZanCount(num);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusLoaded(String videoId, int status) {
        try {
            NSLogUtils.INSTANCE.iTag("NSLogZeGo", "小视频点赞", videoId, currentPosition, videoList.get(currentPosition).getId());
            if (videoId.equals(videoList.get(currentPosition).getId())) {
                final SmallVideoPendantView pendantView = (SmallVideoPendantView) recyclerView.getLayoutManager().findViewByPosition(currentPosition).findViewById(com.cn.melritia.R.id.smallVideo_pendant);
                // Status 0 means not liked; any other value shows as liked.
                pendantView.setLikeStatus(status == 0 ? false : true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String message) {
        showMsgToast(message);
    }


    /**
     * Stops the previous player, starts the one in rootView, records the position, and restarts
     * the report timers for the new page.
     */
    private void onPageChanged(View rootView, int test) {
        if (currentPosition == test) {
            return;
        }
        NSLogUtils.INSTANCE.iTag("NSLogZeGo", "小视频滚动结束---播放位置：", test);
        if (playerView != null) {
            playerView.release();
        }
        ZGMediaPlayerView playerView1 = (ZGMediaPlayerView) rootView.findViewById(com.cn.melritia.R.id.smallVideo_playerView);
        playerView1.start();
        playerView = playerView1;
        currentPosition = test;
        // When the last loaded item becomes current, loadMore runs, and at present it only writes
        // a log line.
        if (videoList.size() - 1 == currentPosition) {
            loadMore();
        }
        // Pending timers of the previous page are cancelled, so only a page that stays current for
        // a full second is reported; swiping from 3 to 4 within 500 ms drops 3's messages and
        // reports 4 at its own +1000 ms.
        timeHandler.removeMessages(101);
        timeHandler.removeMessages(102);
        //定时向服务器报告播放开始
        scheduleWatchTimer(test);
        scheduleLikeTimer(test);
    }


    /**
     * 适配部分特殊手机 屏幕比例
     */
    public ZGMediaPlayerView adaptPlayerLayout(ZGMediaPlayerView playerView) {
        // On these large screens the player is centred at a 9:16 size from screen height; a height
        // of 2400 gives a width of 2400 * 9 / 16 = 1350.
        if (FoldingScreenUtils.isOppoLargeScreen(MelritiaApplication.getInstance())) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            int h = ScreenUtils.getScreenHeight();
            layoutParams.width = h * 9 / 16;
            layoutParams.height = h;
            playerView.setLayoutParams(layoutParams);
        }
        return playerView;
    }

    /**
     * Wires the pendant's buttons for one bound item; like, follow and share first require login.
     */
    private void bindPendant(final RecyclerViewHolder holder, final SmallVideoVo video) {
        final SmallVideoPendantView pendantView = (SmallVideoPendantView) holder.getView(com.cn.melritia.R.id.smallVideo_pendant);
        pendantView.setSmallVideoPendantCallBack(new SmallVideoPendantView.SmallVideoPendantCallBack() {
            @Override
            public void onLikeClick(String videoId) {
                if (isLoggedIn()) {
                    model.fetchVideoNum(videoId);
                }
            }

            @Override
            public void onFollowClick(String videoId) {
                if (isLoggedIn()) {
                    // Uses the bound item's id and user id rather than the callback argument.
                    model.followUser(video.getId(), video.getUserId());
                }
            }

            @Override
            public void onShareClick(SmallVideoVo video) {
                if (isLoggedIn()) {
                    shareVideo(video);
                }
            }

            @Override
            public void onPendantClick() {
                // Tapping the pendant stops playback and marks that the video must restart from
                // the beginning when the screen resumes.
                resumeRestart = true;
                if (playerView != null) {
                    playerView.stop();
                }
            }

        });
        pendantView.setVideo(video);
    }

    private void shareVideo(SmallVideoVo video) {

        ShareInfo shareInfo = new ShareInfo();
        // The share points to the download page on the configured www2 domain, with the item's
        // cover and nickname.
        shareInfo.targetUrl = RequestDomainConfig.getInstance().www2Url + "/publicPage/download_page.jsp";
        shareInfo.imageUrl = video.getCoverUrl();
        shareInfo.title = video.getNickName();
        shareInfo.description = "" + "与" + getString(com.cn.melritia.R.string.app_name) + "快快来约起~~";

        shareHelper.share(shareInfo);
    }

    /**
     * Static, holding only a weak reference, so delayed messages do not keep a finished activity
     * alive; a message arriving after the activity is collected is dropped.
     */
    public static class TimeHandler extends Handler {
        WeakReference<SmallVideoActivity> activityWeakReference;

        public TimeHandler(SmallVideoActivity smallVideoActivity) {
            activityWeakReference = new WeakReference<SmallVideoActivity>(smallVideoActivity);
        }

        @Override
        public void handleMessage(Message msg) {

            SmallVideoActivity smallVideoActivity = activityWeakReference.get();
            if (smallVideoActivity == null) {
                return;
            }

            int what = msg.what;
            // Messages with any other code are ignored.
            switch (what) {
                case 101:
                    smallVideoActivity.reportVideoWatch(msg.arg1);
                    break;
                case 102:
                    smallVideoActivity.reportVideoPlay(msg.arg1);
                    break;
            }
        }
    }
}
