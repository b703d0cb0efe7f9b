/*
 * Owns the one shared ZegoLiveRoom and its lifecycle. initSDKContext sets the SDK context, initSDK
 * creates the room and starts init with retries, setUserInfo needs a successful init, and
 * loginRoom joins a room through that instance. Init and user results go into ZGConfig flags.
 * ZGPlayHelper reaches the same instance through liveRoom, so calls here do nothing or return
 * false while liveRoom is null.
 */
package com.cn.melritia.zego

import android.app.Application
import com.cn.selvenor.util.ToastUtil
import com.cn.selvenor.util.LogCatHelper
import com.cn.selvenor.util.NSLogUtils
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback
import com.zego.zegoliveroom.callback.IZegoLogHookCallback
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import java.io.File

/**
 * 即构SDK初始化
 */

object ZGBaseHelper {

    /**
     * Rises once per initSDK call and is never reset here, so the retry limit applies over the
     * object's whole life.
     */
    var initAttempts = 0
        private set

    var liveRoom: ZegoLiveRoom? = null
        private set

    /**
     * Detaches the room callback before leaving so no room events reach it after logout; returns
     * false when there is no instance.
     */
    fun logoutRoom(): Boolean {
        clearRoomCallback()
        val isLogout = liveRoom?.logoutRoom() ?: false
        NSLogUtils.iTag("NSLogZeGo","退出房间",isLogout)
        return isLogout
    }

    fun clearRoomCallback() {
        liveRoom?.setZegoRoomCallback(null)
    }

    /**
     * Uninitialises and drops the instance and clears the init flag, so setUserInfo does nothing
     * until a later init succeeds.
     */
    fun releaseSDK() {
        NSLogUtils.iTag("NSLogZeGo","释放即构SDK")
        liveRoom?.unInitSDK()
        liveRoom = null
        ZGConfig.setSdkInitialized(false)
    }

    fun initSDKContext(application: Application) {
        ZegoLiveRoom.setSDKContext(object : ZegoLiveRoom.SDKContextEx {
            override fun getAppContext(): Application = application

            override fun getLogHookCallback(): IZegoLogHookCallback? = null

            override fun getSoFullPath(): String? = null

            override fun getSubLogFolder(): String? = null

            // 10 * 1024 * 1024 = 10,485,760 bytes.
            override fun getLogFileSize(): Long = (10 * 1024 * 1024).toLong()

            override fun getLogPath(): String? {
                return LogCatHelper.getInstance().getLogDir() + File.separator
            }
        })
        NSLogUtils.iTag("NSLogZeGo","初始化即构上下文")
    }

    fun initSDK(application: Application, success: () -> Unit = {}) {
        ZegoLiveRoom.setTestEnv(false)

        ZegoLiveRoom.setVerbose(ZGConfig.isShowLog())

        NSLogUtils.iTag("NSLogZeGo","最大重试时间--room_retry_time",ZGConfig.roomRetryTime,
                "av_retry_time",ZGConfig.avRetryTime)

        // Retry settings are read from ZGConfig here, so changes to them only take effect on the
        // next initSDK call.
        ZegoLiveRoom.setConfig("room_retry_time=" + ZGConfig.roomRetryTime)
        ZegoLiveRoom.setConfig("av_retry_time=" + ZGConfig.avRetryTime)

        ZegoLiveRoom.setConfig("play_buffer_max_cache_interval_ms=9000")

        liveRoom = ZegoLiveRoom()
        liveRoom?.initSDK(0L, ZGConfig.keyBytes, object : IZegoInitSDKCompletionCallback {
            override fun onInitSDK(errorCode: Int) {
                if (errorCode != 0) {
                    releaseSDK()
                    // initAttempts rises only after initSDK returns, so if the callback comes
                    // later the first failure sees 1 and retries run while it is 1 to 4, five
                    // attempts in all.
                    if (initAttempts < 5) {
                        NSLogUtils.wTag("NSLogZeGo","初始化失败，错误码:",errorCode,"尝试初始化次数",initAttempts)
                        initSDK(application)
                    } else {
                        ZGConfig.setDebugEnabled(true)
                        ToastUtil.showToast(application, "网络不给力init$errorCode")
                        NSLogUtils.eTag("NSLogZeGo","初始化失败，已超过尝试初始化上限，错误码:", errorCode)
                    }
                } else {
                    NSLogUtils.iTag("NSLogZeGo","初始化成功")
                    // Set before success() so that callback can already call setUserInfo.
                    ZGConfig.setSdkInitialized(true)
                    success()
                }
            }
        })

        // Each init clears the user flag, so setUserInfo must be repeated after every
        // re-initialisation.
        ZGConfig.setUserInfoSet(false)
        ZGConfig.setDebugEnabled(false)
        initAttempts += 1
    }


    /**
     * Returns early without touching the flag when init has not succeeded; the SDK user id gets
     * the prefix userId_, e.g. 42 becomes userId_42.
     */
    fun setUserInfo(userId: String, userName: String) {
        if (!ZGConfig.isSdkInitialized()) return
        val isSetUser = ZegoLiveRoom.setUser("userId_" + userId, userName)
        ZGConfig.setUserInfoSet(isSetUser)
        NSLogUtils.iTag("NSLogZeGo","设置用户信息--userID",userId,"userName",userName,"isSucceed",isSetUser)
    }

    fun loginRoom(roomID: String, callback: IZegoLoginCompletionCallback): Boolean {
        return loginRoomWithRole(roomID, 2, callback)
    }

    fun loginRoomWithRole(roomID: String, role: Int, callback: IZegoLoginCompletionCallback): Boolean {
        val isLogin = liveRoom?.loginRoom(roomID, role, callback) ?: false
        NSLogUtils.iTag("NSLogZeGo","登录房间--roomID",roomID
                ,"role",role,isLogin,liveRoom)
        return isLogin
    }

    fun setRoomCallback(callback: IZegoRoomCallback?) {
        liveRoom?.setZegoRoomCallback(callback)
    }

}
