/*
 * Places a queued entry-hint view inside a host layout and forwards show, hide and queue-clearing
 * calls to it. init must run first, because the layout, size pair and handler it stores are read
 * when the first non-null message arrives and the view stub is inflated. Until then, every method
 * except showHint does nothing.
 */
package com.cn.melritia.helper.anim

import android.content.Context
import android.os.Handler
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import com.cn.melritia.R
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.widget.EnterHintView
import com.cn.bravatix.util.YUnitUtil

class EnterHintHelper {
    private var enterHintView: EnterHintView? = null
    private var handler: Handler? = null
    private lateinit var view: View
    private lateinit var windowRes: Pair<Int, Int>
    private var context: Context? = null

    private fun inflateEnterHint() {
        // Inflation happens once. If the stub or the hint view is not found, the field stays null
        // and the next showHint tries again.
        if (enterHintView == null) {
            var stub = view.findViewById<ViewStub>(R.id.viewStub_EnterHint)
            enterHintView = stub?.inflate()
                    ?.findViewById<EnterHintView>(R.id.live_enter_hint_view)
            // The top margin is three quarters of the pair's first value, using integer division,
            // plus 55 dp. A first value of 1080 gives 810 plus the converted 55 dp.
            var i = windowRes.first.times(3).div(4)
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, i + YUnitUtil.dipToPx(context, 55f),
                    0, 0)
            enterHintView?.layoutParams = params
            // The handler passed to init must be non-null by the time of the first hint, or this
            // !! throws.
            enterHintView?.setTimeHandler(handler!!)
        }
    }

    fun init(view: View, context: Context?, handler: Handler?, pair: Pair<Int,Int>) {
        this.view = view
        this.windowRes = pair
        this.context = context
        this.handler = handler
    }

    fun hideHint() {
        enterHintView?.dismissHint()
    }

    /**
     * Clears the waiting queue before dismissing and resetting the view. Nothing happens if no
     * hint was ever shown.
     */
    fun destroy() {
        this.stopHint()
        this.hideHint()
        enterHintView?.reset()
    }

    fun showHint(data: MsgData?) {
        if (data == null) {
            return
        }

        inflateEnterHint()
        enterHintView?.enqueueEnterHint(data)
    }

    fun stopHint() {
        enterHintView?.clearWaitingQueue()
    }

    fun setHintVisible(visible: Boolean) {
        enterHintView?.setEnterHintVisibility(visible)
    }
}
