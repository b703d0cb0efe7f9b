/*
 * Process-wide settings and flags for the SDK wrapper: ZGBaseHelper reads the log switch, retry
 * times and key when initialising, and writes the init and user-info flags that setUserInfo and
 * other callers check.
 */
package com.cn.melritia.zego

import com.cn.selvenor.util.NSLogUtils

 object ZGConfig {

    /**
     * Copied once from NSLogUtils when the object is first loaded; later changes there are not
     * seen.
     */
    private var showLog = NSLogUtils.SHOW_LOG

    /**
     * Sent to the SDK as room_retry_time and av_retry_time config strings during initSDK;
     * read-only from outside.
     */
    var roomRetryTime = 30
        private set

    var avRetryTime = 5
        private set

    fun setDebugEnabled(isDebug: Boolean) {

    }

    fun isShowLog() = showLog

    private var userInfoSet: Boolean = false

    fun setUserInfoSet(isSet:Boolean){
        userInfoSet = isSet
    }

    fun isUserInfoSet(): Boolean {
        return userInfoSet
    }

    val keyBytes = byteArrayOf( // 即构派发的加解密密钥
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte()
    )


    private var sdkInitialized = false

    fun setSdkInitialized(isInitialized: Boolean) {
        sdkInitialized = isInitialized
    }

    fun isSdkInitialized(): Boolean =  sdkInitialized

    fun setConfigValue(configValue: String) {
    }
}
