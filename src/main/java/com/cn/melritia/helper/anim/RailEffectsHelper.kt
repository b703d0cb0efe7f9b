/*
 * Shows incoming gift messages as banners in a two-slot rail inside a RelativeLayout and holds any
 * extra messages in a FIFO queue. bind must run first to supply the layout, context and handler;
 * without them, enqueue adds no views and schedules no removal. Each banner shown posts a delayed
 * handler message that carries its msgId. The handler's owner is expected to pass that message
 * back to removeGiftView, which starts the exit animation. When the animation ends,
 * MyAnimationListener removes the banner and, if messages are waiting, refreshQueue fills the
 * freed slots from the head of the queue.
 */
package com.cn.melritia.helper.anim

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.entity.Gift
import com.cn.melritia.entity.im.Chat2User
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.util.ImageUtils
import com.cn.melritia.util.Utils
import com.cn.melritia.util.setImageDefaultLoadIconUrl
import com.cn.melritia.util.setImageDefaultUserIconUrl
import com.cn.bravatix.util.YValidateUtil

class RailEffectsHelper {
    private var giftSeriesLayout: RelativeLayout? = null
    private var context: Context? = null
    private var handler: Handler? = null

    private val tagMark = "MARK"

    /**
     * Messages that arrived while both slots were taken. Index 0 is the next one to show, and it
     * is removed from the list only after showNextWaiting has added its view.
     */
    private val waitingGifts: ArrayList<MsgData> = arrayListOf()

    /**
     * Invoked from createGiftView with the gift and its image view, for counts 10 to 99, when
     * Utils.isAnimEffectAllowed is false and zipInfoMapC has no entry for the gift id.
     */
    private var giftDisplayCallback: ((Gift, View) -> Unit)? = null

    /**
     * Builds one banner and returns null if no context is bound. If reading the user or gift
     * throws or yields null, an empty Chat2User or Gift is used, so the view still renders.
     */
    private fun createGiftView(data: MsgData): View? {
        val ctx = context ?: return null
        val view: View = View.inflate(
            ctx, R.layout.view_new_gift, null
        )
        var user: Chat2User? = null
        var gift: Gift? = null
        try {
            user = data.user
            gift = data.chat2Content.gift
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (user == null) {
            user = Chat2User()
        }
        if (gift == null) {
            gift = Gift()
        }
        val avatarImage = view.findViewById<ImageView>(R.id.gift_display_avatar)
        avatarImage.setImageDefaultUserIconUrl(user.avatar)
        val userName = view.findViewById<TextView>(R.id.gift_display_username)
        userName.text = user.nickname
        val giftName = view.findViewById<TextView>(R.id.gift_display_giftName)
        giftName.text = String.format(ctx.getString(R.string.gift_give_giftName), gift.name)
        val giftImage = view.findViewById<ImageView>(R.id.gift_display_giftImage)

        // A gift with an empty id uses its own image URL or the built-in free_gift drawable, and a
        // fixed label when it has no name. Otherwise the image comes from the app bitmap cache if
        // present, and is loaded from the ImageUtils.getGiftImage URL if not.
        if (YValidateUtil.isEmpty(gift.giftId)) {
            if (YValidateUtil.isEmpty(gift.image)) {
                giftImage.setImageResource(R.drawable.free_gift)
            } else {
                giftImage.setImageDefaultLoadIconUrl(gift.image)
            }
            if (YValidateUtil.isEmpty(gift.name)) {
                giftName.text = "送出免费礼物"
            }
        } else {
            val imageUrl = ImageUtils.getGiftImage(gift.giftId)
            if (MelritiaApplication.getInstance().cacheUtils.hasBitmap(imageUrl)) {
                giftImage.setImageBitmap(
                    MelritiaApplication.getInstance().cacheUtils.getBitmap(
                        imageUrl
                    )
                )
            } else {
                giftImage.setImageDefaultLoadIconUrl(imageUrl)
            }
        }
        val giftCount = view.findViewById<TextView>(R.id.gift_display_giftCount)
        giftCount.text = "X" + gift.num
        if (gift.num in 10..99) {
            if (!Utils.isAnimEffectAllowed(gift.giftId, gift.num)) {
                if (!MelritiaApplication.getInstance().zipInfoMapC.containsKey(gift.giftId)) {
                    giftDisplayCallback?.invoke(gift, giftImage)
                }
            }
        }
        // The slot is the top by default. With exactly one banner already shown and tagged as the
        // top one, the new banner goes to the bottom.
        val child = giftSeriesLayout?.childCount
        var rule = RelativeLayout.ALIGN_PARENT_TOP
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        if (child == 1) {
            // the slot at the top is taken, so place the new view at the bottom
            val tag = giftSeriesLayout?.getChildAt(0)?.tag as String
            if (tag.contains(tagMark + RelativeLayout.ALIGN_PARENT_TOP)) {
                rule = RelativeLayout.ALIGN_PARENT_BOTTOM

            }
        }
        params.addRule(rule)
        // The tag joins msgId, the marker and the rule number. For example, msgId 42 in the top
        // slot gives "42MARK10", since ALIGN_PARENT_TOP is 10. Slot lookup and removal both match
        // tags with contains.
        view.tag = data.msgId.toString() + tagMark + rule.toString()
        view.layoutParams = params
        val anim = AnimationUtils.loadAnimation(ctx, R.anim.series_gift_in)
        view.animation = anim
        return view
    }

    /**
     * Called after a banner is removed. The first check fills an empty rail, and the view it adds
     * raises childCount to 1, so the second check then fills the other slot as well. Two queued
     * messages can therefore appear at once, and each one shown is dropped from the head of the
     * queue.
     */
    private fun refreshQueue() {
        if (giftSeriesLayout?.childCount == 0) {
            showNextWaiting()
            if (waitingGifts.size > 0) {
                waitingGifts.removeAt(0)
            }
        }
        if (giftSeriesLayout?.childCount == 1) {
            showNextWaiting()
            if (waitingGifts.size > 0) {
                waitingGifts.removeAt(0)
            }
        }
    }

    fun setGiftDisplayCallback(callback: ((Gift, View) -> Unit)?) {
        giftDisplayCallback = callback
    }

    fun bind(v: View, context: Context?, handler: Handler?) {
        giftSeriesLayout = v.findViewById(R.id.gift_series_layout) as RelativeLayout
        this.context = context
        this.handler = handler
    }

    /**
     * With two or more banners on screen the message waits in the queue; otherwise it is shown now
     * and its removal is scheduled.
     */
    fun enqueue(data: MsgData?) {
        if (data == null) return

        data.chat2Content.gift?.num
        val child = giftSeriesLayout?.childCount
        val msgId = data.msgId

        if (child != null && child >= 2) {
            waitingGifts.add(data)
        } else {
            giftSeriesLayout?.addView(createGiftView(data))
            scheduleRemoval(msgId)
        }
    }

    // asks the handler to animate the gift view out after 1.5 seconds
    private fun scheduleRemoval(o: Any?) {
        val h = handler ?: return
        // Uses what 3451 with the msgId as obj. Nothing is sent if no handler is bound.
        h.sendMessageDelayed(h.obtainMessage(3451, o), 1500)
    }

    /**
     * Starts the exit animation on each banner whose tag contains the string form of msg.obj. The
     * view itself is removed later by MyAnimationListener, not here.
     */
    fun removeGiftView(msg: Message) {
        val ctx = context ?: return
        val container = giftSeriesLayout ?: return
        val child = container.childCount
        for (i in 0 until child) {
            val view = container.getChildAt(i)
            if (view?.tag != null && view.tag.toString().contains(msg.obj.toString()) && null != view) {
                val anim = AnimationUtils.loadAnimation(ctx, R.anim.series_gift_out)
                container.getChildAt(i)?.startAnimation(anim)
                anim.setAnimationListener(MyAnimationListener(msg.obj))
            }
        }
    }

    /**
     * Stops animations on every banner, removes them all and empties the queue. Delayed messages
     * already posted to the handler are not withdrawn here.
     */
    fun clear() {
        val container = giftSeriesLayout
        if (container != null) {
            val child = container.childCount
            for (i in 0 until child) {
                container.getChildAt(i)?.clearAnimation()
            }
        }
        giftSeriesLayout?.removeAllViews()
        waitingGifts.clear()
    }

    inner class MyAnimationListener(private val tag: Any) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            // Handler() binds to the calling thread's looper, and the removal runs once this
            // callback has returned.
            Handler().post {
                val container = giftSeriesLayout
                if (container != null) {
                    val child = container.childCount
                    for (i in 0 until child) {
                        val view = container.getChildAt(i)
                        //获取Tag和其下标
                        if (view?.tag != null && view.tag.toString().contains(tag.toString()) && null != view) {
                            container.removeViewAt(i)
                            if (waitingGifts.size > 0) {
                                //清除当前礼物，显示下个礼物
                                refreshQueue()
                            }
                        }
                    }
                }
            }
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    /**
     * Adds the head of the queue as a banner without dequeuing it, so callers must remove it
     * afterwards. Any exception is printed and swallowed.
     */
    private fun showNextWaiting() {
        try {
            if (waitingGifts.size > 0) {
                val data = waitingGifts[0]
                val msgId = data.msgId
                data.chat2Content.gift
                giftSeriesLayout?.addView(createGiftView(data))
                scheduleRemoval(msgId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
