/*
 * Sets an activity's status bar colour and icon mode through BarUtils. Most methods apply fixed
 * presets. applyStatusBarMode instead chooses the colour, the icon mode and the top padding of the
 * content's first child from a mode number and from Utils package checks.
 */
package com.cn.melritia.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

object StatusThemeUtils {
    /**
     * The status bar of an ordinary screen: white, with dark icons.
     */
    fun applyStatusTheme(activity: Activity) {
        setStatusBarLight(activity)
    }

    fun setStatusBarDark(activity: Activity){
        BarUtils.transparentStatusBar(activity)
        BarUtils.setStatusBarColor(activity,Color.TRANSPARENT)
    }

    fun setStatusBarLight(activity: Activity){
        BarUtils.setStatusBarColor(activity,Color.WHITE)
        BarUtils.setStatusBarLightMode(activity)
    }

    fun setStatusBarDarkBlue(activity: Activity){
        BarUtils.setStatusBarColor(activity,Color.parseColor("#242641"))
        BarUtils.setStatusBarDarkMode(activity)
    }

    fun setStatusBarTransparent(activity: Activity){
        BarUtils.setStatusBarColor(activity,Color.TRANSPARENT)
    }


    fun setStatusBarColor(activity: Activity,color:Int){
        BarUtils.setStatusBarColor(activity,color)
    }

    fun applyStatusBarMode(activity: Activity,statusBarModel:Int) {
        val contentView = activity.findViewById<View>(android.R.id.content)
        val androidContentFirstChild = (contentView as ViewGroup).getChildAt(0)
        val statusBarHeight = BarUtils.getStatusBarHeight()
        // When the reported height is 0, the bar is only painted white and the content's padding
        // and fitsSystemWindows are left as they are.
        if (statusBarHeight == 0){
            BarUtils.setStatusBarColor(activity,Color.WHITE)
            return
        }
        // With fitsSystemWindows off, the padding set below alone decides how far the content sits
        // from the top.
        androidContentFirstChild.fitsSystemWindows = false
        // mode 4 lets the content reach under a transparent status bar
        if (statusBarModel == 4) {
            if(Utils.isOffbeatPackageFour(activity)) {
                androidContentFirstChild.setPadding(0,statusBarHeight,0,0)
            } else{
                androidContentFirstChild.setPadding(0,  0, 0, 0)
            }
            BarUtils.setStatusBarColor(activity,Color.TRANSPARENT)
            if (Utils.isOffbeatPackageSix(activity) ) {
                BarUtils.setStatusBarLightMode(activity)
            } else {
                BarUtils.setStatusBarDarkMode(activity)
            }
        } else {
            // Every mode other than 4 pads the content down by the bar height, so it starts below
            // the bar. Each such mode ends with a light bar.
            androidContentFirstChild.setPadding(0, statusBarHeight, 0, 0)
            // Mode 2 gets a tint only when one of two package checks passes. Otherwise it falls
            // through to white like the other modes.
            if(statusBarModel == 2 && Utils.isOffbeatPackageTwo(activity)) {
                BarUtils.setStatusBarColor(activity,Color.parseColor("#F1D2FF"))
            } else if(Utils.isOffbeatPackageNine(activity)
                &&  statusBarModel == 2) {
                BarUtils.setStatusBarColor(activity,Color.parseColor("#9938e4"))
            } else {
                BarUtils.setStatusBarColor(activity,Color.WHITE)
            }
            BarUtils.setStatusBarLightMode(activity)
        }
    }
}
