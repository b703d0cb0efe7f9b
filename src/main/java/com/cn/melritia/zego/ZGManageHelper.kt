/*
 * Wraps one anchor's live stream in the ZegoLiveRoom SDK: it logs in to the anchor's room, pulls
 * the stream into a view, and falls back to a media-player replay when the anchor is not live. The
 * SDK player and room callbacks are registered on construction and move a single state field
 * between none, pulling, playing, interrupted, stopped and released. The host reports progress and
 * errors through ZGVideoListener, and it must supply a LivePullVo before startPull, because that
 * value decides between live pull and replay and supplies the play URL. Failed logins are retried
 * on a three-second timer until one succeeds or ten attempts pass.
 */
package com.cn.melritia.zego

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.View

import com.cn.selvenor.util.ToastUtil
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.LivePullVo
import com.cn.melritia.util.Utils
import com.cn.bravatix.util.HandlerUtil
import com.cn.bravatix.util.YValidateUtil
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.entity.ZegoPlayStats
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import com.zego.zegoliveroom.entity.ZegoRoomInfo
import com.zego.zegoliveroom.entity.ZegoStreamInfo

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

/**
 * The stream ID is always the anchor's roomId. playView is the render target for both the live
 * stream and the replay player.
 */
class ZGManageHelper(private val playView: View, anchorUserInfo: Anchorinfo, private var videoListener: ZGVideoListener?) {

    /**
     * Set when a pull or replay starts and on reconnect or temporary break; the first-frame and
     * replay-begin callbacks subtract it to report load time.
     */
    private var startTime = 0L
    private var anchorUserInfo: Anchorinfo
    /**
     * Stays null until setLivePullVo is called; while null, isLive reads as false and no play URL
     * or replay path exists.
     */
    private var livePull: LivePullVo? = null
    /**
     * Non-null while a login retry loop is active, which keeps startTimerTask from starting a
     * second loop.
     */
    private var loginRetryTimer: Disposable? = null
    private var phoneStateListener: ZegoPhoneStateListener? = null

    /**
     * STATE_NONE marks a failed pull or a missing SDK or user setup; together with
     * STATE_INTERRUPTED it is what loginZego treats as needing a fresh pull.
     */
    private val STATE_NONE = -1
    private val STATE_PULLING = 2
    private val STATE_PLAYING = 3
    private val STATE_INTERRUPTED = 4
    private val STATE_STOPPED = 5
    private val STATE_RELEASED = 0
    /**
     * Starts as released and returns there only through release().
     */
    private var mCurrentState: Int = STATE_RELEASED

    /**
     * Kept equal to anchorUserInfo.roomId by init and setAnchorInfo, so the stream is looked up
     * under the room's ID.
     */
    private var streamId = ""

    //主播退出，默认展示视频---回看
    private var replayPlayer: ZGMediaPlayerHelper? = null
    private var isPlayingReplay = false
    private val TAG = "NSLogZeGo"

    /**
     * Callbacks are registered here, so SDK events can reach this instance before any login or
     * pull.
     */
    init {
        this.anchorUserInfo = anchorUserInfo
        streamId = anchorUserInfo.roomId
        mCurrentState = STATE_RELEASED
        streamId = anchorUserInfo.roomId
        registerCallbacks()
    }

    /**
     * Installs the SDK callbacks through the ZG helpers, which hold one callback at a time.
     * loginZG calls this again after re-initialising the SDK.
     */
    private fun registerCallbacks() {

        // Player events drive mCurrentState and forward results to videoListener.
        ZGPlayHelper.setPlayerCallback(object : IZegoLivePlayerCallback2 {
            /**
             * 拉流状态回调
             *
             * @param stateCode 拉流结果状态码
             * @param streamID      流ID
             */
            override fun onPlayStateUpdate(stateCode: Int, streamID: String) {
                NSLogUtils.vTag(TAG, "拉流结果回调", stateCode, streamID,System.currentTimeMillis())
                // A state code of zero means the pull succeeded; the state becomes playing before
                // the first frame arrives.
                if (stateCode == 0) {
                    mCurrentState = STATE_PLAYING
                    NSLogUtils.iTag(TAG, "拉流结果---成功", "状态码", stateCode, "流名", streamID)
                    videoListener?.onVideoStop()
                } else {
                    mCurrentState = STATE_NONE
                    NSLogUtils.wTag(TAG, "拉流结果---失败", "状态码", stateCode, "流名", streamID)
                    // Stops the stream held in the streamId field, not the streamID argument; both
                    // are the same room ID in normal use.
                    stopStream(streamId)
                    //状态码10000105时重新设置用户信息
                    if (10000105 == stateCode) {
                        // For this one code the user info is rebuilt from the application's uid
                        // and nickname and the whole init-and-login path is run again, instead of
                        // reporting the error to the listener.
                        val app = MelritiaApplication.getInstance()
                        ZGBaseHelper.setUserInfo(app.uid, app.nickname)
                        //重新初始化并登录即构
                        loginZG()
                    } else {
                        videoListener?.onStatusCode(stateCode)
                        // With debug logging on, a default-constructed quality object is pushed so
                        // the quality display stops showing the stale values of the failed stream.
                        if (Utils.isDebugLogEnabled()) {
                            ZGQualityLiveData.getInstance().value = ZGQualityHelper.formatQuality(ZegoPlayStreamQuality())
                        }
                    }
                }
            }

            /**
             * 拉流质量更新回调
             *
             * @param streamID 流ID
             * @param zegoPlayStreamQuality  拉流质量
             */
            override fun onPlayQualityUpdate(streamID: String, zegoPlayStreamQuality: ZegoPlayStreamQuality) {
                // Quality only reaches the LiveData when debug logging is on; otherwise it is
                // dropped.
                if (Utils.isDebugLogEnabled()) {
                    ZGQualityLiveData.getInstance().value = ZGQualityHelper.formatQuality(zegoPlayStreamQuality)
                }
            }

            /**
             * 拉流统计回调
             *
             * @param stats 拉流质量统计
             */
            override fun onPlayStatsUpdate(stats: ZegoPlayStats?) {
                NSLogUtils.iTag(TAG, "onPlayStatsUpdate", stats)
            }

            /**
             * 首帧音频到达通知
             *
             * @param streamID 流ID
             */
            override fun onRecvRemoteAudioFirstFrame(streamID: String) {
                mCurrentState = STATE_PLAYING
                NSLogUtils.iTag(TAG, "onRecvRemoteAudioFirstFrame")
            }

            /**
             * 首帧视频到达通知
             *
             * @param streamID 流ID
             */
            override fun onRecvRemoteVideoFirstFrame(streamID: String) {
                NSLogUtils.vTag(TAG, "onRecvRemoteVideoFirstFrame", streamID,System.currentTimeMillis())
                mCurrentState = STATE_PLAYING
                NSLogUtils.iTag(TAG, "onRecvRemoteVideoFirstFrame")
            }

            /**
             * 远端扬声器状态更新回调
             *
             * @param streamID 流ID
             * @param speaker  扬声器状态
             * @param reason   更新原因
             */
            override fun onRemoteSpeakerStatusUpdate(streamID: String?, speaker: Int, reason: Int) {
                NSLogUtils.iTag(TAG, "onRemoteSpeakerStatusUpdate", streamID,speaker,reason)
            }

            override fun onRemoteMicStatusUpdate(streamID: String?, mic: Int, reason: Int) {
            }

            override fun onRemoteCameraStatusUpdate(streamID: String?, camera: Int, reason: Int) {
            }

            /**
             * 视频首帧渲染通知，计算从开始拉流到首帧渲染的耗时
             *
             * @param streamID 流ID
             */
            override fun onRenderRemoteVideoFirstFrame(streamID: String) {
                NSLogUtils.vTag(TAG, "onRenderRemoteVideoFirstFrame", streamID,System.currentTimeMillis())
                mCurrentState = STATE_PLAYING
                // Example: startPull sets startTime to 10000 and the first frame renders at 10850,
                // so onTimeUpdate receives 850 ms.
                val time = System.currentTimeMillis() - startTime
                NSLogUtils.iTag(TAG, "接收到首帧视频", "时长", time)
                videoListener?.onTimeUpdate(time)
                videoListener?.onVideoStart()
            }

            /**
             * 视频尺寸变化回调通知
             *
             * @param streamID  流ID
             * @param width  视频宽
             * @param height 视频高
             */
            override fun onVideoSizeChangedTo(streamID: String, width: Int, height: Int) {
                NSLogUtils.iTag(TAG, "分辨率", width, height)
                videoListener?.onVideoSizeChanged(streamID, width, height)
            }

            /**
             * 视频解码错误回调
             */
            override fun onVideoDecoderError(errorCode: Int, streamID: Int, code: String?) {
                NSLogUtils.eTag(TAG, "onVideoDecoderError")
            }

            override fun onInviteJoinLiveRequest(seq: Int, fromUserID: String, fromUserName: String, roomID: String) {

            }

            override fun onRecvEndJoinLiveCommand(fromUserID: String, fromUserName: String, roomID: String) {

            }
        })

        // 即构SDK-房间回调
        ZGBaseHelper.setRoomCallback(object : IZegoRoomCallback {
            /**
             * 房间与server断开连接
             *
             * @param resultCode
             * @param roomId
             */
            override fun onDisconnect(resultCode: Int, roomId: String) {
                NSLogUtils.wTag(TAG, "房间与server断开连接---重新登录房间、拉流", "errorCode", resultCode, "roomID", roomId)
                // Marks the connection as interrupted before logging in again, so the login
                // completion reports that the stream should be pulled again if the room is live.
                mCurrentState = STATE_INTERRUPTED
                loginZG()
            }

            /**
             * 被踢出房间
             *
             * @param resultCode
             * @param roomId
             * @param errorInfo
             */
            override fun onKickOut(resultCode: Int, roomId: String?, errorInfo: String?) {
                NSLogUtils.wTag(TAG, "您已被踢出房间", "reason", resultCode, "roomID", roomId)
                videoListener?.onStreamIdChanged("踢出房间")
                // After a kick-out the SDK user is reset to the device UUID, used as both ID and
                // name, before logging in again.
                val app = MelritiaApplication.getInstance()
                ZGBaseHelper.setUserInfo(Utils.getUuid(app), Utils.getUuid(app))
                mCurrentState = STATE_INTERRUPTED
                loginZG()
            }

            override fun onNetworkQuality(p0: String?, p1: Int, p2: Int) {
                NSLogUtils.iTag(TAG, "onNetworkQuality", p0,p1,p2)
            }

            /**
             * 房间与server重新连接
             *
             * @param errorCode
             * @param roomId
             */
            override fun onReconnect(errorCode: Int, roomId: String) {
                NSLogUtils.iTag(TAG, "房间与server重新连接", "errorCode", errorCode, "roomID", roomId)
                // Restarts the load timer so the next first frame measures time from the
                // reconnect, not from the original pull.
                recordStartTime()
                if (errorCode == 0) {   // 重连成功
                    mCurrentState = STATE_PLAYING
                    videoListener?.onBufferingChanged(false)

                }

            }

            override fun onRecvCustomCommand(userID: String, userName: String, content: String, roomID: String) {
                NSLogUtils.iTag(TAG, "收到自定义消息", "userID", userID, "userName", userName, "content", content, "roomID", roomID)
                // Every "@" character is removed before the text is parsed as JSON; only messages
                // whose type is "live_status" reach the listener, and text that does not parse
                // gives null and is ignored.
                val live = JsonUtil.parseJSonObjectNotShortName(ZGLiveStatus::class.java, content.replace("@", ""))
                if (live != null && "live_status" == live.type) {
                    videoListener?.onLiveStatusChanged(live)
                }
            }

            override fun onStreamExtraInfoUpdated(zegoStreamInfos: Array<ZegoStreamInfo>, roomID: String) {
                NSLogUtils.iTag(TAG, "房间内收到流额外信息更新")
            }

            /**
             * 房间流更新
             *
             * @param updateType  2002为流删除
             * @param streamList  流信息列表
             * @param roomId
             */
            override fun onStreamUpdated(updateType: Int, streamList: Array<ZegoStreamInfo>, roomId: String) {
                NSLogUtils.iTag(TAG, "onStreamUpdated", updateType,roomId)
                // Per the parameter note, 2002 is a stream deletion; any other update is treated
                // as a stream being added.
                if (updateType == 2002) {
                    videoListener?.onStreamIdChanged("流删除")
                } else {
                    // When there is no pull info, or it is not marked live, a new stream means the
                    // anchor may have just started, so the listener is asked after a 3000 ms delay
                    // on the main thread to fetch the pull info again.
                    val isLive = livePull?.isLive == 1
                    NSLogUtils.iTag(TAG, "收到房间流新增--拉流中？", isLive)
                    if (!isLive) {
                        HandlerUtil.getInstance().postDelayedOnMainThread(object : Runnable {
                            override fun run() {
                                NSLogUtils.iTag(TAG, "收到房间流新增---当前为非直播中---重新请求L2接口(延迟3000ms)")
                                videoListener?.onVideoReady()
                            }
                        }, 3000)
                    } else if (streamId == roomId) {
                        // Runs only while live and only when the update is for this instance's
                        // room.
                        NSLogUtils.iTag(TAG, "收到房间流新增--拉流中--重置拉流统计")
                        videoListener?.onVideoStop()
                    }

                }
            }

            /**
             * 房间与server中断，SDK会尝试自动重连
             *
             * @param errorCode 错误码
             * @param roomId    房间ID
             */
            override fun onTempBroken(errorCode: Int, roomId: String) {
                NSLogUtils.wTag(TAG, "房间与server中断，SDK会尝试自动重连", "errorCode", errorCode, "roomID", roomId)
                // No login is started here; this relies on the SDK's own reconnect, which lands in
                // onReconnect.
                mCurrentState = STATE_INTERRUPTED
                recordStartTime()
            }

            override fun onTokenWillExpired(p0: String?, p1: Int) {
                NSLogUtils.iTag(TAG, "onTokenWillExpired", p0,p1)
            }

            override fun onRoomInfoUpdated(p0: ZegoRoomInfo?, p1: String?) {

            }
        })
    }

    /**
     * 登录zego房间
     */

    private fun loginZego() {
        // When user info is missing it is set from the application before loginRoom, and the state
        // is reset to none so that a successful login asks for a pull.
        if (!ZGConfig.isUserInfoSet()) {
            NSLogUtils.wTag(TAG, "未配置即构SDK用户信息---重新配置")
            val app = MelritiaApplication.getInstance()
            ZGBaseHelper.setUserInfo(app.uid, app.nickname)
            mCurrentState = STATE_NONE
        }
        // Logs in to the anchor's room; the completion callback either ends the retry loop or
        // starts it.
        ZGBaseHelper.loginRoom(anchorUserInfo.roomId, object : IZegoLoginCompletionCallback {
            override fun onLoginCompletion(errorCode: Int, infos: Array<out ZegoStreamInfo>?) {
                val isExistStreamPath = livePull != null
                val isLive = livePull?.isLive == 1
                if (errorCode == 0) {
                    NSLogUtils.iTag(TAG, "登录zego成功--isLive", isLive, "mCurrentState", mCurrentState, "isExistStreamPath", isExistStreamPath)
                    // 登录zego成功，清除timer
                    disposeRetryTimer()
                    // First argument example: the pull info has isLive 1 and the state is
                    // interrupted after onDisconnect, so it is true and the host should pull
                    // again; in the playing or pulling state it is false. The second argument only
                    // says whether pull info exists.
                    videoListener?.onStateChanged(isLive && (mCurrentState == STATE_NONE || mCurrentState == STATE_INTERRUPTED), isExistStreamPath)
                } else {
                    NSLogUtils.wTag(TAG, "登录zego失败", errorCode)
                    // The error code is captured by the retry loop and shown in the final toast.
                    startTimerTask(errorCode)
                }
            }
        })
    }

    /**
     * 停止拉流
     */
    fun stopPull() {
        // Sets the stopped state first, so isStopped is true even when a stream callback arrives
        // during the stop.
        mCurrentState = STATE_STOPPED
        stopStream(streamId)
        // Only pauses the replay player; it stays allocated until stopReplay or release.
        pauseReplay()
        videoListener?.onStreamIdChanged("停止拉流")
    }

    /**
     * 释放链接
     */
    fun release() {
        // Tears down in this order: the live stream, player callbacks, room login, retry timer,
        // then replay player. After it, only loginZG or a new instance restores callbacks.
        stopStream(streamId)
        ZGPlayHelper.clearCallbacks()
        ZGBaseHelper.logoutRoom()
        disposeRetryTimer()
        stopReplay()
        mCurrentState = STATE_RELEASED
        NSLogUtils.iTag(TAG, "releaseZG--释放即构拉流，并退出房间")
        videoListener?.onStreamIdChanged("停止拉流")
    }

    /**
     * 暂停回放
     */
    private fun pauseReplay() {
        if (replayPlayer != null) {
            NSLogUtils.iTag(TAG, "回放视频--暂停播放")
        }
        // Safe on a null player through the safe call; the log line above only runs when a player
        // exists.
        replayPlayer?.pausePlaying()
    }

    /**
     * Public so the host can restart the load-time measurement before a pull it starts itself.
     */
    fun recordStartTime() {
        startTime = System.currentTimeMillis()
    }

    /**
     * 初始化及登录
     */
    fun loginZG() {
        // Logs in directly only when both the config flag and the live-room instance show the SDK
        // ready; otherwise it initialises first.
        if (ZGConfig.isSdkInitialized() && ZGBaseHelper.liveRoom != null) {
            loginZego()
        } else {
            NSLogUtils.wTag(TAG, "未初始化即构SDK---重新执行初始化")
            mCurrentState = STATE_NONE
            val app = MelritiaApplication.getInstance()
            // In the init completion, both callbacks are registered again before loginZego, so the
            // handlers in this class are in place for the login result.
            ZGBaseHelper.initSDK(app) {
                registerCallbacks()
                loginZego()

            }

        }
    }

    /**
     * 启动拉流
     */
    fun startPull(isRetry: Boolean) {

        //如果是重试，先停止拉流
        if (isRetry) {
            NSLogUtils.iTag(TAG, "先停止再拉流")
            stopStream(streamId)
            videoListener?.onStreamIdChanged("停止拉流")
        }
        // Reset here and again in startReplay, so both the live and replay paths measure from this
        // call.
        startTime = System.currentTimeMillis()

        val isLive = livePull?.isLive == 1
        // Empty when livePull is null or when buildPlayUrl yields null.
        val url: String = livePull?.run { ZGPlayHelper.buildPlayUrl(this) } ?: ""
        val streamPath = livePull?.defaultLiveURL

        // Example: isLive 0 with a non-empty defaultLiveURL plays the replay. With livePull null,
        // both values are null and false, so it falls to the live branch with an empty URL and
        // pulls by stream ID only.
        if (!isLive && !streamPath.isNullOrEmpty()) {
            if (isRetry) {
                stopReplay()
            }
            startReplay(streamPath)
        } else {
            stopReplay()
            NSLogUtils.iTag(TAG, "开始拉流---streamID", streamId, "isLive", isLive, "L2流信息", livePull, "自定义流地址", url)
            NSLogUtils.vTag(TAG, "开始拉流", streamId,System.currentTimeMillis())
            // An empty URL pulls by stream ID through the SDK's own routing; otherwise the custom
            // URL is used for the same stream ID.
            if (YValidateUtil.isEmpty(url)) {
                ZGPlayHelper.startPlaying(streamId, playView)
            } else {
                ZGPlayHelper.startPlayingWithUrl(streamId, playView, url)
            }
            val living: ZegoLiveRoom? = ZGBaseHelper.liveRoom
            living?.setViewMode(1, streamId)
            ZGConfig.setConfigValue(streamId)
        }
        // Set on both branches, so a replay also counts as pulling until its onVideoBegin sets
        // playing.
        mCurrentState = STATE_PULLING

    }

    /**
     * Takes the ID as a parameter but every caller passes the streamId field.
     */
    private fun stopStream(streamId: String) {
        NSLogUtils.iTag(TAG, "停止拉流---streamID", streamId)
        ZGPlayHelper.stopPlayingStream(streamId)
    }

    /**
     * 停止回放视频
     */
    fun stopReplay() {
        // Stops and releases the player, then nulls it, so the next startReplay builds and
        // initialises a new player.
        if (replayPlayer != null) {
            NSLogUtils.iTag(TAG, "回放视频--停止播放")
            replayPlayer?.stopPlaying()
            replayPlayer?.release()
        }
        replayPlayer = null
    }

    private fun startTimerTask(errorCode: Int) {

        // Makes repeated login failures share one loop; each tick calls loginZG, and a failure
        // inside it returns here and does nothing while the timer exists.
        if (loginRetryTimer == null) {
            NSLogUtils.wTag(TAG, "开启轮询重试登录即构")
            // Ticks are 0, 1, 2, … and the map makes them 1, 2, 3, …, emitted at 0 s, 3 s, 6 s;
            // the tenth attempt comes 27 s after the first failure.
            loginRetryTimer = Observable.interval(0, 3, TimeUnit.SECONDS)
                    .map { aLong -> aLong + 1 }
                    .subscribe(object : Consumer<Long> {
                        override fun accept(t: Long?) {
                            NSLogUtils.wTag(TAG, "重试登录即构失败", t)
                            loginZG()

                            //重试10次后，终止重试
                            if (t == 10L) {
                                // After the tenth attempt the subscription is disposed and a toast
                                // shows the first failure's error code appended to the message.
                                loginRetryTimer?.dispose()
                                ToastUtil.showToast(MelritiaApplication.getInstance(), "网络不给力lg$errorCode")

                            }
                        }

                    })
        }
    }


    /**
     * Disposing and nulling lets a later login failure start a new loop.
     */
    private fun disposeRetryTimer() {
        loginRetryTimer?.dispose()
        loginRetryTimer = null
    }

    /**
     * Creates a new ZegoPhoneStateListener on every call and listens for call-state changes; with
     * a null context, or no TelephonyManager, the listener is stored but never registered.
     */
    fun registerPhoneListener(context: Context?) {
        phoneStateListener = ZegoPhoneStateListener()
        (context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.listen(
                phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE)
    }

    /**
     * Unregisters with LISTEN_NONE and clears the field only when a listener was stored; pass the
     * same kind of context used to register.
     */
    fun unregisterPhoneListener(context: Context?) {
        phoneStateListener?.run {
            (context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.listen(
                    this,
                    PhoneStateListener.LISTEN_NONE)
            phoneStateListener = null
        }
    }

    fun setLiveEventCallback(zegoLiveEventCallback: IZegoLiveEventCallback) {
        ZGPlayHelper.setEventCallback(zegoLiveEventCallback)
    }

    /**
     * 设置拉流信息
     */
    fun setLivePullVo(livePullVo: LivePullVo) {
        // Read by startPull, the login completion and onStreamUpdated to decide between live pull
        // and replay, and whether to request fresh pull info.
        livePull = livePullVo
    }

    /**
     * Changes streamId at once, so a later stopStream or startPull acts on the new room's stream;
     * logging in to the new room still needs loginZG.
     */
    fun setAnchorInfo(anchorInfo: Anchorinfo) {
        this.anchorUserInfo = anchorInfo
        streamId = anchorUserInfo.roomId
    }

    /**
     * True only after stopPull; a release or a later pull clears it.
     */
    fun isStopped(): Boolean {
        return mCurrentState == STATE_STOPPED
    }

    fun isInterrupted(): Boolean {
        return mCurrentState == STATE_INTERRUPTED
    }

    // 开始回放
    private fun startReplay(streamPath: String?) {
        // The player and its listener are created once and reused until stopReplay nulls the
        // player.
        if (replayPlayer == null) {
            replayPlayer = ZGMediaPlayerHelper()
            replayPlayer?.initPlayer(object : ZGMediaPlayerListener {
                override fun onVideoBegin() {
                    val time = System.currentTimeMillis() - startTime
                    NSLogUtils.iTag(TAG, "回放视频--播放成功", "时长", time)
                    mCurrentState = STATE_PLAYING
                    videoListener?.onTimeUpdate(time)
                    // Reports a fixed 200 by 100 size with an empty stream ID for replay, since no
                    // real dimensions are available from this listener.
                    videoListener?.onVideoSizeChanged("", 200, 100)
                    isPlayingReplay = true
                }

                override fun onPlayError() {
                    isPlayingReplay = false
                }

                override fun onPlayResume() {
                    videoListener?.onBufferingChanged(false)
                }
            })
        }
        // Each call stops whatever the player is playing before it plays the new path into
        // playView.
        startTime = System.currentTimeMillis()
        replayPlayer?.stopPlaying()
        replayPlayer?.playUrl(streamPath, playView)
        NSLogUtils.iTag(TAG, "回放视频--开始播放")
    }

}
