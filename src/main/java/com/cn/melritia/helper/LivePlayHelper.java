/*
 * Drives playback of one live room's stream on a VideoView. init wires the player callbacks and
 * stops the previously playing stream; checkCachedPullAddress then either plays a cached entry or
 * fetches a fresh pull-address list through requestVideoEncrypt. That list is kept in pullList and
 * in the application's liveCache, keyed by the numeric room id, and onPullFailed walks it to the
 * next domain, refetching when the list runs out or an entry is older than ten minutes. Player
 * events feed a ZGPlayQuality collector, whose stall and quality reports go out alongside
 * first-frame and failure timings, while background and screen events start or cancel a
 * five-minute timer that stops the pull. init must run before the other methods, since they use
 * the view, room and listener it stores.
 */
package com.cn.melritia.helper;

import android.os.Handler;
import android.text.TextUtils;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.controller.RoomStateMachine;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.LivePullVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.util.NetworkReportUtil;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.media.IjkConfig;
import com.cn.melritia.widget.room.VideoView;
import com.cn.melritia.zego.ZGLiveStatus;
import com.cn.melritia.zego.ZGPlayHelper;
import com.cn.melritia.zego.ZGPlayQuality;
import com.cn.melritia.zego.ZGVideoInfo;
import com.cn.melritia.zego.ZGVideoListener;
import com.cn.bravatix.util.YValidateUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.umeng.analytics.MobclickAgent;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helper class for live stream playback.
 * Manages the full lifecycle of stream pulling, including domain list management,
 * pull quality statistics reporting, and stall detection.
 */
public abstract class LivePlayHelper {

    /**
     * Tag for most playback logs; timing and quality statistics are logged under "NSLogStats"
     * instead.
     */
    private static final String TAG = "NSLogZeGo";
    /**
     * 10 * 60 * 1000 = 600000 ms. It is measured against the time stamp each LivePullVo gets when
     * its list is fetched; onPullFailed applies the same limit as a literal.
     */
    private static final int CACHE_DURATION_MS = 10 * 60 * 1000;

    /**
     * Holds the pending five-minute timer. It is disposed but not cleared, and disposing it again
     * has no effect.
     */
    private Disposable backgroundTimer;
    /**
     * Set in init and replaced in changeRoom; its room id keys the cache and the reports, and
     * filters incoming live statuses.
     */
    private Anchorinfo anchorInfo;
    private Handler handler;
    private WatchHistoryUploadAction watchHistoryUpload;
    private VideoView videoView;
    private OnLivePlayListener listener;
    /**
     * Set when init or changeRoom runs; the first time update reports the time elapsed since then
     * as the room's entry-to-play statistic.
     */
    private long enterTime;
    /**
     * Stamped on every startPlay and on an HLS restart; it is the fallback for loadDuration when
     * the first pts is not positive.
     */
    private long pullStartTime = 0;
    /**
     * Stamped when a pull-address request is sent or a cached entry starts playing;
     * recordRequestDuration subtracts it from the response time.
     */
    private long requestStartTime = 0;
    /** Duration from stream start to playback ready (milliseconds) */
    private long loadDuration = 0;
    /** Duration from API request to response received (milliseconds) */
    private long requestDuration = 0;
    /**
     * When the server says the room is not live, the replay URL is started only if this is true.
     */
    private boolean canPlayback;
    /**
     * Turns false only after onEnterBackground confirms the app left the foreground. Both screen
     * handlers act only while it is true.
     */
    private boolean isForeground = true;
    /**
     * Zero until the first real move to the background, so no background-duration statistic is
     * sent before one has happened.
     */
    private long backgroundTime;
    /**
     * URL being played or last tried. An empty value makes startPlay show the paused state and
     * makes reportPlayFailed skip its report; onPullFailed matches entry domains against it as
     * substrings.
     */
    public String playUrl = "";
    /**
     * Candidate pull entries in server order; the first entry is the one played, and later ones
     * serve as fallbacks.
     */
    public List<LivePullVo> pullList = new ArrayList<>();
    /**
     * Set by the background timeout and cleared by restartPull, which the foreground and screen-on
     * handlers call only while it is set.
     */
    private boolean pullStopped = false;
    /**
     * Only ever set to true here, so onStatusCode sends at most one pre-first-frame failure report
     * per helper.
     */
    private boolean failureReported = false;

    /**
     * Last status acted on; its currTime is used to drop stale or repeated status messages.
     */
    private ZGLiveStatus lastLiveStatus;
    /**
     * Created in init. onVideoStop starts it, reportPullQuality stops, reports and resets it, and
     * its quality id keys every stall report.
     */
    private ZGPlayQuality playQuality;

    /**
     * Whether the current room has finished broadcasting.
     */
    public abstract boolean isRoomFinished();

    /**
     * Runs when the app returns to the foreground or the screen is unlocked after the timeout
     * fired. It mutes the view and clears pullStopped, so a later timeout starts from a clean
     * state.
     */
    public void restartPull() {
        NSLogUtils.INSTANCE.iTag(TAG, "直播间--restartLive--重新拉流");
        videoView.setMuted(true);
        pullStopped = false;
    }

    private void startBackgroundTimer() {
        // Cancels any earlier timer first, so only one timeout is ever pending.
        cancelBackgroundTimer();
        backgroundTimer = Observable.timer(5, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long along) throws Exception {
                        onBackgroundTimeout();
                    }
                });
    }

    private void onBackgroundTimeout() {
        NSLogUtils.INSTANCE.wTag(TAG, "直播间--切到后台或锁屏20分钟，停止拉流");
        // Pausing and then showing buffering makes the return look like a reload. The flag tells
        // the resume handlers to call restartPull.
        videoView.pausePlay();
        videoView.showBuffering();
        pullStopped = true;
    }

    private void cancelBackgroundTimer() {
        if (backgroundTimer != null) {
            backgroundTimer.dispose();
        }
    }

    public void requestPullAddress() {
        // A fresh request that starts playback unmuted once the list arrives.
        requestVideoEncrypt(true, false);
    }

    public void recordRequestDuration() {
        // Keeps only the first round trip per room; changeRoom sets it back to zero. For example,
        // a request sent at 1000 and answered at 1350 stores 350, and later responses leave it
        // unchanged.
        if (requestDuration == 0) {
            requestDuration = System.currentTimeMillis() - requestStartTime;
        }
    }

    /**
     * Pending requests tagged with this helper are cancelled so late callbacks do not touch a
     * released view. This room's stream is stopped and its replay player released; the shared Zego
     * room and callbacks are left, since a room opened from this one may already hold them.
     */
    public void release() {
        OkHttpUtils.getInstance().cancelTag(this);
        videoView.pausePlay();
        videoView.release();
        videoView.resumePlay();
        cancelBackgroundTimer();
        // Logs the timing values gathered for this room as the helper is torn down.
        NSLogUtils.INSTANCE.iTag("NSLogStats",
                "开始加载视频时间", pullStartTime,
                "开始请求视频接口时间", requestStartTime,
                "加载视频时长", loadDuration,
                "接口请求时长", requestDuration);
    }

    public void onEnterBackground() {
        // Acts only if the app really left the foreground, so a call while it is still visible
        // changes nothing. The pause start goes into the shared LivePlayConstantHelper, and then
        // the timeout starts.
        if (!Utils.isAppForeground(MelritiaApplication.getInstance())) {
            isForeground = false;
            NSLogUtils.INSTANCE.iTag(TAG, "直播间--切换到后台");

            backgroundTime = System.currentTimeMillis();
            LivePlayConstantHelper.INSTANCE.setPauseStartTime(System.currentTimeMillis());

            startBackgroundTimer();
        }
    }

    public void onEnterForeground() {
        // Shows buffering whenever the view reports live, even when no background period preceded
        // this call.
        if (videoView.isLive()) {
            NSLogUtils.INSTANCE.wTag(TAG, "拉流中断状态");
            videoView.showBuffering();
        }

        // Only a real background-to-foreground transition restarts a stopped pull and reports time
        // away. For example, 30000 ms spent in the background is passed to recordStatistics as the
        // duration.
        if (!isForeground) {
            isForeground = true;
            LivePlayConstantHelper.INSTANCE.onResumeFromBackground(System.currentTimeMillis());

            NSLogUtils.INSTANCE.iTag(TAG, "直播间--切换到前台");
            if (pullStopped) {
                restartPull();
            }
            if (backgroundTime != 0) {
                long duration = System.currentTimeMillis() - backgroundTime;
                StatisticsHelper.INSTANCE.recordStatistics(19, duration, anchorInfo.getRoomId(), null);
            }
        }
        // Runs in every case, so a timer started by onScreenOff is also cleared here.
        cancelBackgroundTimer();
    }

    public void onScreenOff() {
        LivePlayConstantHelper.INSTANCE.setForeground(true);
        // Locking the screen while the app is in front starts the same five-minute timeout. When
        // the app is already in the background, onEnterBackground has already started it.
        if (isForeground) {
            NSLogUtils.INSTANCE.w("手机处于前台--屏幕关闭了");
            LivePlayConstantHelper.INSTANCE.setPauseStartTime(System.currentTimeMillis());
            startBackgroundTimer();
        }
    }

    public void onScreenOn() {
        LivePlayConstantHelper.INSTANCE.setForeground(false);
        // Mirrors onScreenOff: unlocking while in front clears the timeout and restarts a pull
        // that had been stopped.
        if (isForeground) {
            NSLogUtils.INSTANCE.w("手机处于前台--解锁了");
            LivePlayConstantHelper.INSTANCE.onResumeFromBackground(System.currentTimeMillis());
            cancelBackgroundTimer();
            if (pullStopped) {
                restartPull();
            }
        }
    }

    /**
     * Empty hook for subclasses; playLive and onPullFailed call it with true before each new play
     * attempt.
     */
    public void onPlayStateChanged(boolean playing) {
    }

    public void pause() {
        videoView.restartPlay();
    }

    public void resume() {
        videoView.release();
    }

    public void reportPullQuality() {
        // Stops the collector before it is checked. A reading that isn't ready, or a URL
        // containing "://cdn", is only logged, and the collector is reset after either branch so
        // the next stream starts from zero.
        playQuality.stop();
        if (playQuality.isReady()) {
            if (playUrl.contains("://cdn")) {
                NSLogUtils.INSTANCE.wTag("NSLogStats", "非直播状态，跳过拉流质量统计");
            } else {
                NSLogUtils.INSTANCE.iTag("NSLogStats", "正常数据--开始上报拉流质量");
                NetworkReportUtil.INSTANCE.submitZGPlayQuality(anchorInfo.getRoomId(), playUrl, playQuality.buildJson());
            }
        } else {
            NSLogUtils.INSTANCE.wTag("NSLogStats", "异常数据，跳过拉流质量统计");
        }
        playQuality.reset();
    }

    /**
     * Plays the cached pull address if it is still valid;
     * otherwise requests a new pull address.
     */
    public void checkCachedPullAddress() {
        try {
            // The cache key is the room id parsed as an int; a non-numeric id throws, and the
            // catch below falls back to a network request.
            List<LivePullVo> cachedList = MelritiaApplication.getInstance().liveCache.get(Integer.parseInt(anchorInfo.getRoomId()));
            if (cachedList != null && cachedList.size() > 0) {
                LivePullVo livePullVo = cachedList.get(0);
                // Age is taken from the first entry only. For example, an entry stamped 700000 ms
                // ago exceeds 600000 and triggers a refetch.
                long cachedTime = System.currentTimeMillis() - livePullVo.getTime();
                if (cachedTime > CACHE_DURATION_MS) {
                    NSLogUtils.INSTANCE.wTag(TAG, "缓存地址==已超出10分钟缓存时间");
                    requestPullAddress();
                } else {
                    // Only entries flagged live (isLive 1) play from the cache; a replay entry
                    // leaves playUrl empty, which leads to a refetch.
                    playUrl = (1 == livePullVo.getIsLive()) ? buildPullUrl(livePullVo) : "";
                    NSLogUtils.INSTANCE.iTag(TAG, "缓存地址==只缓存直播地址==", playUrl, "缓存时间", cachedTime);
                    if (YValidateUtil.isEmpty(playUrl)) {
                        requestPullAddress();
                    } else {
                        pullList = cachedList;
                        requestStartTime = System.currentTimeMillis();
                        // Starts the cached entry at once, then sends a request with play false
                        // that refreshes pullList and the cache without restarting playback.
                        startPlay(livePullVo, false);
                        requestVideoEncrypt(false, false);
                    }
                }
            } else {
                requestPullAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestPullAddress();
        }
    }

    /**
     * Stores its collaborators and callbacks first, then stops the stream recorded in
     * IjkConfig.streamId before recording this room's id as the new stream to stop next time.
     */
    public void init(LifecycleProvider<?> lifecycleProvider, VideoView videoView, Anchorinfo anchorInfo, boolean canPlayback, Handler handler, OnLivePlayListener listener) {
        this.videoView = videoView;
        this.anchorInfo = anchorInfo;
        this.handler = handler;
        this.canPlayback = canPlayback;
        this.listener = listener;
        this.watchHistoryUpload = new WatchHistoryUploadAction(lifecycleProvider);
        enterTime = System.currentTimeMillis();
        playQuality = new ZGPlayQuality();
        // Forwards each stall or recovery event to reportStall; null is returned for the Unit
        // result.
        playQuality.setStallCallback(new Function4<Boolean, Long, Long, Long, Unit>() {
            @Override
            public Unit invoke(Boolean isStall, Long aLong, Long aLong2, Long aLong3) {
                reportStall(isStall, aLong, aLong2, aLong3);
                return null;
            }
        });
        videoView.startPlay(anchorInfo, new ZGVideoListener() {

            @Override
            public void onLiveStatusChanged(@Nullable ZGLiveStatus status) {
                onLiveStatus(status);
            }

            @Override
            public void onVideoStop() {
                // A stopped video begins a new quality-collection window.
                playQuality.start();
            }

            @Override
            public void onVideoReady() {
                // Fetches a fresh address list and plays the first live entry muted.
                requestVideoEncrypt(true, true);
            }

            @Override
            public void onVideoSizeChanged(@NotNull String streamId, int width, int height) {
                listener.onPlayInfo(streamId, width, height);
                // Compares the new size with the stored size for the same stream. A change from
                // portrait to landscape while a pk message id is set cancels the delayed handler
                // messages and sends one immediately; for example, 720x1280 followed by 1280x720
                // triggers it.
                ZGVideoInfo videoInfo = RoomStateMachine.INSTANCE.getVideoInfo();
                if (videoInfo != null) {
                    if (streamId.equals(videoInfo.getStreamId())) {
                        if (videoInfo.getHeight() > videoInfo.getWidth() && height < width && !TextUtils.isEmpty(videoInfo.getPkMsgId())) {
                            NSLogUtils.INSTANCE.i("延迟请求pk--分辨率改变（认为连麦）--取消延迟，立即请求PK", videoInfo.toString());
                            handler.removeMessages(3460);
                            handler.removeMessages(3515);
                            handler.sendEmptyMessage(3515);
                        }
                    }
                }
                // The new size is stored in every case, so the next comparison is against this
                // one.
                RoomStateMachine.INSTANCE.setVideoInfo(new ZGVideoInfo(streamId, width, height));
            }

            @Override
            public void onStreamIdChanged(@NotNull String streamId) {
                // A stream id change closes the quality window of the old stream.
                reportPullQuality();
            }

            @Override
            public void onStateChanged(boolean isPlaying, boolean isHls) {
                if (isPlaying) {
                    NSLogUtils.INSTANCE.wTag(TAG, "重新拉流", isHls);
                    // An HLS restart only resets the load clock and mutes; any other restart
                    // fetches a new address list.
                    if (isHls) {
                        pullStartTime = System.currentTimeMillis();
                        videoView.setMuted(true);
                    } else {
                        requestVideoEncrypt(true, true);
                    }
                }
            }

            @Override
            public void onTimeUpdate(long pts) {
                // Only the first time update per room or per playLive call sets these values,
                // because both changeRoom and playLive reset loadDuration to zero.
                if (loadDuration == 0) {
                    // Capture the pts time from the first onTimeUpdate callback
                    if (pts > 0) {
                        loadDuration = pts;
                    } else {
                        // Fallback: use system time difference when pts is not positive
                        loadDuration = System.currentTimeMillis() - pullStartTime;
                    }
                    Utils.sendStatisticsBroadcast(MelritiaApplication.getInstance(), 6, System.currentTimeMillis() - enterTime, LivePlayHelper.this.anchorInfo.getRoomId());
                    MobclickAgent.onEvent(MelritiaApplication.getInstance(), "first_load_video_succeed");

                    NSLogUtils.INSTANCE.iTag("NSLogStats", "播放成功，提交节点信息", loadDuration);
                    // Code 0 sends the node report with the success timings.
                    reportPlayFailed(0);
                    // Removing any pending copy first keeps at most one delayed message
                    // outstanding.
                    LivePlayHelper.this.handler.removeMessages(3477);
                    LivePlayHelper.this.handler.sendEmptyMessageDelayed(3477, 1000L);
                }
                // Every time update clears the buffering view and reports the stream as not
                // paused.
                videoView.hideBuffering();
                listener.onPlayPausedChanged(false);
            }

            @Override
            public void onVideoStart() {
                watchHistoryUpload.submitWatchHistory(anchorInfo.getRoomId());
            }

            @Override
            public void onStatusCode(int code) {
                // A failure before the first frame is reported once, but every status code still
                // goes through the retry path in onPullFailed.
                if (loadDuration == 0 && !failureReported) {
                    NSLogUtils.INSTANCE.wTag("NSLogStats", "播放失败，提交节点信息");
                    failureReported = true;
                    reportPlayFailed(code);
                }
                onPullFailed();
            }

            @Override
            public void onBufferingChanged(boolean isBuffering) {
                listener.onFullScreenChanged(false);
            }
        });
        videoView.setLiveEventCallback(new IZegoLiveEventCallback() {
            @Override
            public void onLiveEvent(int event, HashMap<String, String> arg1) {
                // Each Zego live event goes both to the view's play status and to the quality
                // collector.
                videoView.onPlayStatusChanged(event);
                playQuality.onLiveEvent(event);
            }
        });
        NSLogUtils.INSTANCE.iTag(TAG, "尝试停止上一次的流---streamID", IjkConfig.streamId);
        ZGPlayHelper.INSTANCE.stopPlayingStream(IjkConfig.streamId);
        videoView.showBuffering();
        videoView.stopPlay();
        // The room id doubles as the stream id that the next init or changeRoom stops.
        IjkConfig.streamId = anchorInfo.getRoomId();
    }

    public String buildPullUrl(LivePullVo livePullVo) {
        return String.format("http://%s/%s/%s?%s", livePullVo.getPullDomain(), livePullVo.getStreamDir(), livePullVo.getStreamName(), livePullVo.getStreamParameter());
    }

    public void setPlayListener(VideoView.VideoViewPlayListener videoViewPlayListener) {
        videoView.setVideoViewPlayListener(videoViewPlayListener);
    }

    /**
     * Resets the timing values so the first frame and the first request of the new room are
     * measured again. failureReported and lastLiveStatus are kept.
     */
    public void changeRoom(Anchorinfo anchorInfo) {
        NSLogUtils.INSTANCE.iTag(TAG, "尝试停止上一次的流---streamID", IjkConfig.streamId);
        this.anchorInfo = anchorInfo;
        enterTime = System.currentTimeMillis();
        loadDuration = 0;
        requestDuration = 0;

        ZGPlayHelper.INSTANCE.stopPlayingStream(IjkConfig.streamId);
        videoView.setAnchorInfo(anchorInfo);
        videoView.showBuffering();
        videoView.stopPlay();
        IjkConfig.streamId = this.anchorInfo.getRoomId();
    }

    /**
     * Hands the entry to the view only if playUrl is set and the view is not already playing; the
     * second argument becomes the mute state. An empty playUrl shows buffering and reports the
     * stream as paused.
     */
    private void startPlay(LivePullVo pullVo, boolean ignoreException) {
        pullStartTime = System.currentTimeMillis();
        if (!YValidateUtil.isEmpty(playUrl)) {
            if (!videoView.isPlaying()) {
                videoView.setLivePullVo(pullVo);
                videoView.setMuted(ignoreException);
            } else {
                NSLogUtils.INSTANCE.wTag(TAG, "目前处于停止状态，不拉流");
            }
        } else {
            videoView.onBuffering();
            listener.onPlayPausedChanged(true);
        }
    }

    /**
     * Resetting loadDuration makes the next first frame report again; this direct play starts
     * muted.
     */
    public void playLive(LivePullVo livePullVo) {
        onPlayStateChanged(true);
        loadDuration = 0;
        videoView.showBuffering();
        playUrl = buildPullUrl(livePullVo);
        startPlay(livePullVo, true);
    }

    public void cancelRequests() {
        // Cancels only the network requests tagged with this helper and leaves the player running.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * With play false, the method only refreshes pullList and the cache, and nothing starts. muted
     * is passed on to startPlay.
     */
    private void requestVideoEncrypt(boolean play, boolean muted) {
        requestStartTime = System.currentTimeMillis();
        MelriTiaManager.getInstance().postLivePullStream(MelritiaApplication.getInstance(),
                anchorInfo.getRoomId(), this, new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A response that arrives after the room finished is dropped before it
                            // can touch the view.
                            if (isRoomFinished()) {
                                NSLogUtils.INSTANCE.w("拦截getVideoEncrypt--直播间已经finish", this, anchorInfo.getRoomId());
                                return;
                            }
                            // The same body is parsed twice: once for the status wrapper and once
                            // for the "roomEncrypts" list.
                            Result result = JsonUtil.parseJSonObject(Result.class, response);
                            List<LivePullVo> livePullVoList = JsonUtil.parseJSonList(LivePullVo.class, response, "roomEncrypts");

                            recordRequestDuration();
                            // With no parsable result, the user sees a toast and the stream is
                            // shown as paused.
                            if (result == null) {
                                ToastUtil.showToast(MelritiaApplication.getInstance(), MelritiaApplication.getInstance().getString(com.cn.melritia.R.string.videoview_get_playPath_fail));
                                videoView.onBuffering();
                                listener.onPlayPausedChanged(true);
                            } else if (result.status == 0 && livePullVoList != null && livePullVoList.size() > 0) {
                                // Every entry is stamped with the time it was received; this stamp
                                // anchors the ten-minute age check.
                                for (LivePullVo livePullVo : livePullVoList) {
                                    livePullVo.setTime(System.currentTimeMillis());
                                }
                                pullList = livePullVoList;

                                LivePullVo livePullVo = pullList.get(0);
                                videoView.setLivePullVo(livePullVo);
                                // The first entry decides between live play and the replay URL.
                                if (1 == livePullVo.getIsLive()) {
                                    listener.onPlayPausedChanged(false);
                                    if (play) {
                                        playUrl = buildPullUrl(livePullVo);
                                        NSLogUtils.INSTANCE.i("请求接口返回--播放地址", playUrl);
                                        startPlay(livePullVo, muted);
                                    }
                                } else {
                                    NSLogUtils.INSTANCE.iTag(TAG, "L1接口返回已下播--can Playback?", canPlayback, "回放地址", livePullVo.getDefaultLiveURL());
                                    // Not live: without a replay URL, or with playback disallowed,
                                    // the stream is shown as paused.
                                    if (YValidateUtil.isEmpty(livePullVo.getDefaultLiveURL())) {
                                        listener.onPlayPausedChanged(true);
                                    } else {
                                        playUrl = livePullVo.getDefaultLiveURL();
                                        if (canPlayback) {
                                            startPlay(livePullVo, muted);
                                        } else {
                                            listener.onPlayPausedChanged(true);
                                        }
                                    }
                                }
                                // The cache is written for replay lists too;
                                // checkCachedPullAddress treats a non-live first entry by
                                // refetching.
                                MelritiaApplication.getInstance().liveCache.put(Integer.parseInt(anchorInfo.getRoomId()), pullList);
                            } else {
                                // A non-zero status or an empty list leaves the view buffering and
                                // the stream shown as paused.
                                videoView.onBuffering();
                                listener.onPlayPausedChanged(true);
                            }
                        } catch (Exception ex) {
                            // Parsing or playback errors are only logged, and no state is rolled
                            // back.
                            NSLogUtils.INSTANCE.e("获取视频加密串--异常", ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            // Unless the room has finished, the duration is recorded and a delayed
                            // handler message is scheduled 5000 ms later, replacing any pending
                            // copy. fallbackToDirectPull runs either way.
                            boolean roomFinished = isRoomFinished();
                            NSLogUtils.INSTANCE.e("获取视频加密串--onError", roomFinished, this, e.getMessage());
                            if (!roomFinished) {
                                recordRequestDuration();
                                handler.removeMessages(3478);
                                handler.sendEmptyMessageDelayed(3478, 5 * 1000);
                            }
                            fallbackToDirectPull();
                        } catch (Exception ex) {
                            NSLogUtils.INSTANCE.e("获取视频加密串--onError--异常", ex.getMessage());
                        }
                    }
                });
    }

    private void reportStall(Boolean isStall, Long start, Long end, Long duration) {
        String qualityId = playQuality.getQualityId();
        // Events without a quality id are dropped. Duration is only logged, since only the start
        // and end times are submitted.
        if (TextUtils.isEmpty(qualityId)) {
            return;
        }
        NSLogUtils.INSTANCE.iTag("NSLogStats", "开始上报单次卡顿--质量id", qualityId, "视频卡顿？", isStall, "开始时间", start, "结束时间", end, "时长", duration);
        NetworkReportUtil.INSTANCE.submitZGPlayBreak(qualityId, anchorInfo.getRoomId(), playUrl, isStall, start, end);
    }

    private void reportPlayFailed(int exceptionCode) {
        // Nothing is reported before a URL exists. Code 0 marks success; other codes carry the
        // player's status code.
        if (playUrl.isEmpty()) {
            return;
        }
        NetworkReportUtil.INSTANCE.submitNodeInfo(anchorInfo, playUrl, loadDuration, requestDuration, exceptionCode);
    }

    private void onPullFailed() {
        // With a network, the method moves to the entry after the one whose domain appears in
        // playUrl. For example, with list [A, B, C], failing on B plays C; failing on C or on an
        // unmatched URL refetches the list.
        try {
            onPlayStateChanged(true);
            videoView.showBuffering();
            if (NetworkImpl.isNetworkAvailable(MelritiaApplication.getInstance())) {
                NSLogUtils.INSTANCE.eTag(TAG, "拉流失败--有网络--执行队列重试机制");
                int position = -1;
                for (int i = 0, len = pullList.size(); i < len; i++) {
                    LivePullVo livePullVo = pullList.get(i);
                    // The first entry whose domain is contained in playUrl wins, and the last
                    // entry never yields a next position.
                    if (playUrl.contains(livePullVo.getPullDomain()) && i < len - 1) {
                        position = i + 1;
                        break;
                    }
                }
                if (position == -1) {
                    NSLogUtils.INSTANCE.eTag(TAG, "拉流失败--重新请求拉流地址");
                    requestPullAddress();
                } else {
                    LivePullVo livePullVo = pullList.get(position);
                    long time = System.currentTimeMillis() - livePullVo.getTime();
                    // A fallback entry older than ten minutes is not trusted, so a new list is
                    // requested instead.
                    if (time > 10 * 60 * 1000) {
                        NSLogUtils.INSTANCE.eTag(TAG, "拉流失败--缓存地址已超出10分钟缓存时间--重新请求拉流地址");
                        requestPullAddress();
                    } else {
                        playUrl = buildPullUrl(livePullVo);
                        NSLogUtils.INSTANCE.eTag(TAG, "拉流失败--使用拉流集合播放", playUrl, position);
                        startPlay(livePullVo, false);
                    }
                }
            } else {
                NSLogUtils.INSTANCE.eTag(TAG, "拉流失败--没有网络--执行直接拉流机制");
                // Without a network, the view is unmuted and the direct-pull path is used.
                videoView.setMuted(false);
                fallbackToDirectPull();
            }
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.eTag(TAG, "拉流失败--异常", ex.getMessage());
        }
    }

    private void fallbackToDirectPull() {
    }

    /**
     * Processes the live start/stop status of the current room and
     * requests the pull address again when the stream has stopped.
     *
     * @param status The latest live stream status.
     */
    public void onLiveStatus(ZGLiveStatus status) {
        if (status == null) {
            NSLogUtils.INSTANCE.wTag(TAG, "处理开停播状态--跳过--消息为空");
            return;
        }
        if (!anchorInfo.getRoomId().equals(status.roomId)) {
            NSLogUtils.INSTANCE.wTag(TAG, "处理开停播状态--跳过--房间号不一样", anchorInfo.getRoomId(), status.roomId);
            return;
        }
        NSLogUtils.INSTANCE.iTag(TAG, "准备处理开停播状态", status.toString());
        // Statuses not newer than the last handled one are dropped. For example, after currTime
        // 100, another 100 is skipped and 101 is handled.
        if (lastLiveStatus != null && lastLiveStatus.currTime >= status.currTime) {
            NSLogUtils.INSTANCE.iTag(TAG, "处理开停播状态----跳过--已经处理过", status.roomId, status.currTime);
            return;
        }
        lastLiveStatus = status;
        // Status 2 triggers a muted refetch; any other status only updates lastLiveStatus.
        if (status.status == 2) {
            NSLogUtils.INSTANCE.iTag(TAG, "处理开停播状态----停播", status.roomId, status.currTime);
            requestVideoEncrypt(true, true);
        }
    }
}
