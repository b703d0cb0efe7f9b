/*
 * Runs a queue of chest overlays on a room screen. show2 copies each incoming Chest into
 * waitChestList, and the head of that list is the chest on screen. Ordinary chests play
 * hideAnimator and then move on by themselves after 2000 ms. Special chests slide in a big image;
 * tapping it loads the open-box config, asks through a dialog, and on confirm sends an open
 * request, after which playNextChestGift replays the opening or moves to the next chest. configure
 * must run before the first show2, because bindViews needs windowRes to build the animations.
 */
package com.cn.melritia.helper.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.util.Pair
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cn.selvenor.util.ToastUtil
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.dialog.DialogAskOpenChest
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.Result
import com.cn.melritia.entity.SysConfigVo
import com.cn.melritia.entity.im.Chest
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.manager.listener.OnGetDataListener
import com.cn.melritia.util.AnimationUtils
import com.cn.melritia.util.getCachedBitmap
import com.cn.melritia.util.setImageUrl
import com.cn.melritia.util.LocalUserInfo
import com.cn.melritia.util.SharePreferenceConfigUtils
import com.cn.melritia.util.SharePreferenceControlUtils
import com.cn.melritia.util.SharePreferenceMarginUtils
import com.cn.bravatix.util.YUnitUtil

/**
 * 宝箱特效处理
 */
class ChestEffectsHelper {
    /**
     * These views are null until bindViews inflates the stub, so every use goes through safe
     * calls.
     */
    private var allLayout: FrameLayout? = null
    private var hintLayout: LinearLayout? = null
    private var explainImage: ImageView? = null
    private var giftImage: ImageView? = null
    private var giftText: TextView? = null
    private var bigImage: ImageView? = null
    private var countLayout: LinearLayout? = null
    private var closeImage: ImageView? = null
    /**
     * The animation chains are built once in bindViews: openAnimation end starts hintAnimator,
     * hintAnimator end starts endAnimation, and hideAnimator end schedules advanceRunnable.
     */
    private var hintAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null
    private var openAnimation: Animation? = null
    private var endAnimation: Animation? = null

    private var context: Context? = null
    private var windowRes: Pair<Int, Int>? = null

    /**
     * The array index equals the digit value, so renderGiftCount can look a digit up directly, for
     * example numberDrawables[7] for a 7.
     */
    private val numberDrawables = intArrayOf(R.drawable.num_0, R.drawable.num_1,
            R.drawable.num_2, R.drawable.num_3, R.drawable.num_4, R.drawable.num_5,
            R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9)
    /**
     * One params object is shared by every digit view that createDigitView makes.
     */
    private var itemLayoutParams: LinearLayout.LayoutParams? = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

    /**
     * The head is the chest being shown; it is removed only when its gifts are used up, the user
     * closes or cancels, or the queue advances.
     */
    private val waitChestList = ArrayList<Chest>()
    /**
     * Set by configure and sent with each open request.
     */
    private var roomId: String = ""

    /**
     * Kept so that the close button can cancel a pending advance; a new Handler is made each time
     * hideAnimator ends.
     */
    private var advanceHandler: Handler? = null
    /**
     * Hides the overlay and lets playNextChestGift decide whether to replay the current chest or
     * drop it and show the next one.
     */
    private val advanceRunnable = Runnable {
        allLayout?.visibility = View.GONE
        hintLayout?.visibility = View.INVISIBLE
        playNextChestGift()
    }

    /**
     * 初始化
     */
    fun configure(context: Context?, pair: Pair<Int, Int>, roomId: String) {
        // All three values are overwritten on each call; bindViews reads windowRes only the first
        // time it binds.
        this.context = context
        this.windowRes = pair
        this.roomId = roomId
    }

    /**
     * Reads the locally cached gold balance that useChestCharge charges against.
     */
    private fun getNewGold(): Long {
        return LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getLongValue("newGold")
    }

    /**
     * 绑定层级并设置部分动画
     */
    private fun bindViews(parentView: View) {
        // Views and animations are bound only once; later calls skip the inflation and reuse the
        // same objects and listeners.
        if (allLayout == null || hintLayout == null) {
            val viewStub = parentView.findViewById<ViewStub>(R.id.viewStub_Chest)
            viewStub?.inflate()
            allLayout = parentView.findViewById<View>(R.id.chest_all_layout) as FrameLayout
            hintLayout = parentView.findViewById<View>(R.id.chest_hint_layout) as LinearLayout
            explainImage = parentView.findViewById<View>(R.id.chest_explain) as ImageView
            giftImage = parentView.findViewById<View>(R.id.chest_gift_image) as ImageView
            giftText = parentView.findViewById<View>(R.id.chest_gift_text) as TextView
            bigImage = parentView.findViewById<View>(R.id.chest_big_image) as ImageView
            countLayout = parentView.findViewById<View>(R.id.chest_count) as LinearLayout
            closeImage = parentView.findViewById<View>(R.id.chest_close) as ImageView

            // The overlay and the explain image stay hidden until showChest or the fade-out end
            // reveals them.
            allLayout?.visibility = View.GONE
            explainImage?.visibility = View.GONE

            // Removing advanceRunnable first stops the queue from advancing twice, once by this
            // click and once by the delayed runnable.
            closeImage?.setOnClickListener {
                advanceHandler?.removeCallbacks(advanceRunnable)
                allLayout?.visibility = View.GONE
                removeFirstAndShowNext()
            }

            // The head chest stays queued here; only special types go on to the config fetch and
            // the dialog, while for other types the tap just hides the overlay.
            bigImage?.setOnClickListener {
                allLayout?.visibility = View.GONE
                hintLayout?.visibility = View.INVISIBLE
                if (waitChestList.size > 0) {
                    val chest = waitChestList[0]
                    if (isSpecialChestType(chest.giftType)) {
                        explainImage?.visibility = View.GONE
                        fetchChestConfig(chest.giftType)
                    }
                }
            }

            // The slide distance is half the window height, so a 1920 px window slides the big
            // image by 960 px.
            if (windowRes != null) {
                openAnimation = AnimationUtils.slideInFromTop((windowRes!!.second / 2).toFloat())
                openAnimation?.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        hintLayout?.visibility = View.VISIBLE
                        hintAnimator?.start()
                    }

                    override fun onAnimationStart(animation: Animation) {
                        // Disabled during the slide so that a tap cannot start the open flow
                        // early; endAnimation's end enables it again.
                        bigImage?.isEnabled = false
                    }
                })
                // The first distance is half the window height less 50 dp; with 1920 px and 50 dp
                // equal to 150 px, this gives 810.
                hintAnimator = AnimationUtils.translateYAccelerate(hintLayout, (windowRes!!.second / 2 - YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 50f)).toFloat(), YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 70f).toFloat())
                hintAnimator?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The hint fades out once it has finished moving, which completes the
                        // special-chest intro.
                        hintLayout?.startAnimation(endAnimation)
                    }
                })
                // Used only by ordinary chests in showChest, with the same distances as
                // hintAnimator.
                hideAnimator = AnimationUtils.translateYAccelerateAlt(hintLayout, (windowRes!!.second / 2 - YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 50f)).toFloat(), YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 70f).toFloat())
                hideAnimator?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        bigImage?.isEnabled = false
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        bigImage?.isEnabled = true
                        // A new Handler with no arguments posts to the looper of the thread that
                        // runs this listener, so the advance happens 2000 ms later on that thread.
                        advanceHandler = Handler()
                        advanceHandler?.postDelayed(advanceRunnable, 2000)
                    }
                })
                endAnimation = AnimationUtils.fadeOut()
                endAnimation?.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        bigImage?.isEnabled = true
                        hintLayout?.visibility = View.INVISIBLE
                        // For special chests the explain image appears only after the hint has
                        // faded.
                        explainImage?.visibility = View.VISIBLE
                    }

                    override fun onAnimationStart(animation: Animation) {
                    }
                })
            } else {
                // Reached when bindViews runs before configure has supplied the window size.
                throw UninitializedPropertyAccessException("lateinit property windowRes has not been initialized")
            }
        }
    }

    /**
     * 播放下一个宝箱礼物
     */
    private fun playNextChestGift() {
        // Failures are logged under the NSLogEffects tag and are not thrown to the listener
        // callers.
        try {
            if (context == null) {
                return
            }
            // An empty queue does nothing, which is why a late advanceRunnable after hide or
            // release is harmless.
            if (waitChestList.size > 0) {
                //应该还有礼物
                val chest = waitChestList[0]
                // Example: a special chest with giftNum 3 goes 3 to 2 and then 2 to 1 with a
                // replayed opening each time, and at 1 it is removed, so three confirmed openings
                // consume it.
                val usedGiftNum = chest.giftNum
                if (usedGiftNum > 1 && isSpecialChestType(chest.giftType)) {
                    //如果礼物数量大于1
                    waitChestList[0].giftNum = usedGiftNum - 1
                    // chest is the same object as waitChestList[0], so the decrement above is what
                    // the next call reads.
                    startChestOpening(chest.giftType)
                } else {
                    //礼物已消耗完,移除
                    waitChestList.removeAt(0)
                    if (waitChestList.size > 0) {
                        showChest(waitChestList[0])
                    }
                }
            }
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    /**
     * 开启宝箱动画
     */
    private fun startChestOpening(giftType: Int) {
        // Shows the open image for 2000 ms, then puts back the closed images and enables taps for
        // the next opening of the same chest.
        allLayout?.visibility = View.VISIBLE
        hintLayout?.visibility = View.INVISIBLE
        bigImage?.visibility = View.VISIBLE
        bigImage?.isEnabled = false
        applyChestImages(giftType, true)

        Handler().postDelayed({
            // Skips the image reset when configure was given a null context.
            if (context == null) {
                return@postDelayed
            }
            bigImage?.isEnabled = true
            applyChestImages(giftType, false)
        }, 2000)
    }

    /**
     * 显示礼物个数
     */
    private fun renderGiftCount(times: Int) {
        // Clears the digits of the previous chest before adding new ones.
        countLayout?.removeAllViews()
        if (times > 99) {
            // The leading digits come from times / 100, e.g. 123 gives 1, 2, 3 and 1234 gives
            // 1, 2, 3, 4. Negative counts fail in the last branch.
            val tens = numberDrawables[times % 100 / 10]
            val ones = numberDrawables[times % 100 % 10]

            for (c in (times / 100).toString()) {
                countLayout?.addView(createDigitView(numberDrawables[c - '0']))
            }
            countLayout?.addView(createDigitView(tens))
            countLayout?.addView(createDigitView(ones))
        } else if (times > 9) {
            // For 10 to 99, for example 47, this takes 4 from 47 / 10 and 7 from 47 % 10.
            val tens = numberDrawables[times / 10]
            val ones = numberDrawables[times % 10]

            countLayout?.addView(createDigitView(tens))
            countLayout?.addView(createDigitView(ones))
        } else {
            // For 0 to 9 the count is itself the index.
            val ones = numberDrawables[times]

            countLayout?.addView(createDigitView(ones))
        }
    }

    /**
     * Returns null if creating the ImageView throws.
     */
    private fun createDigitView(resId: Int): ImageView? {
        var view: ImageView? = null
        try {
            view = ImageView(context)
            view.setImageResource(resId)
            view.layoutParams = itemLayoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    /**
     * Exceptions, such as an invalid resource id, are printed and do not stop the callback that
     * shows the toast.
     */
    private fun showToastResource(res: Int) {
        try {
            ToastUtil.showToast(context, context?.getString(res))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showToastMessage(msg: String) {
        ToastUtil.showToast(context, msg)
    }

    /**
     * 移除第一个元素，播放下一个礼物
     */
    private fun removeFirstAndShowNext() {
        // Drops the current head and shows the new head, if any; used by the close button and by
        // the dialog's cancel.
        if (waitChestList.size > 0) {
            waitChestList.removeAt(0)
        }
        if (waitChestList.size > 0) {
            showChest(waitChestList[0])
        }
    }

    /**
     * 释放内存
     */
    fun release() {
        // Cancels the animations and empties the queue; the bound views and the context stay set.
        hintAnimator?.cancel()
        hideAnimator?.cancel()
        openAnimation?.cancel()
        endAnimation?.cancel()

        waitChestList.clear()
    }

    /**
     * 请求开启宝箱
     */
    private fun requestOpenChest(giftType: Int) {
        // Identity fields come from the application singleton, and the room comes from configure.
        val uid =MelritiaApplication.getInstance().uid
        MelriTiaManager.getInstance().sendToolGift(MelritiaApplication.getInstance(), uid, roomId, MelritiaApplication.getInstance().nickname, MelritiaApplication.getInstance().appDeviceId, giftType, object : OnGetDataListener {
            override fun onSuccess(vararg obj: Any?) {
                // The first callback argument is cast to a JSON string; any other type throws a
                // ClassCastException.
                val json = obj[0] as String
                val result = JsonUtil.parseJSonObject(Result::class.java, json)
                if (result == null) {
                    showToastResource(R.string.chest_open_fail)
                } else {
                    // Status 0 means the chest opened; unless ChestIsFree was stored as true, the
                    // cost is charged locally. Other statuses show the server's decr text.
                    if (result.status == 0) {
                        try {
                            val isFree = SharePreferenceControlUtils.getBooleanDefaultFalse(MelritiaApplication.getInstance(), "ChestIsFree")
                            if (!isFree) {
                                useChestCharge(uid)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        showToastMessage(result.decr)
                    }
                }

                // The queue advances on every success path, whether or not the open succeeded.
                playNextChestGift()
            }

            override fun onFail() {
                // A failed request also advances the queue, so the chest is consumed or replayed
                // either way.
                playNextChestGift()
            }
        })
    }

    /**
     * 普通显示
     */
    fun show2(parentView: View, chest: Chest?) {
        // Binding happens before the null check, so even a null chest prepares the views.
        bindViews(parentView)
        if (chest == null) {
            return
        }
        // A copy is queued, so the giftNum decrements in playNextChestGift do not change the
        // caller's object.
        val newChest = Chest()
        newChest.giftId = chest.giftId
        newChest.giftType = chest.giftType
        newChest.giftNum = chest.giftNum
        newChest.userId = chest.userId
        newChest.userLevel = chest.userLevel
        newChest.nickname = chest.nickname
        newChest.boxImageUrl = chest.boxImageUrl
        newChest.prizeImageUrl = chest.prizeImageUrl
        newChest.boxType = chest.boxType
        newChest.msg = chest.msg

        waitChestList.add(newChest)
        // A size below 2 means the list was empty before the add, so the chest is shown now;
        // otherwise it waits behind the head.
        if (waitChestList.size < 2) {
            showChest(newChest)
        }
    }

    /**
     * 隐藏宝箱显示
     */
    fun hide() {
        // Anything already posted, such as advanceRunnable or the delayed image reset, still runs
        // later.
        allLayout?.visibility = View.GONE
        waitChestList.clear()
    }

    /**
     * 显示
     */
    private fun showChest(chest: Chest) {
        // Every chest shows its count; the prize image comes from the cached bitmap when there is
        // one, and otherwise loads from the URL.
        allLayout?.visibility = View.VISIBLE
        giftText?.visibility = View.GONE
        giftImage?.visibility = View.VISIBLE
        renderGiftCount(chest.giftNum)

        // Special types show their closed images and slide in; all others use boxType for the open
        // image and start hideAnimator.
        if (isSpecialChestType(chest.giftType)) {
            applyChestImages(chest.giftType, false)
            bigImage?.startAnimation(openAnimation)
        } else {
            if (getCachedBitmap(chest.prizeImageUrl) != null) {
                giftImage?.setImageBitmap(getCachedBitmap(chest.prizeImageUrl))
            } else {
                giftImage?.setImageUrl(chest.prizeImageUrl)
            }
            applyChestImages(chest.boxType, true)
            hintLayout?.visibility = View.VISIBLE
            hideAnimator?.start()
        }
    }

    /**
     * 先判断一次是否有宝箱抵用券
     */
    private fun useChestCharge(userId: String) {
        try {
            // A backpack tool count under key 4 is used first; only when it is zero is gold
            // charged.
            var toolCount = SharePreferenceMarginUtils.getInstance(
                MelritiaApplication.getInstance()
            ).getBackpackToolCount(userId, 4)
            if (toolCount > 0) {
                toolCount--
            } else {
                val gold = getNewGold()
                // The price comes from the config key appPriceConfig5, and 0 becomes 10000; gold
                // 25000 then drops to 15000, while gold 5000 stays unchanged.
                var price = SharePreferenceConfigUtils.getInstance(
                    MelritiaApplication.getInstance()
                ).getInt2("appPriceConfig5")
                if (price == 0) {
                    price = 10000
                }
                if (gold >= price) {
                    val localUserInfo = LocalUserInfo.getInstance(
                        MelritiaApplication.getInstance()
                    )
                    localUserInfo.putLong("newGold", gold - price)
                }
            }
            // The count is written back in both branches; in the gold branch it stays 0.
            SharePreferenceMarginUtils.getInstance(
                MelritiaApplication.getInstance()
            ).putBackpackToolCount(userId, 4, toolCount)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When open, only bigImage changes; when closed, all three images change. Types 10, 42, 9 and
     * 8 have their own drawables, and every other value, including special type 5, uses the copper
     * set.
     */
    private fun applyChestImages(chestType: Int, isOpen: Boolean) {
        when {
            isOpen -> { //打开状态
                when (chestType) {
                    10 //钻石
                    -> bigImage?.setImageResource(R.drawable.ic_chest_open_diamond)
                    42 //水晶
                    -> bigImage?.setImageResource(R.drawable.ic_chest_open_crystal)
                    9 //黄金
                    -> bigImage?.setImageResource(R.drawable.ic_chest_open_gold)
                    8 //白银
                    -> bigImage?.setImageResource(R.drawable.ic_chest_open_silver)
                    else //青铜
                    -> bigImage?.setImageResource(R.drawable.ic_chest_open_copper)
                }
            }
            else -> {   //关闭状态
                when (chestType) {
                    10 //钻石
                    -> {
                        explainImage?.setImageResource(R.drawable.ic_chest_explain_diamond)
                        giftImage?.setImageResource(R.drawable.ic_chest_close_diamond)
                        bigImage?.setImageResource(R.drawable.ic_chest_close_diamond)
                    }
                    42 //水晶
                    -> {
                        explainImage?.setImageResource(R.drawable.ic_chest_explain_crystal)
                        giftImage?.setImageResource(R.drawable.ic_chest_close_crystal)
                        bigImage?.setImageResource(R.drawable.ic_chest_close_crystal)
                    }
                    9 //黄金
                    -> {
                        explainImage?.setImageResource(R.drawable.ic_chest_explain_gold)
                        giftImage?.setImageResource(R.drawable.ic_chest_close_gold)
                        bigImage?.setImageResource(R.drawable.ic_chest_close_gold)
                    }
                    8 //白银
                    -> {
                        explainImage?.setImageResource(R.drawable.ic_chest_explain_silver)
                        giftImage?.setImageResource(R.drawable.ic_chest_close_silver)
                        bigImage?.setImageResource(R.drawable.ic_chest_close_silver)
                    }
                    else //青铜
                    -> {
                        explainImage?.setImageResource(R.drawable.ic_chest_explain_copper)
                        giftImage?.setImageResource(R.drawable.ic_chest_close_copper)
                        bigImage?.setImageResource(R.drawable.ic_chest_close_copper)
                    }
                }
            }
        }
    }

    /**
     * 加载开箱配置
     */
    private fun fetchChestConfig(giftType: Int) {
        // The dialog appears whether the fetch fails or succeeds; only a successful status 0
        // stores ChestIsFree from isFlag, for requestOpenChest to read.
        MelriTiaManager.getInstance().loadOpenBoxConf(MelritiaApplication.getInstance(), object : OnGetDataListener {
            override fun onFail() {
                showAskOpenDialog(giftType)
            }

            override fun onSuccess(vararg obj: Any?) {
                // The same JSON is parsed twice, once as Result for the status and once as
                // SysConfigVo for the flag.
                val json = obj[0] as String
                val result = JsonUtil.parseJSonObject(Result::class.java, json)
                if (result != null && result.status == 0) {
                    try {
                        val sysConfig = JsonUtil.parseJSonObject(SysConfigVo::class.java, json)

                        sysConfig?.let {
                            SharePreferenceControlUtils.putBoolean2(MelritiaApplication.getInstance(), "ChestIsFree", it.isFlag)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                showAskOpenDialog(giftType)
            }
        })
    }

    /**
     * Confirm sends the open request, and cancel drops the head chest; an exception in creating or
     * showing the dialog is only logged, and the queue then stays on this chest.
     */
    private fun showAskOpenDialog(giftType: Int) {
        try {
            val dialog = DialogAskOpenChest(this.context, R.style.Theme_dialog, object : DialogAskOpenChest.OnOpenChestListener {
                override fun onConfirm() {
                    requestOpenChest(giftType)
                }

                override fun onCancel() {
                    removeFirstAndShowNext()
                }
            })
            dialog.show()
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }
    /**
     * Special types are the only ones that can be tapped open and replayed for each remaining
     * gift.
     */
    private fun isSpecialChestType(chestType: Int): Boolean {
        return chestType == 5 || chestType == 9 || chestType == 8 || chestType == 10 || chestType == 42
    }
}
