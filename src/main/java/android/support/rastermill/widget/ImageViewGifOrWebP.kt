/*
 * Forwards animation control calls to the view's drawable only when it is a FrameSequenceDrawable;
 * with any other drawable or none, they do nothing and isRunning is false. Detaching from the
 * window stops playback, destroys the drawable, then clears it.
 */
package android.support.rastermill.widget

import android.content.Context
import android.support.rastermill.FrameSequenceDrawable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

class ImageViewGifOrWebP(context: Context?, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    /**
     * The safe cast yields null for any other drawable type, which turns every caller below into a
     * no-op.
     */
    private fun getFrameSequenceDrawable() = drawable as? FrameSequenceDrawable

    fun destroy() {
        try {
            getFrameSequenceDrawable()?.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val isRunning: Boolean
        get() = getFrameSequenceDrawable()?.isRunning ?: false

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
        destroy()
        // Clearing after destroy leaves later calls with no drawable to reach.
        setImageDrawable(null)
    }

    fun setLoopBehavior(loopBehavior: Int) {
        getFrameSequenceDrawable()?.setLoopBehavior(loopBehavior)
    }

    fun setLoopCount(count: Int) {
        getFrameSequenceDrawable()?.setLoopCount(count)
    }

    fun setOnFinishedListener(listener: FrameSequenceDrawable.OnFinishedListener?) {
        getFrameSequenceDrawable()?.setOnFinishedListener(listener)
    }

    fun stopAnimation() {
        try {
            getFrameSequenceDrawable()?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
