/*
 * Hit-tests a touch against a view using screen coordinates.
 */
package com.cn.melritia.util

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

/**
 * 工具类
 */
object ViewUtils {

    /**
     * @param event MotionEvent
     * @param view View
     * @return 点击[event.getRawX],[event.getRawY]是否在给定的[view]范围内
     */
    fun isTouchInView(event: MotionEvent, view: View): Boolean {
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        val rect = Rect()
        view.getDrawingRect(rect)
        // getDrawingRect gives the view's size in its own coordinates. Moving it to the on-screen
        // location lets it match rawX and rawY, which are screen-relative.
        rect.offsetTo(loc[0], loc[1])
        return rect.contains(x, y)
    }
}
