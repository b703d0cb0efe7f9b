/*
 * Touch listener that clicks the view on ACTION_UP and consumes each touch that
 * ViewUtils.isTouchInView does not place inside it.
 */
package com.cn.melritia.util

import android.view.MotionEvent
import android.view.View

class PopupWindowTouchInterceptor : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (view!=null&&event!=null) {
            if (event.action == MotionEvent.ACTION_UP){
                view.performClick()
            }
            return !ViewUtils.isTouchInView(event, view)
        }else{
            return false
        }
    }
}
