/*
 * Reports which screen is in front by asking the application instance for its current or top
 * activity: one check for the live room and one for either of two young-mode pages.
 */
package com.cn.melritia.util

import com.cn.melritia.MelritiaApplication
import com.cn.melritia.activity.live.LiveActivity

object ActivityManage {

    /**
     * 是否在直播房间
     */
    fun isLiveActivityShowing(): Boolean {
        MelritiaApplication.getInstance()?.let {
            val activity = it.getCurrentActivity()
            return activity != null && activity is LiveActivity
        }
        return false
    }


    /**
     * 是否在青少年模式页面
     */
    fun isYoungModePageShown(): Boolean {
        // The activities are named by fully qualified string, so renaming or moving either class
        // is not caught by the compiler.
        val isYoungListShow = MelritiaApplication.getInstance().isTopActivity("com.cn.melritia.activity.YoungModeVideoListActivity")
        val isCheckShow = MelritiaApplication.getInstance().isTopActivity("com.cn.melritia.activity.YoungModeCheckActivity")
        return isYoungListShow || isCheckShow
    }
}
