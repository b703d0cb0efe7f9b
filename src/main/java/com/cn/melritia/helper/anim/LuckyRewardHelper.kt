/*
 * Queues lucky-gift rewards and plays them one at a time on two separate tracks: a frame-animation
 * banner with the sender's name and prize, and a floating "+N金币" text. Each track keeps its items
 * in a list whose head is the item on screen. An enqueue therefore starts playback only when that
 * list was empty. The banner track advances on a Handler timer sized from the frame count, and the
 * money-drop track advances when its view animation ends. Both tracks wait 500 ms before showing
 * the next head. Views come from a ViewStub inflated on first use, and clear() hides both tracks
 * and empties both queues.
 */
package com.cn.melritia.helper.anim

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.entity.im.Chat2LuckyGift
import com.cn.melritia.util.DecodeUtils
import com.cn.melritia.util.FileUtils
import com.cn.bravatix.custom.view.StrokeTextView
import com.cn.bravatix.util.YUnitUtil

class LuckyRewardHelper {

    // 礼物飘屏显示frame动画
    private var frameImage: ImageView? = null

    // 金额飘动
    private var moneyDropTextView: StrokeTextView? = null

    /**
     * Shows the luckyGiftReward_explain1 string formatted with the sender's user name.
     */
    private var explainName: StrokeTextView? = null

    /**
     * Shows the prize text; setExplainText resizes it together with the two hint views.
     */
    private var explainReward: StrokeTextView? = null

    /**
     * Its text is never set here; only its size changes with the reward tier.
     */
    private var explainHint1: StrokeTextView? = null

    private var explainHint2: StrokeTextView? = null

    // 动画布局
    private var animLayout: FrameLayout? = null

    // 金币飘动布局
    private var moneyDropLayout: FrameLayout? = null

    /**
     * Loaded once and reused for every money drop; its end listener is what drives the money-drop
     * queue.
     */
    private var rewardAnimation: Animation? = null

    // 缓存队列
    private val cacheLuckyGiftList = ArrayList<Chat2LuckyGift>()
    private val cacheMoneyDropList = ArrayList<Chat2LuckyGift>()

    /**
     * Views are bound even when gift is null. With an empty queue the gift becomes the head and
     * plays at once; otherwise it waits for advanceLuckyQueue. Example: three quick calls leave
     * size 3, and only the first plays.
     */
    fun enqueueLuckyGift(view: View, gift: Chat2LuckyGift?) {
        bindViews(view)
        if (gift == null) {
            return
        }
        cacheLuckyGiftList.add(gift)
        if (cacheLuckyGiftList.size < 2) {
            showLuckyGift(gift)
        }
    }

    /**
     * Queues like enqueueLuckyGift, but the next item is triggered by the end of rewardAnimation
     * rather than by a timer.
     */
    fun enqueueMoneyDrop(view: View, gift: Chat2LuckyGift?) {
        bindViews(view)
        if (gift == null) {
            return
        }
        cacheMoneyDropList.add(gift)
        if (cacheMoneyDropList.size < 2) {
            showMoneyDrop(gift)
        }
    }

    /**
     * Delayed Handler posts that are already pending are not cancelled; when they run against the
     * emptied lists they find no head to show.
     */
    fun clear() {
        hideLuckyReward()
        hideMoneyDrop()
        cacheLuckyGiftList.clear()
        cacheMoneyDropList.clear()
    }

    /**
     * Inflates the stub only while a binding is missing. After the first inflate the stub is gone
     * from the hierarchy, so the safe call skips it and the views are just looked up again. The
     * casts are non-null, so a missing id throws out of the enqueue call.
     */
    private fun bindViews(rootView: View) {
        if (animLayout == null || frameImage == null || moneyDropLayout == null) {
            val viewStub = rootView.findViewById<ViewStub>(R.id.viewStub_LuckyGift)
            viewStub?.inflate()
            animLayout = rootView.findViewById<View>(R.id.luckyGiftReward_AnimLayout) as FrameLayout
            explainName = rootView.findViewById<View>(R.id.luckyGiftReward_explainName) as StrokeTextView
            explainReward = rootView.findViewById<View>(R.id.luckyGiftReward_explainReward) as StrokeTextView
            explainHint1 = rootView.findViewById<View>(R.id.luckyGiftReward_explainHint1) as StrokeTextView
            explainHint2 = rootView.findViewById<View>(R.id.luckyGiftReward_explainHint2) as StrokeTextView
            frameImage = rootView.findViewById<View>(R.id.luckyGiftReward_frameImage) as ImageView
            moneyDropLayout =
                rootView.findViewById<View>(R.id.luckyGiftReward_moneyDropLayout) as FrameLayout
            moneyDropTextView =
                rootView.findViewById<View>(R.id.luckyGiftReward_moneyDropTextView) as StrokeTextView
        }
    }

    private fun showLuckyGift(chat2LuckyGift: Chat2LuckyGift) {
        try {
            // prizeValType 1 selects the large text tier; the prize text is the same in both
            // branches.
            if (1 == chat2LuckyGift.prizeValType) {
                setExplainText(chat2LuckyGift.userName, "${chat2LuckyGift.prizeGold}金币", true)
            } else {
                setExplainText(chat2LuckyGift.userName, "${chat2LuckyGift.prizeGold}金币", false)
            }
            // This also schedules the advance of the banner queue, so the banner's time on screen
            // comes from the frame count.
            playFrameAnimation(chat2LuckyGift, false)
            animLayout?.visibility = View.VISIBLE
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    private fun showMoneyDrop(gift: Chat2LuckyGift) {
        try {
            moneyDropLayout?.visibility = View.VISIBLE
            showMoneyDropText(gift.prizeGold)
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    /**
     * Sets the explain labels and picks one of two size tiers: 18/24 for the big reward and 16/21
     * otherwise, in sp because the textSize setter uses sp.
     */
    private fun setExplainText(userName: String, prizeGoldText: String, isBigGoldReward: Boolean) {
        try {
            var explain1 = MelritiaApplication.getInstance()
                .getString(R.string.luckyGiftReward_explain1)
            explain1 = String.format(explain1, userName)
            explainName?.text = explain1
            explainReward?.text = prizeGoldText
            if (isBigGoldReward) {
                explainName?.textSize = 18f
                explainReward?.textSize = 24f
                explainHint1?.textSize = 24f
                explainHint2?.textSize = 24f
            } else {
                explainName?.textSize = 16f
                explainReward?.textSize = 21f
                explainHint1?.textSize = 21f
                explainHint2?.textSize = 21f
            }
        } catch (e: Exception) {
            e.printStackTrace()
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    /**
     * The text is set before starting, so each run shows the new amount. The animation and its
     * listener are created once and reused on later drops.
     */
    private fun showMoneyDropText(prizeGold: Int) {
        try {
            moneyDropTextView?.visibility = View.VISIBLE
            moneyDropTextView?.text = "+${prizeGold}金币"
            if (rewardAnimation == null) {
                rewardAnimation = AnimationUtils.loadAnimation(
                    MelritiaApplication.getInstance(),
                    R.anim.price_reward
                )
                rewardAnimation?.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // The end of the animation is what pops this drop and schedules the next
                        // one.
                        advanceMoneyDropQueue()
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                })
            }
            moneyDropTextView?.startAnimation(rewardAnimation)
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    /**
     * Builds an AnimationDrawable from every decodable file in the chosen directory under
     * filesDir, at 200 ms per banner frame. Because isOneShot is false, it repeats until the queue
     * advances and hides the banner. Within this class it is only called with isLoop false.
     */
    private fun playFrameAnimation(gift: Chat2LuckyGift, isLoop: Boolean) {
        var gifDrawable: AnimationDrawable? = null
        val opt = BitmapFactory.Options()
        var bitmap: Bitmap?
        gifDrawable = AnimationDrawable()
        var animationDir = ""
        if (isLoop) {
            animationDir = "/act/act_6/"
        } else {
            gifDrawable.isOneShot = false
            if (1 == gift.prizeValType) {
                animationDir = "/act/act_5/"
            } else {
                animationDir = "/act/act_4/"
            }
        }
        val imagePathList =
            FileUtils.listMtFiles("${MelritiaApplication.getInstance().filesDir}$animationDir")
        // The delay is counted in 200 ms frames. With 10 files, prizeValType 1 gives 20 frames =
        // 4000 ms (two loops), and any other type gives 10 frames = 2000 ms (one loop). It counts
        // files rather than decoded frames.
        if (1 == gift.prizeValType) {
            delayMoneyDropAdvance(imagePathList.size * 2)
        } else {
            delayMoneyDropAdvance(imagePathList.size)
        }
        NSLogUtils.iTag("NSLogEffects", imagePathList.size, "AnimationDrawable===showLuckyGiftRewardAnim")
        imagePathList.forEachIndexed { _, s ->
            try {
                bitmap = DecodeUtils.decodeFile(s, opt)
                if (bitmap != null) {
                    if (isLoop) {
                        gifDrawable.addFrame(BitmapDrawable(bitmap), 300)
                    } else {
                        gifDrawable.addFrame(BitmapDrawable(bitmap), 200)
                    }
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                NSLogUtils.eTag("NSLogEffects", "showLuckyGiftRewardAnim", e.message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!isLoop) {
            frameImage?.visibility = View.VISIBLE
            // Bottom padding places the banner: 215 dp for prizeValType 1 and 85 dp otherwise.
            if (1 == gift.prizeValType) {
                animLayout?.setPadding(
                    0,
                    0,
                    0,
                    YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 215f)
                )
            } else {
                animLayout?.setPadding(
                    0,
                    0,
                    0,
                    YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 85f)
                )
            }
            frameImage?.setImageDrawable(gifDrawable)
            gifDrawable?.start()
        }
    }

    /**
     * Hides the banner and pops the head that just finished; if another gift waits, it is shown
     * after 500 ms. The lambda reads index 0 when it runs, so a clear() in between makes it throw,
     * and the exception is caught.
     */
    private fun advanceLuckyQueue() {
        try {
            hideLuckyReward()
            if (cacheLuckyGiftList.size > 0) {
                cacheLuckyGiftList.removeAt(0)
            }
            if (cacheLuckyGiftList.size > 0) {
                // Handler() binds to the calling thread's Looper, so this code must run on a
                // thread that has one, such as the main thread.
                Handler().postDelayed({
                    try {
                        val prepareGift = cacheLuckyGiftList[0]
                        showLuckyGift(prepareGift)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 500L)
            }
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    // 按帧数延迟后切换到下一个幸运礼物
    private fun delayMoneyDropAdvance(delayTimes: Int) {
        // Example: delayTimes 15 posts advanceLuckyQueue after 3000 ms.
        Handler().postDelayed({
            try {
                advanceLuckyQueue()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, delayTimes * 200L)
    }

    /**
     * Mirrors advanceLuckyQueue for the money-drop track and is reached from the animation end
     * listener.
     */
    private fun advanceMoneyDropQueue() {
        try {
            hideMoneyDrop()
            if (cacheMoneyDropList.size > 0) {
                cacheMoneyDropList.removeAt(0)
            }
            if (cacheMoneyDropList.size > 0) {
                Handler().postDelayed({
                    try {
                        val prepareGift = cacheMoneyDropList[0]
                        showMoneyDrop(prepareGift)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 500L)
            }
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    /**
     * Running view animations are cleared along with hiding, so a drop cut off by clear() does not
     * keep animating.
     */
    private fun hideMoneyDrop() {
        moneyDropTextView?.visibility = View.GONE
        moneyDropLayout?.visibility = View.GONE
        moneyDropTextView?.clearAnimation()
        moneyDropLayout?.clearAnimation()
    }

    private fun hideLuckyReward() {
        animLayout?.clearAnimation()
        frameImage?.clearAnimation()
        animLayout?.visibility = View.GONE
        frameImage?.visibility = View.GONE
    }
}
