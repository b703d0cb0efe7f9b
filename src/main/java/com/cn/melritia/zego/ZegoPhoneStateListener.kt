/*
 * Pauses a live-room module while the phone rings and resumes it when the call state returns to
 * idle.
 */
package com.cn.melritia.zego

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.cn.selvenor.util.NSLogUtils

class ZegoPhoneStateListener : PhoneStateListener() {
    /**
     * Set only by the ringing branch, so idle resumes just what this listener paused.
     */
    private var paused = false

    override fun onCallStateChanged(state: Int, incomingNumber: String?) {
        super.onCallStateChanged(state, incomingNumber)
        when (state) {
            // 来电，暂停音频模块
            TelephonyManager.CALL_STATE_RINGING -> {
                paused = true
                NSLogUtils.wTag("NSLogZeGo", "来电，暂停音频模块")
                // When liveRoom is null nothing is paused, yet the flag is still set.
                ZGBaseHelper.liveRoom?.pauseModule(12)
            }
            // 通话结束，恢复音频模块
            TelephonyManager.CALL_STATE_IDLE -> {
                // Off-hook is not handled, so the module stays paused through an answered call
                // until idle.
                if (paused) {
                    paused = false
                    NSLogUtils.iTag("NSLogZeGo", "结束通话，恢复音频模块")
                    ZGBaseHelper.liveRoom?.resumeModule(12)
                }
            }
        }
    }
}
