// Stand-in for SVGAPlayer (com.opensource.svgaplayer), a renderer: the view shows nothing; a started
// animation ends at once and reports onFinished to its callback.
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr) {

    var callback: SVGACallback? = null
    var isAnimating = false
        private set

    private val finish = Runnable {
        if (isAnimating) {
            isAnimating = false
            callback?.onFinished()
        }
    }

    fun startAnimation() {
        if (drawable !is SVGADrawable) return
        isAnimating = true
        removeCallbacks(finish)
        // The animation ends on the next main-loop turn with onFinished alone, whereas SVGAPlayer
        // plays each frame and reports onStep and onRepeat along the way.
        post(finish)
    }

    fun stopAnimation() {
        stopAnimation(false)
    }

    fun stopAnimation(clear: Boolean) {
        removeCallbacks(finish)
        isAnimating = false
        if (clear) setImageDrawable(null)
    }
}
