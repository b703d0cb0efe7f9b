/*
 * Base screen for a live room: it fills anchorInfo from launch extras and any push payload, starts
 * an ijk player, then reuses cached pull-stream addresses or fetches new ones and plays playUrl.
 * Player callbacks and the TimeHandler form a recovery loop: a long buffering stall skips frames,
 * an error or a stall that continues moves to the next pull domain, and failed requests fetch the
 * list again. Login runs through imManager, and dialogs and broadcast receivers lead to
 * onLoginSucceed, which connects the socket; checkRoom checks for a ban before joining. Stall
 * counts and load times are reported periodically, and subclasses supply UI hooks and extra
 * handler messages.
 */
package com.cn.melritia.activity.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.RequestDomainConfig;
import com.cn.melritia.activity.RegisterActivity;
import com.cn.melritia.activity.RetrievePasswordActivity;
import com.cn.melritia.activity.WBShareActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.broadcast.ConnectionChangeReceiver;
import com.cn.melritia.broadcast.LoginStateBroadcastReceiver;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.dialog.DialogExtLogin;
import com.cn.melritia.dialog.DialogIMConnectFail;
import com.cn.melritia.dialog.DialogKickoutRoom;
import com.cn.melritia.dialog.DialogLogin;
import com.cn.melritia.dialog.DialogWXInstallTip;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.Constants;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.LivePullVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.VideoNodeInfo;
import com.cn.melritia.entity.VideoReportVo;
import com.cn.melritia.helper.StatisticsHelper;
import com.cn.melritia.listener.ShowLoginDialogCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.MelriTiaManager2IM;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.manager.listener.OnLoginManagerListener;
import com.cn.melritia.model.LiveModel;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.network.NetworkUtil;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.socialmsg.ExtLoginMsg;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.ActivityManage;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.LoginUtils;
import com.cn.melritia.util.NetworkReportUtil;
import com.cn.melritia.util.SharePreferenceBaseInfoUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.TextViewUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.media.IjkConfig;
import com.cn.melritia.widget.media.IjkPlayView;
import com.cn.melritia.widget.room.VideoView;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.garvelio.SDKShare;
import com.cn.garvelio.broadcast.ExtLoginBroadcast;
import com.cn.garvelio.dialog.SDKShareDialog;
import com.cn.garvelio.entity.SDKShareChannel;
import com.cn.garvelio.entity.ShareInfo;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public abstract class LiveTvBaseActivity extends YFragmentActivity implements ShowLoginDialogCallback {
    /**
     * Also used as the OkHttp cancel tag in onDestroy and passed to openMainActivity.
     */
    public static final String TAG = LiveTvBaseActivity.class.getSimpleName();
    /**
     * Pull-stream candidates in server order; switchPullDomain walks it forward by finding each
     * entry's domain inside playUrl, and onPlaybackCompleted restarts from entry 0.
     */
    public List<LivePullVo> pullList = new ArrayList<>();
    public Anchorinfo anchorInfo;
    /**
     * Number of buffering starts since the last video report; reportVideoStats resets it to 0
     * after sending, or when it drops a first-load report.
     */
    public int stuckCount;
    /**
     * Milliseconds spent stalled, summed in onBufferingEnd; if a report fires mid-stall while this
     * is still 0, reportVideoStats fills it from bufferStartTime.
     */
    public long stuckTime;
    public IjkPlayView playView;
    public TimeHandler timeHandler;
    /**
     * Stays 0 until the first onPrepared, so it also serves as the "first load finished" flag
     * checked by the error and prepared listeners.
     */
    public long videoLoadDuration = 0;
    public VideoView videoView;
    ExtLoginBroadcast extLoginBroadcast;
    /**
     * The address every playVideo call actually opens; callers set it before calling, and an empty
     * value shows the load-fail view instead.
     */
    public String playUrl = "";
    public boolean autoPlay = true;
    public LiveModel liveModel;
    public long roomCheckTime;
    public long videoLoadStartTime = 0;
    public int sourceType = 1;
    public int screenWidth, screenHeight;
    public long createTime = 0;
    public long pullRequestStartTime = 0;
    public long pullRequestDuration = 0;
    private List<SDKShareChannel> shareChannels;
    private DialogExtLogin extLoginDialog;
    private DialogLogin loginDialog;
    private DialogIMConnectFail imConnectFailDialog;
    private SDKShare sdkShare;
    private ExtLoginMsg extLoginMsg;
    private boolean networkConnected = true;
    private boolean exitRequested;
    /**
     * Created in onCreate; the login calls and the room joins all go through this manager.
     */
    public MelriTiaManager2IM imManager;
    private LoginStateBroadcastReceiver loginStateReceiver;
    private ConnectionChangeReceiver connectionChangeReceiver;
    /**
     * Channel of the latest shareLive call, 1 by default; both share-success paths report it.
     */
    private int shareChannel = 1;
    public int shareSource = 0;
    private OrderCallBackReceiver orderCallBackReceiver;
    private GetUserInfoResultBroadcastReceiver userInfoResultReceiver;
    /**
     * Receives the share-success action registered through registerAppReceiver and reports the
     * channel and source stored by the latest shareLive call.
     */
    private BroadcastReceiver shareSucceedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            if ("com.cn.share.wx.succeed".equals(intent.getAction())) {
                YLogUtil.logD("分享成功");
                onShareFinished(shareChannel, shareSource);
            }

        }
    };
    private long bufferStartTime;
    private long bufferEndTime;
    /**
     * Time of the last default forgery login retried from onForgeryLoginFail; 0 lets the first
     * retry through, and after that retries are more than 10 s apart.
     */
    private long lastForgeryLoginTime;
    /**
     * Set at the first onPrepared; onBufferingStart uses it to tell a buffering event within 80 ms
     * of preparing apart from a real stall.
     */
    private long preparedTime = 0;
    /**
     * Keeps a failed first load from being reported more than once, since the error listener can
     * fire repeatedly before any prepare.
     */
    private boolean nodeReported = false;
    //加载视频过程出现的次数
    private int bufferCount = 0;
    /**
     * Cleared when a domain switch starts and set again only when playVideo opens a non-empty
     * playUrl, so repeated error or stall messages cannot chain switches while nothing plays.
     */
    public boolean canSwitchPullUrl = true;
    /**
     * Guards releaseIjkPlayer so the player is stopped, released and profile-ended at most once,
     * even if exitRoom runs twice.
     */
    private boolean ijkReleased = false;
    public boolean loginInProgress = false;
    private int loginRetryCount = 0;
    public boolean needRefresh = false;
    public boolean pullRequesting = false;

    /**
     * Called together with onUserInfoUpdated when the user-info broadcast arrives.
     */
    public abstract void onUserInfoRefreshed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_activity_live);
        afterSetContentView();

        timeHandler = new TimeHandler(this);
        createTime = System.currentTimeMillis();
        anchorInfo = new Anchorinfo();
        // Launch extras fill anchorInfo first; handleXGPushContent below may overwrite any of
        // these fields from a push payload.
        anchorInfo.setRoomId(getIntent().getStringExtra("roomId"));
        anchorInfo.setUserId(getIntent().getStringExtra("userId"));
        anchorInfo.setNickName(getIntent().getStringExtra("nickname"));
        anchorInfo.setIcon(getIntent().getStringExtra("avatar"));
        anchorInfo.setUserLevel(getIntent().getStringExtra("userLevel"));
        anchorInfo.setAnchorLevel(getIntent().getStringExtra("anchorLevel"));
        anchorInfo.setAnchorType(getIntent().getIntExtra("anchorType", 0));
        isNewPeopleGift = getIntent().getBooleanExtra("newPeopleGift", false);

        // 取得屏幕的宽和高
        Pair<Integer, Integer> wh = ScreenResolution.getResolution(this);
        // Screen size must be known before initVideoPlayer, which sizes the video area from
        // screenWidth.
        screenWidth = wh.first;
        screenHeight = wh.second;

        // Runs before initVideoPlayer because that step copies anchorInfo's room id into
        // IjkConfig, so a room id taken from the push must already be in place.
        handleXGPushContent();

        // 视频初始化
        initVideoPlayer();
        initExtLoginMsg();
        initImManager();

        registerShareReceiver();
        registerNetworkReceiver();
        registerLoginStateReceiver();
        registerExtLoginReceiver();
        registerOrderReceiver();
        registerUserInfoReceiver();

        MobclickAgent.onEvent(this, "LiveActivity_open");
        // Fires only on an app first launch while the stored firstOpenRoom flag is still true (its
        // default); the flag is then stored as false, so this event is not sent again afterwards.
        if ((MelritiaApplication.getInstance()).firstLaunch && SharePreferenceBaseInfoUtils.getBooleanWithDefault(this,
                "firstOpenRoom", true)) {
            SharePreferenceBaseInfoUtils.putBoolean(this, "firstOpenRoom", false);
            MobclickAgent.onEvent(this, "LiveActivity_open_first");
        }

        StatisticsHelper.INSTANCE.submitMainDuration(anchorInfo.getRoomId());

        if (com.cn.melritia.util.Utils.isTrueFlag()) {
            com.cn.melritia.util.Utils.sendStatisticsBroadcast(this, 14, 0L, anchorInfo.getRoomId());
        }
        YLogUtil.logE(TAG, "初始化时间", System.currentTimeMillis() - createTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with XGPushManager.onActivityStarted in handleXGPushContent.
        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All teardown steps share one try block, so an exception in an early step such as
        // videoView.release skips every later cancel and unregister call.
        try {
            // Requests made with TAG or this activity as tag, such as the pull-stream and
            // room-check calls, are cancelled so their callbacks do not reach a destroyed screen.
            OkHttpUtils.getInstance().cancelTag(TAG);
            OkHttpUtils.getInstance().cancelTag(this);
            videoView.release();
            // 取消丢包定时
            timeHandler.removeMessages(1);
            timeHandler.removeMessages(2);
            timeHandler.removeMessages(3);
            // Clears all remaining delayed messages, including the 60 s report cycle (666) and any
            // subclass messages, so the TimeHandler stops calling back.
            timeHandler.removeCallbacksAndMessages(null);
            if (sdkShare != null) {
                sdkShare.releaseShare();
            }
            unregisterShareReceiver();
            unregisterNetworkReceiver();
            unregisterLoginStateReceiver();
            unregisterExtLoginReceiver();
            unregisterOrderReceiver();
            unregisterUserInfoReceiver();
            // Leaves the room on the shared SocketManager.
            disconnectRoomSocket(anchorInfo.getRoomId());
            TextViewUtils.clear();
            if (null != extLoginDialog) {
                extLoginDialog.cancel();
            }
            if (null != loginDialog) {
                loginDialog.cancel();
            }
            if (null != imConnectFailDialog) {
                imConnectFailDialog.cancel();
            }
            StatisticsHelper.INSTANCE.submitLiveDuration(anchorInfo.getRoomId());

            MobclickAgent.onEvent(this, "LiveActivity_exit");
            YLogUtil.logE("进入房间时间", createTime, "开始加载视频时间", videoLoadStartTime, "开始请求视频接口时间", pullRequestStartTime);
            YLogUtil.logE("加载视频时长", videoLoadDuration, "接口请求时长", pullRequestDuration, "房间停留时长",
                    System.currentTimeMillis() - createTime);
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    @Override
    protected void exitRoom() {
        super.exitRoom();
        exitRequested = true;

        // Releases the player here rather than waiting for onDestroy; the ijkReleased guard makes
        // a later second call return at once.
        releaseIjkPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void releaseIjkPlayer() {
        if (ijkReleased) {
            YLogUtil.logE("已释放ijk，无需再释放");
            return;
        }
        playView.stopPlayback();
        playView.release(true);
        playView.destroyView();
        // Ends the native profiling that initVideoPlayer started with native_profileBegin.
        IjkMediaPlayer.native_profileEnd();
        ijkReleased = true;
    }

    private void initVideoPlayer() {
        // Native libraries are loaded once per process before any IjkPlayView is used;
        // native_profileBegin is paired with native_profileEnd in releaseIjkPlayer.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        IjkConfig.roomId = anchorInfo.getRoomId();
        // The video area is full width with a 4:3 height placed below the top bar; for example, a
        // 1080-pixel-wide screen gives 1080 * 3 / 4 = 810 pixels.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                screenWidth * 3 / 4);
        lp.addRule(RelativeLayout.BELOW, R.id.live_topLayout_bg);
        RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.live_videoLayout);
        videoLayout.setLayoutParams(lp);

        videoView = (VideoView) findViewById(R.id.live_videoView);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVideoClick();
            }
        });
        videoView.init();
        // playView is read only after videoView.init, and all the player listeners below are
        // attached to it.
        playView = videoView.getPlayView();
        playView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                YLogUtil.logE("video==OnCompletion==", iMediaPlayer.getDuration());
                // At the end of the stream, playback restarts from the first known pull entry or
                // from a fresh address request.
                onPlaybackCompleted();
            }
        });

        playView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                YLogUtil.logE(playUrl, "video==OnError==", iMediaPlayer.getDuration(), "==what==", what, "==extra==",
                        extra);
                // A failure before the first successful prepare is reported once, with load state
                // 0.
                if (videoLoadDuration == 0 && !nodeReported) {
                    YLogUtil.logE("video==OnError==", "播放失败，提交节点信息");
                    nodeReported = true;
                    submitPlayNode(0);
                }
                // Any pending switch is replaced by one due 2.5 s from now, so a burst of errors
                // leads to a single switchPullDomain call.
                timeHandler.removeMessages(2);
                timeHandler.sendMessageDelayed(timeHandler.obtainMessage(2), 2500);
                return false;
            }
        });
        playView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                videoView.hideLoading();
                // Only the first prepare measures load time and sends the first-load statistics;
                // later prepares after a domain switch skip this block.
                if (videoLoadDuration == 0) {
                    videoLoadDuration = System.currentTimeMillis() - videoLoadStartTime;
                    preparedTime = System.currentTimeMillis();
                    com.cn.melritia.util.Utils.sendStatisticsBroadcast(LiveTvBaseActivity.this, 6,
                            System.currentTimeMillis() - createTime, anchorInfo.getRoomId());
                    MobclickAgent.onEvent(LiveTvBaseActivity.this, "first_load_video_succeed");
                    YLogUtil.logE("video==OnPrepared==", "播放成功，提交节点信息", videoLoadDuration);
                    submitPlayNode(1);
                    ///首次加载视频上报
                    timeHandler.removeMessages(667);
                    // Message 667 sends a first-load video report 1 s later through
                    // reportVideoStats(false).
                    timeHandler.sendEmptyMessageDelayed(667, 1000);
                }
                if (timeHandler != null) {
                    // The stream has recovered, so a scheduled domain switch is cancelled.
                    timeHandler.removeMessages(2);
                }
                setLoadingState(false);
            }
        });
        playView.setOnBufferVideoListener(new IjkPlayView.OnBufferVideoListener() {
            @Override
            public void onLoadStart() {
                videoView.showLoading();
            }

            @Override
            public void onLoadStall() {
                videoView.showLoading();
            }

            @Override
            public void onBufferingStart() {
                // Milliseconds since the first prepare; preparedTime stays 0 until then, so before
                // any prepare this equals the current time and the loading check below does not
                // pass.
                long tempTime = System.currentTimeMillis() - preparedTime;
                YLogUtil.logE("bufferingStart", tempTime);
                // Only the very first buffering event within 80 ms of preparing shows the loading
                // view; for example, 50 ms after prepare with bufferCount 0 shows it, while 200 ms
                // does not.
                if (bufferCount == 0 && tempTime < 80) {
                    videoView.showLoading();
                    YLogUtil.logE("bufferVideoCount==0", tempTime);
                }
                bufferCount++;
                // A stall that lasts 6 s without onBufferingEnd triggers frame skipping through
                // message 1.
                startStuckTimer();
                // 卡顿次数
                stuckCount++;
                // 记录卡顿开始时间
                bufferStartTime = System.currentTimeMillis();
            }

            @Override
            public void onBufferingEnd() {
                YLogUtil.logE("bufferingEnd");
                videoView.hideLoading();
                // Buffering ended within the 6 s window, so frame skipping is cancelled.
                stopStuckTimer();
                // 关闭加载动画
                setLoadingState(false);
                if (timeHandler != null) {
                    timeHandler.removeMessages(2);
                }
                // 增加卡顿时长计数
                if (bufferStartTime != 0) {
                    // Reached only while bufferStartTime is set, which it is not after a report
                    // reset; a negative span from a clock change is clamped to 0 before it is
                    // added.
                    bufferEndTime = System.currentTimeMillis();
                    long tempStuckTime = bufferEndTime - bufferStartTime;
                    tempStuckTime = tempStuckTime >= 0 ? tempStuckTime : 0;
                    stuckTime += tempStuckTime;
                }
            }
        });
    }

    public void onPlaybackCompleted() {
        // Nothing happens while offline; the network receiver requests a new address once
        // connectivity returns.
        if (NetworkImpl.isNetworkAvailable(this)) {
            if (pullList.size() < 1) {
                requestPlayUrl();
            } else {
                playVideo(pullList.get(0), false);
            }
        }
    }

    public abstract void setLoadingState(boolean isShowLoading);

    public void playVideo(LivePullVo vo, boolean isCheckPlayingUrl) {
        // The start time is taken here so that the first onPrepared can compute videoLoadDuration
        // from it.
        videoLoadStartTime = System.currentTimeMillis();
        // Plays the playUrl field, not an address built from vo, so callers must set playUrl
        // first.
        if (!YValidateUtil.isEmpty(playUrl)) {
            playView.setVideoPath(playUrl);
            playView.start();
            // Reopens switching for the next error or stall now that an address is loading.
            canSwitchPullUrl = true;
        } else {
            videoView.showLoadFail();
            setLoadingState(true);
        }
    }

    public abstract void onVideoClick();

    public void switchPullDomain() {
        try {
            // Reports the stalls so far and restarts the 60 s report cycle before trying another
            // domain.
            reportVideoStats(true);
            // Returns without switching while offline, or while an earlier switch is still waiting
            // for playVideo to reopen canSwitchPullUrl.
            if (!NetworkImpl.isNetworkAvailable(this) || !canSwitchPullUrl) {
                return;
            }
            canSwitchPullUrl = false;
            int pullCount = -1;
            int index = -1;
            int size = pullList.size();
            // 寻找当前播放地址在列表中的位置，如果没找到，pullCount=-1
            for (int i = 0; i < size; i++) {
                // Only an entry that has a successor counts; for example, with domains A, B, C and
                // B inside playUrl, index is 1 and C plays next, while playing C or an unknown
                // domain leads to a fresh request.
                if (playUrl.contains(pullList.get(i).getPullDomain()) && i < size - 1) {
                    pullCount = i + 1;
                    index = i;
                    break;
                }
            }
            // 若播放地址不对，则重新请求播放地址
            if (pullCount == -1) {
                YLogUtil.logD("播放失败===重新请求播放地址");
                requestPlayUrl();
                return;
            }
            playUrl = buildPullUrl(pullList.get(index + 1));
            YLogUtil.logD("播放失败===使用拉流集合播放", playUrl, pullCount);
            playVideo(pullList.get(index + 1), false);
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    public void startStuckTimer() {
        // Rescheduling restarts the 6 s window, so only continuous stalling reaches
        // startFrameSkip.
        timeHandler.removeMessages(1);
        timeHandler.sendMessageDelayed(timeHandler.obtainMessage(1), 6000);
    }

    public void stopStuckTimer() {
        timeHandler.removeMessages(1);
    }

    public void startFrameSkip() {
        YLogUtil.logE("开始跳帧");
        if (playView != null) {
            playView.skipFrames();
        }
        // After frames are skipped, playback has 8 s to recover; otherwise message 2 switches the
        // pull domain, unless onBufferingEnd or onPrepared cancels it first.
        timeHandler.removeMessages(2);
        timeHandler.sendMessageDelayed(timeHandler.obtainMessage(2), 8000);
    }

    public void loadCachedPlayUrl() {
        try {
            // The application cache is keyed by the room id parsed as an int; a non-numeric id
            // throws and falls back to requestPlayUrl in the catch.
            List<LivePullVo> lp = (List<LivePullVo>) (MelritiaApplication.getInstance()).pullUrlCache
                    .get(Integer.parseInt(anchorInfo.getRoomId()));
            if (lp != null && lp.size() > 0) {
                LivePullVo vo = lp.get(0);
                long delay = System.currentTimeMillis() - vo.getTime();
                // Entries older than 600000 ms (10 minutes), as stamped in requestPullUrl, are not
                // used; playUrl then keeps its previous value.
                if (delay > 600000L) {
                    YLogUtil.logD("缓存地址==已超出10分钟缓存时间", playUrl);
                } else {
                    // Only a cached live stream is reused; a non-live first entry clears playUrl,
                    // so a fresh request is made.
                    playUrl = (1 == vo.getIsLive()) ? buildPullUrl(vo) : "";
                }
                YLogUtil.logD("缓存地址==只缓存直播地址==", playUrl, "缓存时间", delay);
                if (YValidateUtil.isEmpty(playUrl)) {
                    requestPlayUrl();
                } else {
                    pullList = lp;
                    pullRequestStartTime = System.currentTimeMillis();
                    // Starts cached playback immediately, then refreshes the list and cache in the
                    // background with isPlay false, so a live result does not restart playback.
                    playVideo(vo, false);
                    requestPullUrl(false, false);
                }
            } else {
                requestPlayUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestPlayUrl();
        }
    }

    private void initExtLoginMsg() {
        if (null == extLoginMsg) {
            extLoginMsg = new ExtLoginMsg(this);
        }
    }

    private void initImManager() {
        // Resets the login flags before the new manager starts reporting results.
        loginInProgress = false;
        loginRetryCount = 0;
        imManager = new MelriTiaManager2IM(this, new OnLoginManagerListener() {

            @Override
            public void onForgeryLoginFail() {
                try {
                    showProgress(false);
                    needRefresh = true;
                    // Retries only when online and while this activity is on top, and at most once
                    // per 10 s (see lastForgeryLoginTime), so a failing server does not cause a
                    // tight retry loop.
                    if (NetworkImpl.isNetworkAvailable(LiveTvBaseActivity.this) && (MelritiaApplication.getInstance()).isTopActivity(LiveTvBaseActivity.this)) {
                        YLogUtil.logE("伪登录失败==onForgeryLoginFail");
                        if (lastForgeryLoginTime == 0 || System.currentTimeMillis()
                                - lastForgeryLoginTime > 10000L) {
                            imManager.forgeryLoginDefault();
                            lastForgeryLoginTime = System.currentTimeMillis();
                        }
                    }
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }

            @Override
            public void onForgeryLoginSuccess() {
                try {
                    // Success is acted on only when this activity is current, so a room screen in
                    // the background does not reconnect the socket.
                    if ((MelritiaApplication.getInstance()).isCurrentActivity(LiveTvBaseActivity.this)) {
                        needRefresh = true;
                        onLoginSucceed();
                    }
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }

            @Override
            public void onLoginSuccess() {
                try {
                    if ((MelritiaApplication.getInstance()).isCurrentActivity(LiveTvBaseActivity.this)) {
                        needRefresh = true;
                        onLoginSucceed();
                    }
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }

            @Override
            public void onLoginFail(String errmsg) {
                try {
                    showProgress(false);
                    needRefresh = true;
                    // A server message is shown as it is; with no message, login is retried from
                    // the stored login type, using the same mapping as checkLoginState.
                    if (!YValidateUtil.isEmpty(errmsg)) {
                        showMessage(errmsg);
                    } else {
                        if ((NetworkImpl.isNetworkAvailable(LiveTvBaseActivity.this) && (MelritiaApplication.getInstance())
                                .isCurrentActivity(LiveTvBaseActivity.this))) {
                            int loginType = SharedPreferencesUtils.getInstance(LiveTvBaseActivity.this).getLoginType();
                            if (loginType == 1 || loginType == 2) {
                                imManager.autoLoginByLoginType();
                            } else if (loginType == 0) {
                                imManager.forgeryLoginDefault();
                            } else {
                                imManager.autoLogin();
                            }
                        }
                    }
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }

            @Override
            public void onLoginAbnormal(int code, String msg) {
                try {
                    YLogUtil.logE("LiveTvBaseActivity==第三方登录失效", code, msg);
                    // An invalid external login clears the stored user and login data, tells other
                    // screens through the logout broadcast, and then asks the user to log in
                    // again.
                    if ((MelritiaApplication.getInstance()).isCurrentActivity(LiveTvBaseActivity.this)) {
                        showProgress(false);
                        showMessage(msg);
                        clearLoginState();
                        sendLogoutBroadcast();
                        requestLogin(0);
                    }
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }
        });
    }

    public void onEnterRoom() {
        try {
            // A logged-in user goes straight to the ban check; otherwise a login is started first,
            // and its success path connects the socket.
            if (SharedPreferencesUtils.getInstance(this).isLoggedIn()) {
                checkRoom();
            } else {
                checkLoginState();
            }
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    /**
     * Chooses the login call from the stored login type: 1 or 2 use autoLoginByLoginType, 0 uses
     * the default forgery login, and any other value uses autoLogin; a user who is not logged in
     * also gets the default forgery login. Does nothing when imManager is null.
     */
    public void checkLoginState() {
        if (SharedPreferencesUtils.getInstance(this).isLoggedIn()) {
            if (null == imManager) {
                return;
            }
            int loginType = SharedPreferencesUtils.getInstance(this).getLoginType();
            if (loginType == 1 || loginType == 2) {
                imManager.autoLoginByLoginType();
            } else if (loginType == 0) {
                imManager.forgeryLoginDefault();
            } else {
                imManager.autoLogin();
            }
        } else if (null != imManager) {
            imManager.forgeryLoginDefault();
        }
    }

    /**
     * Receivers registered for the login-state action, including this class's own, receive the
     * logout extra.
     */
    public void sendLogoutBroadcast() {
        Intent intent = new Intent();
        intent.setAction(com.cn.melritia.util.Utils.getLoginStateChangeAction(this));
        intent.putExtra("logout", true);
        sendBroadcast(intent);
    }

    private void clearLoginState() {
        LoginUtils.clearUserInfo(this);
        LoginUtils.clearLoginInfo(this);
    }

    public void requestLogin(final int source) {
        // The external login dialog is used when enabled; otherwise the account and password
        // dialog is shown.
        if (!com.cn.melritia.util.Utils.isExtLoginEnabled(this)) {
            showLoginDialog(source);
        } else {
            showExtLoginDialog(source);
        }
    }

    /**
     * The dialog and its listener are created on the first call and reused afterwards; later calls
     * only show it again if it is hidden.
     */
    public void showExtLoginDialog(final int source) {
        if (null == extLoginDialog) {
            extLoginDialog = new DialogExtLogin(this, R.style.Theme_dialog, new DialogExtLogin.OnExtLoginListener() {
                @Override
                public void onExtLoginType(int type) {
                    onLoginDialogResult(source, type);
                    // Type 6 starts device login only after storage permission is granted; when
                    // checkStoragePermission returns false, the permission request is shown and
                    // the user must pick the option again.
                    switch (type) {
                        case 3:
                            extLoginMsg.cancelAuth();
                            break;
                        case 4:
                            extLoginMsg.cancelWeChatLogin();
                            break;
                        case 5:
                            extLoginMsg.onWeChatLogin();
                            break;
                        case 6:
                            if (checkStoragePermission()) {
                                imManager.deviceLogin();
                            }
                            break;
                        case 8:
                            extLoginMsg.cancelWeChatLogin();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onExtRegister() {
                    // Phone registration opens the login screen with request code 29, and its
                    // result comes back through onActivityResult.
                    if (com.cn.melritia.util.Utils.isPhoneRegister(LiveTvBaseActivity.this)) {
                        GotoActivityUtil.startLoginNoBgForResult(LiveTvBaseActivity.this, 29);
                    } else {
                        Intent intent = new Intent(LiveTvBaseActivity.this, RegisterActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivityForResult(intent, 0);
                    }
                }

                @Override
                public void onSwitchAccountLogin() {
                    showLoginDialog(source);
                }
            });
        }
        if (!extLoginDialog.isShowing()) {
            extLoginDialog.show();
        }
    }

    public void showLoginDialog(final int source) {
        if (null == loginDialog) {
            loginDialog = new DialogLogin(this, R.style.Theme_dialog, new DialogLogin.OnLoginDialogResultListener() {
                @Override
                public void onAccountLogin(String account, String pwd, boolean autobylogin) {
                    showProgress(true);
                    imManager.passwordLogin(account, pwd, autobylogin);
                    onLoginDialogResult(source, 1);
                }

                @Override
                public void onRegister() {
                    Intent intent = new Intent(LiveTvBaseActivity.this, RegisterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onForgetPassword() {
                    // 密码重置界面
                    Intent intent = new Intent(LiveTvBaseActivity.this, RetrievePasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onLoginType(int type) {
                    // Only type 6 is acted on here, and only once storage permission is granted.
                    if (type == 6 && checkStoragePermission()) {
                        showProgress(true);
                        imManager.deviceLogin();
                        onLoginDialogResult(source, type);
                    }
                }
            });
        }
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    private void onLoginDialogResult(int source, int isStartSocket) {

    }

    public abstract void onUserInfoUpdated();

    private void registerNetworkReceiver() {
        connectionChangeReceiver = new ConnectionChangeReceiver(new ConnectionChangeReceiver.OnNetworkChangeListener() {
            @Override
            public void onConnected() {
                // Only a reconnect after a recorded disconnect requests the play address again;
                // networkConnected starts as true, so a connected event with no earlier disconnect
                // does nothing.
                if (!networkConnected) {
                    requestPlayUrl();
                    if (needRefresh) {
                        needRefresh = false;
                    }
                }
                networkConnected = true;
            }

            @Override
            public void onDisconnected() {
                needRefresh = true;
                networkConnected = false;
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionChangeReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        try {
            if (null != connectionChangeReceiver) {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is caught here so teardown continues.
                unregisterReceiver(connectionChangeReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            YLogUtil.logD(e.getMessage());
        }
    }

    private void registerExtLoginReceiver() {
        extLoginBroadcast = new ExtLoginBroadcast(new ExtLoginBroadcast.OnWXLoginListener() {
            @Override
            public void onWXLoginSucceed() {
                onLoginSucceed();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.garvelio.extapi.login");
        // Priority 997 sets this receiver's place among other receivers for the same action when
        // the broadcast is ordered.
        filter.setPriority(997);
        this.registerReceiver(this.extLoginBroadcast, filter);
    }

    private void unregisterExtLoginReceiver() {
        if (extLoginBroadcast != null) {
            try {
                this.unregisterReceiver(extLoginBroadcast);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerLoginStateReceiver() {
        // The receiver object is created once, but the filter is built and registered on every
        // call.
        if (loginStateReceiver == null) {
            loginStateReceiver = new LoginStateBroadcastReceiver(new LoginStateBroadcastReceiver.OnLoginStateChangeListener() {
                @Override
                public void onReLogin() {
                    requestLogin(0);
                }

                @Override
                public void onLogout() {

                }

                @Override
                public void onLoginSucceed() {
                    YLogUtil.logD("===loginSucceed===");
                }

                @Override
                public void onNowRegister() {
                    Intent intent = new Intent(LiveTvBaseActivity.this, RegisterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivityForResult(intent, 0);
                }
            });
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(com.cn.melritia.util.Utils.getLoginStateChangeAction(this));
        registerReceiver(loginStateReceiver, filter);
    }

    private void unregisterLoginStateReceiver() {
        try {
            unregisterReceiver(loginStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerOrderReceiver() {
        try {
            orderCallBackReceiver = new OrderCallBackReceiver();
            // Registered through registerAppReceiver, so senders of order callbacks face the same
            // restriction as the share receiver.
            registerAppReceiver(orderCallBackReceiver, new IntentFilter("checkorder.callback.acion"));
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    private void unregisterOrderReceiver() {
        try {
            unregisterReceiver(orderCallBackReceiver);
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    private void registerUserInfoReceiver() {
        try {
            userInfoResultReceiver = new GetUserInfoResultBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(com.cn.melritia.util.Utils.getUserInfoAction(this));
            registerReceiver(userInfoResultReceiver, filter);
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    private void unregisterUserInfoReceiver() {
        try {
            this.unregisterReceiver(userInfoResultReceiver);
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    public void initSdkShare() {
        // Must run before shareLive or onActivityResult use sdkShare; the share-success callback
        // reports the channel and source last set by shareLive.
        sdkShare = new SDKShare(this, new SDKShare.OnSDKShareListener() {
            @Override
            public void wxInstallApp() {
                new DialogWXInstallTip(LiveTvBaseActivity.this, R.style.Theme_dialog_zoom).show();
            }

            @Override
            public void shareSucceed() {
                YLogUtil.logD("分享成功");
                onShareFinished(shareChannel, shareSource);
            }
        });
    }

    private void initShareChannels() {
        // Channel ids 1 to 5 are the values shareLive receives; id 5 is routed to WBShareActivity
        // instead of sdkShare.
        shareChannels = new ArrayList<>();
        shareChannels.add(new SDKShareChannel(1, R.drawable.logo_wechat,
                getResources().getString(R.string.live_more_share_2wechat)));
        shareChannels.add(new SDKShareChannel(2, R.drawable.logo_wechatmoments,
                getResources().getString(R.string.live_more_share_2wechatmoments)));
        shareChannels.add(new SDKShareChannel(3, R.drawable.logo_qq,
                getResources().getString(R.string.live_more_share_2qq)));
        shareChannels.add(new SDKShareChannel(4, R.drawable.logo_qzone,
                getResources().getString(R.string.live_more_share_2qzone)));
        shareChannels.add(new SDKShareChannel(5, R.drawable.logo_weibo,
                getResources().getString(R.string.live_more_share_2weibo)));
    }

    public void showShareDialog2(final int source) {
        if (null == shareChannels) {
            initShareChannels();
        }
        // Source 2 and other sources are logged as different click events, and they later get
        // different share images and summaries.
        if (source == 2) {
            MobclickAgent.onEvent(this, "live_share_click");
        } else {
            MobclickAgent.onEvent(this, "act_share_click");
        }
        // Sharing needs a logged-in user; otherwise the login flow opens with source 13.
        if (SharedPreferencesUtils.getInstance(this).isLoggedIn()) {// 是否已经登录判断
            new SDKShareDialog(this, R.style.Theme_dialog, shareChannels, new SDKShareDialog.OnSDKShareListener() {
                @Override
                public void onSelectShare(SDKShareChannel item) {
                    shareLive(item.getId(), source);
                }

            }).show();
        } else {
            requestLogin(13);
        }
    }

    private void shareLive(int channel, int source) {
        try {
            String uid = (MelritiaApplication.getInstance()).getUserId();
            // Stored before sharing so the share-success callbacks, which arrive later, can report
            // them.
            shareChannel = channel;
            shareSource = source;
            ShareInfo si = new ShareInfo();
            si.appName = "StarShow";
            si.thumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_icon);
            // Source 2 shares the server logo; other sources share the anchor's avatar.
            if (source == 2) {
                si.imageUrl = (MelritiaApplication.getInstance()).serverUrl + "/publicImg/head/logo.png";
                si.summary = anchorInfo.getNickName() + "正在直播快快来约起~~";
            } else {
                si.imageUrl = anchorInfo.getIcon();
                si.summary = "为红颜•战天下，快来为" + anchorInfo.getNickName() + "打下一片江山";
            }
            // The target URL is the share page base plus the room id, followed by the query
            // formatted from the string resource; the nickname is URL-encoded as UTF-8, and an
            // encoding exception is caught below.
            si.targetUrl = Constants.SHARE_H5 + anchorInfo.getRoomId() + String.format(

                    this.getString(R.string.live_act_list_share_url), String.valueOf(uid),
                    String.valueOf(anchorInfo.getRoomId()), String.valueOf(shareChannel),
                    String.valueOf(shareSource), String.valueOf(0), anchorInfo.getUserId(),
                    URLEncoder.encode(anchorInfo.getNickName(), "UTF-8"), anchorInfo.getUserLevel(),
                    anchorInfo.getIcon(), (MelritiaApplication.getInstance()).serverUrl + "/app/appInfo/showDownload.htm",
                    anchorInfo.getAnchorLevel());
            si.title = "StarShow";
            if (shareChannel == 5) {
                Intent intent = new Intent(this, WBShareActivity.class);
                intent.putExtra("summary", si.summary);
                intent.putExtra("title", si.title);
                intent.putExtra("targetUrl", si.targetUrl);
                intent.putExtra("avatar", si.imageUrl);
                startActivity(intent);
                return;
            }
            sdkShare.share(channel, si);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onShareFinished(int shareChannel, int shareSource);

    private void registerShareReceiver() {
        registerAppReceiver(shareSucceedReceiver, new IntentFilter("com.cn.share.wx.succeed"));
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 (TIRAMISU) and above the receiver is registered as not exported; earlier
        // versions instead require senders to hold this package's C2D_MESSAGE permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".permission.C2D_MESSAGE", null);
        }
    }

    private void unregisterShareReceiver() {
        try {
            unregisterReceiver(shareSucceedReceiver);
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result carrying an isLogin extra set to true counts as a login success.
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("isLogin")
                && data.getExtras().getBoolean("isLogin")) {
            onLoginSucceed();
        }
        if (null != data) {
            // Each non-null result is also passed to the external login helper and the share
            // helper.
            extLoginMsg.handleActivityResult(requestCode, resultCode, data);
            sdkShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onLoginSucceed() {
        loginRetryCount = 0;
        Intent intent = new Intent();
        intent.setAction(com.cn.melritia.util.Utils.getLoginStateChangeAction(this));
        intent.putExtra("loginSucceed", true);
        // Broadcasts the login success so that other screens, and this one's login-state receiver,
        // can react before the socket connects.
        sendBroadcast(intent);
        // Keeps a main screen in the back stack by opening one when no instance exists.
        ensureMainActivity();
        imManager.loginSocketConnect("live--loginSucceed");
    }

    public void ensureMainActivity() {
        if (!MelritiaApplication.getInstance().hasActivity("com.cn.melritia.MainActivity")) {
            com.cn.melritia.util.Utils.openMainActivity(this, TAG);
        }
    }

    public void disconnectRoomSocket(String roomId) {
        SocketManager.getInstance().exitRoom(roomId);
    }

    /**
     * 处理信鸽推送消息
     */
    private void handleXGPushContent() {
        YLogUtil.logE("getXGPushManagerCustomContent");
        // Returns null when no push click is attached, and then the launch extras stay as they
        // are; paired with onActivityStoped in onPause.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            // 判断消息是否为空
            String xgContent = click.getCustomContent();
            YLogUtil.logE("customContent", xgContent);
            if (xgContent != null && xgContent.length() != 0) {
                // 获取自定义key-value
                try {
                    JSONObject jsonObject = new JSONObject(xgContent);
                    // Each key that is present and non-null overrides the launch extra; absent
                    // keys keep the value from the intent, and malformed JSON leaves all of them
                    // unchanged.
                    if (!jsonObject.isNull("roomId")) {
                        anchorInfo.setRoomId(jsonObject.getString("roomId"));
                    }
                    if (!jsonObject.isNull("targetId")) {
                        anchorInfo.setUserId(jsonObject.getString("targetId"));
                    }
                    if (!jsonObject.isNull("avatar")) {
                        anchorInfo.setIcon(jsonObject.getString("avatar"));
                    }
                    if (!jsonObject.isNull("nickname")) {
                        anchorInfo.setNickName(jsonObject.getString("nickname"));
                    }
                    if (!jsonObject.isNull("userLevel")) {
                        anchorInfo.setUserLevel(jsonObject.getString("userLevel"));
                    }
                    if (!jsonObject.isNull("anchorLevel")) {
                        anchorInfo.setAnchorLevel(jsonObject.getString("anchorLevel"));
                    }
                    if (!jsonObject.isNull("anchorType")) {
                        // optInt returns 0 when the value is not a number.
                        anchorInfo.setAnchorType(jsonObject.optInt("anchorType"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean checkStoragePermission() {
        // Write is checked before read; each missing permission is requested with its own code
        // (224 for write, 223 for read) and false is returned, so the caller acts only once both
        // are granted. Below Android M nothing is requested and false is still returned.
        if (!hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 224);
            }
            return false;
        }
        if (!hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 223);
            }
            return false;
        }
        return true;
    }

    /**
     * 检查手机是否有指定的权限
     *
     * @param permission
     * @return
     */
    public boolean hasPermission(String permission) {

        String packageName = getPackageName();

        try {
            String[] declaredPermissions = getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            // A permission counts only when the manifest requests it and it is granted; undeclared
            // permissions and a missing package both return false.
            if (declaredPermissions != null && declaredPermissions.length > 0) {
                for (String p : declaredPermissions) {
                    if (p.equals(permission)) {
                        return getPackageManager().checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void submitPlayNode(final int loadState) {
        // Host and IP are both taken from playUrl; when the URL carries no IP, the host is pinged
        // to find one.
        final String pullDomain = com.cn.melritia.util.Utils.extractHost(playUrl);
        final String nodeIp = com.cn.melritia.util.Utils.extractIpAddress(playUrl);
        YLogUtil.logE("submitNodeInfo", pullDomain, nodeIp, playUrl);
        if (YValidateUtil.isEmpty(nodeIp)) {
            reportNodeInfo(pullDomain, loadState);
        } else {
            submitVideoNodeInfo(nodeIp, pullDomain, loadState);
        }
    }

    public void reportNodeInfo(String pullDomain, int loadState) {
        // Pinging blocks, so it runs on a new thread and passes the result back to the UI thread
        // for submission.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String nodeIp = com.cn.melritia.util.Utils.extractIpAddress(NetworkUtil.ping(1, pullDomain));
                YLogUtil.logE("pingService", pullDomain, nodeIp);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitVideoNodeInfo(nodeIp, pullDomain, loadState);
                    }
                });
            }
        }).start();
    }

    private void submitVideoNodeInfo(String nodeIP, String pullDomainName, int loadVideoState) {
        VideoNodeInfo info = new VideoNodeInfo();
        info.setUserId((MelritiaApplication.getInstance()).getUserId());
        info.setAnchorId(anchorInfo.getUserId());
        info.setRoomId(anchorInfo.getRoomId());
        // Load and request durations are 0 when the first prepare or the first pull response has
        // not happened yet.
        info.setVideoShowTime(videoLoadDuration);
        info.setRequestTime(pullRequestDuration);
        info.setPullDomainName(pullDomainName);
        info.setNodeIP(nodeIP);
        info.setLoadVideoState(loadVideoState);
        MelriTiaManager.getInstance().reportVideoNode(LiveTvBaseActivity.this, info, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objs) {

            }

            @Override
            public void onFail() {
            }
        });
    }

    public void requestPlayUrl() {
        requestPullUrl(true, false);
    }

    public void requestPullUrl(final boolean isPlay, final boolean isRefreshFav) {
        // 开始请求
        pullRequesting = true;
        // pullRequesting stays true until a response arrives or the error path clears it.
        pullRequestStartTime = System.currentTimeMillis();
        MelriTiaManager.getInstance().postLivePullStream(this,
                anchorInfo.getRoomId(), this, new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Result result = (Result) JsonUtil.parseJSonObject(Result.class, response);
                            List<LivePullVo> list = (List<LivePullVo>) JsonUtil.parseJSonList(LivePullVo.class,
                                    response, "roomEncrypts");
                            pullRequesting = false;
                            // Only the first completed request sets pullRequestDuration; later
                            // refreshes leave it unchanged.
                            recordRequestDuration();
                            if (result == null) {
                                showMessageRes(R.string.videoview_get_playPath_fail);
                                videoView.showLoadFail();
                                setLoadingState(true);
                            } else if (result.status == 0 && null != list && list.size() > 0) {
                                for (LivePullVo livePullVo : list) {
                                    livePullVo.setTime(System.currentTimeMillis());
                                }
                                // The new list replaces pullList and is also cached per room under
                                // the integer room id for loadCachedPlayUrl.
                                pullList = list;
                                LivePullVo vo = pullList.get(0);
                                // A live first entry builds playUrl only when isPlay is true, so a
                                // background refresh keeps the current stream.
                                if (1 == vo.getIsLive()) {
                                    setLoadingState(false);
                                    if (isPlay) {
                                        playUrl = buildPullUrl(vo);
                                        YLogUtil.logD(playUrl);
                                        playVideo(vo, isRefreshFav);
                                    }
                                } else {
                                    // When the first entry is not live, its default URL is played
                                    // if present; otherwise the loading state is set and playVideo
                                    // plays whatever playUrl holds or shows the failure view.
                                    videoView.showLoading();
                                    if (YValidateUtil.isEmpty(vo.getDefaultLiveURL())) {
                                        setLoadingState(true);
                                    } else {
                                        playUrl = vo.getDefaultLiveURL();
                                    }
                                    playVideo(vo, isRefreshFav);
                                }
                                (MelritiaApplication.getInstance()).pullUrlCache.put(Integer.parseInt(anchorInfo.getRoomId()),
                                        pullList);
                            } else {
                                videoView.showLoadFail();
                                setLoadingState(true);
                            }
                        } catch (Exception e) {
                            YLogUtil.logE(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            YLogUtil.logE("获取视频加密串==onFail", e.getMessage());
                            // Stops here when ActivityManage reports the activity is not alive,
                            // with pullRequesting left true.
                            if (!(ActivityManage.INSTANCE.isAlive())) {
                                return;
                            }
                            pullRequesting = false;
                            // A non-network failure retries at once through message 3; a network
                            // failure records the duration and retries after 5 s, and each further
                            // error schedules the next retry.
                            if (!com.cn.melritia.util.Utils.isNetworkError(e)) {
                                timeHandler.removeMessages(3);
                                timeHandler.sendEmptyMessage(3);
                            } else {
                                recordRequestDuration();
                                timeHandler.removeMessages(3);
                                timeHandler.sendEmptyMessageDelayed(3, 5000);
                            }
                        } catch (Exception e1) {
                            YLogUtil.logE(e1.getMessage());
                        }
                    }
                });
    }

    public void checkRoom() {
        roomCheckTime = System.currentTimeMillis();
        if (YValidateUtil.isEmpty(anchorInfo.getRoomId())) {
            showMessage("加入房间异常，房间id为空");
        } else {
            // A user who is not logged in joins without the ban check.
            if (!SharedPreferencesUtils.getInstance(this).isLoggedIn()) {
                imManager.joinRoom(anchorInfo.getRoomId());
                return;
            }
            final String uid = (MelritiaApplication.getInstance()).getUserId();
            String token = (MelritiaApplication.getInstance()).getToken();
            // Without a user id the check cannot run, so a default forgery login is started
            // instead, and its success path continues from there.
            if (YValidateUtil.isEmpty(uid)) {
                YLogUtil.logE("checkRoom==UID为空");
                imManager.forgeryLoginDefault();
                return;
            }
            MelriTiaManager.getInstance().postRoomBanOperation(LiveTvBaseActivity.this,
                    uid, uid, anchorInfo.getRoomId(), token, this, new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            analyzeRoomResult(response);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                YLogUtil.logE("checkRoom失败", e.getMessage());
                                if (!(ActivityManage.INSTANCE.isAlive())) {
                                    return;
                                }
                                roomCheckTime = System.currentTimeMillis();
                                imManager.joinRoom(anchorInfo.getRoomId());
                            } catch (Exception e1) {
                                YLogUtil.logE(e1.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * A parse failure or any non-zero status joins the room; only status 0 goes on to read the ban
     * flag.
     */
    private void analyzeRoomResult(String response) {
        try {
            roomCheckTime = System.currentTimeMillis();
            Result result = (Result) JsonUtil.parseJSonObject(Result.class, response);
            if (result == null) {
                imManager.joinRoom(anchorInfo.getRoomId());
            } else if (result.status == 0) {
                handleRoomCheckResult(response);
            } else {
                imManager.joinRoom(anchorInfo.getRoomId());
            }
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    /***
     * 处理房间验证结果
     *
     * @param response
     */
    private void handleRoomCheckResult(String response) {
        try {
            JSONObject jso = new JSONObject(response);
            // When flag is true, the kick-out dialog is shown instead of joining; a missing flag
            // reads as false and the room is joined.
            boolean flag = jso.optBoolean("flag");
            if (flag) {
                showKickoutDialog();
            } else {
                imManager.joinRoom(anchorInfo.getRoomId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            imManager.joinRoom(anchorInfo.getRoomId());
        } catch (Exception e) {
            YLogUtil.logE("analyzeRoomResult", e.getMessage());
        }
    }

    public void showKickoutDialog() {
        // The room socket is left before the dialog appears; confirming the dialog exits the room.
        disconnectRoomSocket(anchorInfo.getRoomId());
        new DialogKickoutRoom(this, R.style.Theme_dialog, new DialogKickoutRoom.OnKickoutRoomListener() {
            @Override
            public void onConfirm() {
                exitRoom();
            }
        }).show();
    }

    public String buildPullUrl(LivePullVo vo) {
        return String.format("http://%s/%s/%s?%s", vo.getPullDomain(), vo.getStreamDir(), vo.getStreamName(),
                vo.getStreamParameter());
    }

    public void recordRequestDuration() {
        // Only the first measured request counts; 0 means it has not been measured yet.
        if (pullRequestDuration == 0) {
            pullRequestDuration = System.currentTimeMillis() - pullRequestStartTime;
        }
    }

    public void openWebView(String url, int showType) {
        try {
            Intent intent = new Intent();
            intent.setClass(this, WebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("source", showType);
            intent.putExtra("roomId", anchorInfo.getRoomId());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startTimerService(String key) {
        YLogUtil.logE(TAG, "TimerUpdateService", key);
        Intent intent = new Intent(this, TimerUpdateService.class);
        // The key becomes a boolean extra set to true on the service intent.
        intent.putExtra(key, true);
        startService(intent);
    }

    /**
     * Holds the activity weakly, so delayed messages, some waiting up to 60 s, do not keep a
     * finished screen alive; once it is collected, messages are dropped. Codes 1 (frame skip), 2
     * (domain switch), 3 (address request), 666 (periodic report) and 667 (first-load report) are
     * handled here, and any other code goes to onCustomMessage, so subclasses must use different
     * codes.
     */
    public static class TimeHandler extends Handler {
        WeakReference<LiveTvBaseActivity> activityRef;
        public TimeHandler(LiveTvBaseActivity activity) {
            activityRef = new WeakReference<LiveTvBaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message s) {
            LiveTvBaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (s.what) {
                case 1:// 丢帧
                    activity.startFrameSkip();
                    break;
                case 2:// 补偿
                    activity.switchPullDomain();
                    break;
                case 3:
                    activity.requestPlayUrl();
                    break;
                case 666:
                    activity.reportVideoStats(true);
                    break;
                case 667:
                    activity.reportVideoStats(false);
                    break;
                default:
                    activity.onCustomMessage(s.what, s);
                    break;
            }
        }
    }

    /**
     * Receives every handler message except codes 1, 2, 3, 666 and 667.
     */
    public abstract void onCustomMessage(int what, Message message);

    protected void onExtraAction() {
    }

    public void reportVideoStats(boolean isAutoReport) {
        // Every call, automatic or not, schedules the next automatic report 60 s later, so reports
        // repeat once a minute while the screen lives.
        timeHandler.removeMessages(666);
        timeHandler.sendEmptyMessageDelayed(666, 60000L);
        // A first-load report after a quick load (under 3000 ms) is dropped and the counters
        // reset; for example, a 2500 ms load sends nothing.
        if (!isAutoReport && videoLoadDuration < 3000) {
            YLogUtil.logE(TAG, "首次加载视频小于3秒", videoLoadDuration);
            stuckCount = 0;
            stuckTime = 0;
            return;
        }
        // Nothing is sent for an interval without stalls.
        if (stuckCount == 0) {
            YLogUtil.logE(TAG, "60秒内未见卡顿");
            return;
        }
        String closeDomain = RequestDomainConfig.getInstance().closeDomain.replace("https", "").replace("http", "");
        if (playUrl.contains(closeDomain)) {
            YLogUtil.logE(TAG, "非直播状态");
            return;
        }
        // A stall still in progress at report time has no summed time yet, so the time elapsed
        // since it began is used.
        if (stuckTime == 0) {
            stuckTime = System.currentTimeMillis() - bufferStartTime;
        }
        VideoReportVo vo = new VideoReportVo();
        vo.videoShowTime = videoLoadDuration;
        vo.roomId = anchorInfo.getRoomId();
        vo.stuckCount = stuckCount;
        vo.stuckTime = stuckTime;
        // limitPoint is 1 for the first-load report and 0 for periodic ones.
        vo.limitPoint = !isAutoReport ? 1 : 0;
        NetworkReportUtil.INSTANCE.reportVideo(vo, playUrl);
        // Counters restart after each report that is sent, so each report covers only the stalls
        // since the previous one.
        stuckCount = 0;
        stuckTime = 0;
        bufferStartTime = 0;
    }

    /**
     * 用户信息获取成功后刷新界面
     */
    private class GetUserInfoResultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both user-info hooks run for this action.
            if (intent.getAction().equals(com.cn.melritia.util.Utils.getUserInfoAction(context))) {
                YLogUtil.logE(TAG, "GetUserInfoResultBroadcastReceiver==SUCCEED");
                onUserInfoUpdated();
                onUserInfoRefreshed();
            }
        }
    }

    /**
     * 订单回调成功后累加金币并刷新用户信息
     */
    public class OrderCallBackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            try {
                // Only a success state adds gold; for example, a stored newGold of 100 and a
                // callback gold of 50 store 150, and a missing gold extra adds 0, before the user
                // info is refreshed.
                if ("checkorder.callback.acion".equals(intent.getAction())
                        && ("success".equals(intent.getStringExtra("state")))) {
                    YLogUtil.logE(TAG, "order====有回调====", intent.getLongExtra("gold", 0));
                    long getGoldNumInt = intent.getLongExtra("gold", 0);
                    long newGoldNum = LocalUserInfo.getInstance(context).getLongValue("newGold");
                    LocalUserInfo.getInstance(context).putLong("newGold", newGoldNum + getGoldNumInt);
                    onUserInfoUpdated();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read from the newPeopleGift launch extra in onCreate; false when the extra is absent.
     */
    public boolean isNewPeopleGift = false;
}
