/*
 * Starts and stops a meteor effect drawn by a MeteorSurfaceView, which it finds lazily through a
 * ViewStub or directly in the root view. hide() stops and hides the view but keeps the reference.
 * release() also drops the reference, so the next show() looks the view up again.
 */
package com.cn.melritia.helper.anim

import android.view.View
import android.view.ViewStub

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.R
import com.cn.melritia.widget.meteor.MeteorSurfaceView

class MeteoReffectsHelper {

    private var meteorView: MeteorSurfaceView? = null

    fun show(rootView: View?, effectType: Int, keepShowing: Boolean) {
        try {
            if (meteorView == null) {
                val viewStub = rootView?.findViewById<ViewStub>(R.id.viewStub_Meteor)
                // Once the stub has been inflated it is no longer found, so the lookup falls back
                // to rootView itself.
                val containView = viewStub?.inflate() ?: rootView
                meteorView = containView?.findViewById<View>(R.id.meteorView) as MeteorSurfaceView
            }
            meteorView?.start(effectType, keepShowing)
            meteorView?.visibility = View.VISIBLE
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    fun release() {
        try {
            meteorView?.stop()
            meteorView?.visibility = View.GONE
            meteorView = null
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    fun hide() {
        try {
            meteorView?.stop()
            meteorView?.visibility = View.GONE
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }
}
