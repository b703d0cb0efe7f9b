/*
 * Plays guard-upgrade effects one at a time from a first-in, first-out queue of messages, inside a
 * lazily inflated overlay. addEffect appends a message and starts playback only when the queue was
 * empty. playEffect shows the text, the avatar, a rotation and a level-specific frame animation,
 * then posts message 3450 to the bound handler after 7000. onEffectEnd treats the queue head as
 * the finished effect, drops it, and shows the next after a 500 delay.
 */
package com.cn.melritia.helper.anim

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.util.setImageDefaultUserIconUrl

class GuardUpEffectsHelper {
    private var rootLayout: RelativeLayout? = null
    private var centerBgImage: ImageView? = null
    private var centerImage: ImageView? = null
    private var bottomDesText: TextView? = null
    private var centerBgImage2: ImageView? = null
    private var handler: Handler? = null
    private var view: View? = null
    private val guardQueue = arrayListOf<MsgData>()

    private fun initViews() {
        if (rootLayout == null) {
            val stub = view?.findViewById<ViewStub>(R.id.viewStub_GuardUp)
            stub?.inflate()
            // If no non-null view was bound, the cast of null throws here, so bindView must run
            // before the first addEffect.
            rootLayout = view?.findViewById<View>(R.id.guardUp_rv) as RelativeLayout
            centerBgImage = view?.findViewById<View>(R.id.guardUp_imv_center_bg) as ImageView
            centerImage = view?.findViewById<View>(R.id.guardUp_imv_center) as ImageView
            bottomDesText = view?.findViewById<View>(R.id.guardUp_tv_bottomDes) as TextView
            centerBgImage2 = view?.findViewById<View>(R.id.guardUp_imv_center_bg2) as ImageView
        }
    }

    fun hide() {
        rootLayout?.visibility = View.GONE
        rootLayout?.clearAnimation()
        // Drops the playing and waiting entries alike. A later onEffectEnd call then finds the
        // queue empty and only hides the layout.
        guardQueue.clear()
    }

    fun bindView(view: View?, handler: Handler?) {
        this.view = view
        this.handler = handler
    }

    /**
     * If the target, avatar or nickname is null, this throws, the error is logged and the end
     * message is posted at once, so nothing plays for that message.
     */
    private fun showEffect(data: MsgData) {
        try {
            val to = data.to
            val url: String = to.avatar
            val userName: String = to.nickname
            playEffect(data, url, userName)
        } catch (e: Exception) {
            e.printStackTrace()
            handler?.sendEmptyMessage(3450)
        }

    }

    private fun playEffect(data: MsgData, avatarUrl: String, userName: String) {
        rootLayout?.visibility = View.VISIBLE
        if (bottomDesText != null) {
            var string: String = MelritiaApplication.getInstance().getString(R.string.guardUp_topDes)
            string = String.format(string, userName)
            bottomDesText!!.text = string
        }
        if (centerImage != null) {
            centerImage!!.setImageDefaultUserIconUrl(avatarUrl)
        }
        // Turns the ring from 0 to 270 degrees about its centre at constant speed over 7000,
        // matching the delay of the end message below.
        val animation = RotateAnimation(0f, 270f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 7000
        animation.interpolator = LinearInterpolator()
        centerBgImage2?.animation = animation
        animation.start()
        // Levels outside 1 to 3 show no frame animation, but the end message is still posted.
        when(data.effectLevel){
            1 -> {
                centerBgImage?.setImageResource(R.drawable.guard_team_up_animation_lv1)
                (centerBgImage?.drawable as AnimationDrawable).start()
            }
            2 -> {
                centerBgImage?.setImageResource(R.drawable.guard_team_up_animation_lv2)
                (centerBgImage?.drawable as AnimationDrawable).start()
            }
            3 -> {
                centerBgImage?.setImageResource(R.drawable.guard_team_up_animation_lv3)
                (centerBgImage?.drawable as AnimationDrawable).start()
            }
        }
        handler?.sendEmptyMessageDelayed(3450, 7000)
    }

    /**
     * 结束
     */
    fun onEffectEnd() {
        rootLayout?.visibility = View.GONE
        rootLayout?.clearAnimation()
        if (guardQueue.size > 0) {
            guardQueue.removeAt(0)
        }

        if (guardQueue!!.size > 0) {
            // A no-argument Handler binds to the calling thread's looper, so this must run on a
            // thread that has one.
            Handler().postDelayed(
                {
                    try {
                        // The head is read when the delay fires. If hide emptied the queue in the
                        // meantime, the index throws and is caught.
                        var   data =  guardQueue!![0]
                        showEffect(data)
                    } catch (e:Exception) {
                        e.printStackTrace()
                    }

                },500)
        }
    }


    /**
     * 添加
     */
    fun addEffect(data: MsgData?) {
        if (data == null) {
            return
        }
        initViews()
        guardQueue!!.add(data);
        // A size below 2 after the add means the queue was empty, so this message plays at once.
        // Otherwise it waits for onEffectEnd.
        if (guardQueue!!.size < 2) {
            showEffect(data)
        }
    }

}
