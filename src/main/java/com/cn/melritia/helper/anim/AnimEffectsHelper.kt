/*
 * Plays gift, entrance and activity effects over a room view, one queued message at a time.
 * Messages come in through addToQueue or playEffect. dispatchGiftEffect then picks a route from
 * the gift id: asset frame animation, SVGA, downloaded frame animation, guard animation, entrance
 * effect or group-count effect. Each timed route ends in resetEffectViews, which hides the image
 * views and posts 3444 after 500 ms. When the owner passes that message back to handleMessage,
 * finishCurrentEffect drops the queue head and dispatches the next item unless paused. init must
 * run first, because it assigns the lateinit views, helpers and handler that every other method
 * uses.
 */
package com.cn.melritia.helper.anim

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Message
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.Gift
import com.cn.melritia.entity.im.Chat2Content
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.helper.CacheGiftHelper
import com.cn.melritia.helper.MusicHelper
import com.cn.melritia.helper.SVGAZipAnim
import com.cn.melritia.helper.anim.util.AssetLocalAnimUtil
import com.cn.melritia.util.AnimEffectsUtils
import com.cn.melritia.util.ImageUtils
import com.cn.melritia.util.Utils
import com.cn.bravatix.util.HandlerUtil
import com.cn.bravatix.util.YValidateUtil
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class AnimEffectsHelper {

    /**
     * Created in initSvgaView around svgaImageView. Its onFinish is wired to resetEffectViews, so
     * the SVGA routes advance the queue through it rather than through a timer.
     */
    lateinit var svgaZipAnim: SVGAZipAnim

    private lateinit var videoAreaImage: ImageView
    private lateinit var fullScreenImage: ImageView
    private lateinit var bottomImage: ImageView
    /**
     * Nullable, unlike the image views, so setCarouselMargin does nothing when the root has no
     * view with that id.
     */
    private var carouselLayout: FrameLayout? = null

    private lateinit var svgaImageView: SVGAImageView

    /**
     * Set by pause and cleared only in resume when the queue is non-empty. While it is true,
     * finishCurrentEffect removes the finished head but does not start the next item.
     */
    private var paused = false

    private lateinit var hostView: View

    /**
     * Only first is read: it sizes the carousel height and is passed to svgaZipAnim.updateLayout.
     */
    private lateinit var windowRes: Pair<Int, Int>

    private lateinit var anchorInfo: Anchorinfo

    /**
     * Supplied by the caller. The delayed messages posted here (3444 to 3450 and 3479) take effect
     * only when the caller routes them into handleMessage.
     */
    private var handler: Handler? = null

    private var context: Context? = null

    /**
     * Invoked from handleMessage on 3446, which playGiftSound schedules for gift 412.
     */
    var finishCallback: (() -> Unit)? = null

    /**
     * Receives true when an effect is put into the full-screen image view, and false on every
     * resetEffectViews.
     */
    var stateListener: ((Boolean) -> Unit)? = null

    /**
     * Each holds only the latest subscription of its kind: a new subscribe overwrites the
     * reference, and release disposes whatever is held.
     */
    private var animDisposable: Disposable? = null
    private var giftDisposable: Disposable? = null
    private var effectDisposable: Disposable? = null

    lateinit var cacheGiftHelper: CacheGiftHelper

    /**
     * 需要播放的礼物动画列表
     */
    private val msgQueue = mutableListOf<MsgData>()

    private val groupsEffects = GroupsEffectsHelper()

    private val actEffects = ActEffectsHelper()

    private val meteoEffects = MeteoReffectsHelper()

    private val snowViewEffects = SnowViewEffectsHelper()

    private val guardUpEffects = GuardUpEffectsHelper()

    /**
     * Returns before assigning anything when context is null, leaving the lateinit fields unset.
     * Otherwise it wires group effects, views and SVGA playback, creates the cache helper and
     * schedules the first cache check after 1000 ms.
     */
    fun init(
        view: View,
        context: Context?,
        windowRes: Pair<Int, Int>,
        anchorInfo: Anchorinfo,
        handler: Handler?
    ) {
        if (context == null) return
        this.windowRes = windowRes
        this.context = context
        this.hostView = view
        this.anchorInfo = anchorInfo
        this.handler = handler
        groupsEffects.init(view, windowRes, handler)
        // Only pheIndex 6 is handled. meteoEffects is shown, and its hide message 3448 is
        // rescheduled with style as the delay in ms, so a style of 3000 hides it 3 s later.
        // removeMessages first makes a repeat replace the earlier timer instead of stacking.
        groupsEffects.setCallback { num, style, pheIndex, isLucky ->
            when (pheIndex) {
                6 -> {
                    meteoEffects.show(view, num, isLucky)
                    this.handler?.removeMessages(3448)
                    this.handler?.sendEmptyMessageDelayed(
                        3448,
                        style.toLong()
                    )
                }
            }
        }
        bindViews(view)
        initSvgaView(view)
        guardUpEffects.bindView(view, this.handler)
        cacheGiftHelper = CacheGiftHelper()
        this.handler?.let {
            it.sendEmptyMessageDelayed(3479, 1000)
        }
    }

    /**
     * Stores the new info and schedules another cache check after 1000 ms, as init does.
     */
    fun updateAnchorInfo(anchorInfo: Anchorinfo) {
        this.anchorInfo = anchorInfo
        handler?.let {
            it.sendEmptyMessageDelayed(3479, 1000)
        }
    }

    /**
     * Removing all handler messages also drops a pending 3444, so nothing further is dispatched
     * after release. It touches the lateinit views and svgaZipAnim, so it requires init to have
     * completed.
     */
    fun release() {
        handler?.removeCallbacksAndMessages(null)
        msgQueue.clear()
        groupsEffects.stop()
        meteoEffects.release()
        guardUpEffects.hide()
        snowViewEffects.clear()
        animDisposable?.dispose()
        effectDisposable?.dispose()
        giftDisposable?.dispose()
        videoAreaImage.clearAnimation()
        fullScreenImage.clearAnimation()
        bottomImage.clearAnimation()
        svgaImageView.clearAnimation()
        svgaZipAnim.clearFiles()
        videoAreaImage.visibility = View.GONE
        fullScreenImage.visibility = View.GONE
        bottomImage.visibility = View.GONE
        actEffects.hide()
    }

    /**
     * Acts only when pause was called and items are waiting. If groupsEffects resumes a paused
     * group effect, that effect continues. Otherwise the current head is dispatched, which covers
     * a finished item that finishCurrentEffect removed during the pause without starting the next.
     */
    fun resume() {
        val size: Int = msgQueue.size
        if (paused && size > 0) {
            paused = false
            if (!groupsEffects.resume()) {
                //groups不在播放，就继续播放礼物
                dispatchGiftEffect(msgQueue[0])
            }
        }
    }

    /**
     * Does not stop the effect on screen. It only stops the queue from advancing and pauses the
     * group effects.
     */
    fun pause() {
        paused = true
        groupsEffects.pause()
    }

    private fun initSvgaView(root: View) {
        svgaImageView = root.findViewById(R.id.svgImageView)

        svgaImageView.callback = object : SVGACallback {
            override fun onStep(frame: Int, percentage: Double) {
            }

            override fun onRepeat() {
            }

            // Callback onFinished() is taken as the end of one SVGA clip and moves svgaZipAnim to its next
            // clip; its own onFinish then resets the views.
            override fun onFinished() {
                svgaZipAnim.playNext()
            }
        }
        svgaZipAnim = SVGAZipAnim(svgaImageView)
        // Every finished zip sequence resets the views, which in turn advances the queue through
        // 3444.
        svgaZipAnim.onFinish = {
            resetEffectViews()
        }
    }

    fun bindViews(root: View) {
        videoAreaImage = root.findViewById(R.id.gift_carousel_videoArea)
        fullScreenImage = root.findViewById(R.id.gift_carousel_fullScreen)
        bottomImage = root.findViewById(R.id.gift_carousel_imageBottom)
        carouselLayout = root.findViewById(R.id.gift_carousel_layout)
    }

    /**
     * Replaces the carousel's layout params with full width and a height of three quarters of
     * windowRes.first (1080 gives 810), offset from the top by margin.
     */
    fun setCarouselMargin(margin: Int) {
        val height = windowRes.first * 3 / 4
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        layoutParams.setMargins(0, margin, 0, 0)
        carouselLayout?.layoutParams = layoutParams
    }

    /**
     * Must receive the messages this helper posts to handler. 3479 repeats the cache check, 3445
     * to 3447 call MusicHelper, 3448 to 3450 hide or advance side effects, and 3444 ends the
     * current queued item.
     */
    fun handleMessage(message: Message) {
        when (message.what) {
            3479 -> {
                checkGiftCache()
            }

            3445 -> {
                MusicHelper.playBlast()
            }

            3446 -> {
                MusicHelper.playRocket()
                finishCallback?.invoke()
            }

            3447 -> {
                MusicHelper.playSkyGarden()
            }

            3448 -> {
                meteoEffects.hide()
            }

            3449 -> {
                snowViewEffects.playNext()
            }

            3450 -> {
                guardUpEffects.hide()
            }

            3444 -> {
                finishCurrentEffect()
            }
        }
    }

    /**
     * Calls cacheGifts(50). When the result exceeds 30 it checks again after 2000 ms; a result of
     * 30 or less stops the polling until init or updateAnchorInfo restarts it.
     */
    private fun checkGiftCache() {
        val cacheGifts = cacheGiftHelper.cacheGifts(50)
        if (cacheGifts > 30) {
            handler?.let {
                it.sendEmptyMessageDelayed(3479, 2000)
            }
        }
    }

    /**
     * 加入播放队列
     * @param item MsgData
     */
    fun addToQueue(item: MsgData?) {
        if (item == null) return
        msgQueue.add(item)
        // The head of msgQueue is the item on screen, so only an item that makes the length 1 is
        // dispatched at once; later items wait for finishCurrentEffect. This dispatch ignores
        // paused, so an item added to an empty queue plays even while paused.
        if (msgQueue.size < 2) {
            dispatchGiftEffect(item)
        }
    }

    /**
     * Also removes the head, so when the current effect ends, finishCurrentEffect finds the queue
     * empty and dispatches nothing.
     */
    fun clearQueue() {
        msgQueue.clear()
    }

    /**
     * 播放礼物动画
     * @param id 礼物id
     */
    private fun playGiftAnimation(id: String) {
        // Special frame ids loop (isOneShot false), so their end relies on the timed reset
        // scheduled by playCarouselGift. All other downloaded ids play once.
        val isSpecialId = isSpecialFrameId(id)
        val isOneShot = !isSpecialId
        // Gift 149 uses a bundled drawable in the video area and keeps the one-shot flag the
        // resource defines.
        if ("149" == id) {
            videoAreaImage.visibility = View.VISIBLE
            videoAreaImage.setImageResource(R.drawable.list_anim_wheat)
            (videoAreaImage.drawable as AnimationDrawable).start()
        } else {
            // The hard-coded list is only a default. A zipInfoMapC entry overrides it:
            // giftPlayType 1 means the video area, and any other value means full screen.
            var isFullScreen = isFullScreenId(id)
            MelritiaApplication.getInstance().zipInfoMapC[id]?.apply {
                isFullScreen = giftPlayType != 1
            }
            giftDisposable =
                AnimationDrawableHelper.getGiftAnimationDrawable(id).subscribe(Consumer<AnimationDrawable> {
                    if (isFullScreen) {
                        fullScreenImage.visibility = View.VISIBLE
                        fullScreenImage.setImageDrawable(it)
                        stateListener?.invoke(true)
                    } else {
                        videoAreaImage.visibility = View.VISIBLE
                        videoAreaImage.setImageDrawable(it)
                    }
                    it.isOneShot = isOneShot
                    it.start()
                })
        }
    }

    private fun isFullScreenId(id: String): Boolean {
        return "412" == id
                || "238" == id
                || "274" == id
                || "303" == id
                || "163" == id
                || "285" == id
                || "283" == id
                || "296" == id
    }

    /**
     * Id 274 is also in isFullScreenId, so that gift loops in the full-screen view.
     */
    private fun isSpecialFrameId(id: String): Boolean {
        return "164" == id
                || "171" == id
                || "168" == id
                || "176" == id
                || "187" == id
                || "274" == id

    }

    /**
     * Sounds are scheduled as handler messages relative to the gift's start. resetEffectViews does
     * not cancel them; only release does.
     */
    private fun playGiftSound(id: String) {
        when (id) {
            "331" -> {
                // Three 3445 messages at 600, 4500 and 8400 ms, then the same pattern 12000 ms
                // later at 12600, 16500 and 20400 ms.
                handler?.let {
                    it.sendEmptyMessageDelayed(
                        3445,
                        600L
                    )
                    it.sendEmptyMessageDelayed(
                        3445,
                        4500L
                    )
                    it.sendEmptyMessageDelayed(
                        3445,
                        8400L
                    )
                    it.sendEmptyMessageDelayed(
                        3445,
                        600 + 12000L
                    )
                    it.sendEmptyMessageDelayed(
                        3445,
                        4500 + 12000L
                    )
                    it.sendEmptyMessageDelayed(
                        3445,
                        8400 + 12000L
                    )
                }
            }

            "412" -> {
                // Timed in units of 270 ms: 3446 at 270 ms, which also invokes finishCallback,
                // then 3445 at 41, 65 and 89 units, that is 11070, 17550 and 24030 ms.
                handler?.let {
                    it.sendEmptyMessageDelayed(
                        3446,
                        270L
                    )
                    it.sendEmptyMessageDelayed(
                        3445,
                        41 * 270L
                    )
                    it.sendEmptyMessageDelayed(
                        3445,
                        65 * 270L
                    )
                    it.sendEmptyMessageDelayed(
                        3445,
                        89 * 270L
                    )
                }
            }

            "258" -> {
                MusicHelper.playMoneyGod()
            }

            "385" -> {
                MusicHelper.playMoneyGod()
            }

            "618" -> {
                MusicHelper.playGift618Music()
            }

            "458" -> {
                // 17 × 312 gives a delay of 5304 ms.
                handler?.let {
                    it.sendEmptyMessageDelayed(
                        3447,
                        17 * 312L
                    )
                }
            }
        }
    }

    /**
     * 播放礼物动画
     * @param item MsgData
     */
    private fun playCarouselGift(item: MsgData) {
        // Route order matters: asset-local effects win over SVGA, and playGiftAnimation is the
        // fallback.
        val gift = item.chat2Content.gift
        val id = gift.giftId
        if (AssetLocalAnimUtil.isSpecialEffect(id)) {
            loadFrameAnim(id)
        } else if (AnimEffectsUtils.isEffectAvailable(id)) {
            playSvgaGift(id)
        } else {
            playGiftAnimation(id)
        }
        // Frame routes have no finish callback, so their end is timed from FrameAnimTimeHelper's
        // duration for the gift. SVGA routes end through svgaZipAnim.onFinish or the parse error
        // handler instead.
        if (!AnimEffectsUtils.isEffectAvailable(id)) {
            val duration = FrameAnimTimeHelper.getAnimationDuration(gift)
            Handler().postDelayed({
                resetEffectViews()
            }, duration.toLong())
        }
        // Sound is scheduled on every route, independent of how the animation is played.
        playGiftSound(id)
    }

    private fun playSvgaGift(id: String) {
        var isFullScreen = AnimEffectsUtils.isOrdinaryEffectId(id)
        // Same override as for frame gifts: zipInfoMapC's giftPlayType wins over
        // AnimEffectsUtils.isOrdinaryEffectId.
        MelritiaApplication.getInstance().zipInfoMapC[id]?.apply {
            isFullScreen = giftPlayType != 1
        }
        // The layout is updated before either playback path, so the SVGA view is sized for the
        // chosen mode using windowRes.first.
        svgaZipAnim.updateLayout(isFullScreen, windowRes.first)
        val isSvgaOrSvgaZip = AnimEffectsUtils.isSpecialEffectId(id)
        // Ids flagged by isSpecialEffectId are decoded from a bundled asset named gift_ plus the
        // id plus .svga. Other ids go through svgaZipAnim.
        if (isSvgaOrSvgaZip) {
            // Stopping first keeps the previous clip from running while the new one decodes.
            svgaImageView.stopAnimation()
            val parser = SVGAParser.shareParser()
            parser.decodeFromAssets("gift_$id.svga", object : SVGAParser.ParseCompletion {
                override fun onError() {
                    // A decode failure still resets, so the queue advances instead of stalling.
                    resetEffectViews()
                    NSLogUtils.eTag("NSLogEffects", "加载礼物svga失败")
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    NSLogUtils.iTag("NSLogEffects", "加载礼物svga成功，开始播放")
                    val drawable = SVGADrawable(videoItem)
                    svgaImageView.setImageDrawable(drawable)
                    svgaImageView.startAnimation()
                }
            })
        } else {
            svgaZipAnim.playGiftSvga(id)
        }
    }

    /**
     * 加载普通帧动画，非repeat
     * @param id 礼物id
     */
    private fun loadFrameAnim(id: String) {
        // Uses only the hard-coded full-screen list, without the zipInfoMapC override the other
        // routes apply. Gift 161 additionally starts the pulsing bottom image.
        animDisposable = AnimationDrawableHelper.getAssetLocalAnimationDrawable(id).subscribe(Consumer<AnimationDrawable> {
            if (isFullScreenId(id)) {
                fullScreenImage.visibility = View.VISIBLE
                fullScreenImage.setImageDrawable(it)
                stateListener?.invoke(true)
            } else {
                videoAreaImage.visibility = View.VISIBLE
                videoAreaImage.setImageDrawable(it)
            }
            if ("161" == id) {
                playBottomEffect()
            }
            it.isOneShot = true
            it.start()
        })
    }

    private fun playBottomEffect() {
        // Scales from 1.0 to 1.1 around the view centre over 200 ms and repeats without end
        // (repeatCount -1). It starts 2000 ms after the call and runs until resetEffectViews
        // clears it.
        bottomImage.setImageResource(R.drawable.gift_bottom_bg_161)
        val scaleAnimation = ScaleAnimation(
            1.0f, 1.1f, 1.0f, 1.1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.duration = 200

        // 设置为true，动画结束后，view会停留在最后一帧的状态
        scaleAnimation.fillAfter = false
        scaleAnimation.repeatCount = -1
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                bottomImage.visibility = View.VISIBLE
                bottomImage.startAnimation(scaleAnimation)
            }
        }, 2000)
    }

    /**
     * Forces effect id 33 so the item takes the entrance-effect route, overwriting whatever id it
     * carried.
     */
    private fun playActivityEffect(item: MsgData) {
        item.effectsId = 33
        playEnterEffect(item)
    }

    private fun playEnterEffect(item: MsgData) {
        var pheId = item.effectsId
        // Id 21 is mapped to 18, the same alias playEffect applies before queuing.
        if (21 == pheId) {
            pheId = 18
        }
        val vo = MelritiaApplication.getInstance().zipInfoMapF[pheId.toString()]
        // When the info is resource type one, the effect plays through svgaZipAnim and ends
        // through its onFinish. A missing entry (vo null) counts as full screen.
        if (AnimEffectsUtils.isResTypeOne(vo)) {
            val isFullScreen = vo == null || vo.giftPlayType != 1
            svgaZipAnim.updateLayout(isFullScreen, windowRes.first)
            svgaZipAnim.playSvgaByType(pheId)
            return
        }
        val element = pheId
        // Ids 7 and 8 load from getOtherActAnimationDrawable; every other id loads from the common
        // set.
        val frameAnim = when (element) {
            7, 8 -> {
                AnimationDrawableHelper.getOtherActAnimationDrawable(element)
            }

            else -> AnimationDrawableHelper.getActCommonAnimationDrawable(element)
        }

        effectDisposable = frameAnim.subscribe(Consumer<AnimationDrawable> {
            val info = MelritiaApplication.getInstance().zipInfoMapF[element.toString()]
            // The zip info's totalDuration wins over the per-type default for the reset delay.
            val animDuration = info?.totalDuration ?: FrameAnimTimeHelper.getDurationByType(element)
            // This is the inverse of the SVGA branch's test: missing info or giftPlayType 1 puts
            // the frames in the video area, and only other types go full screen.
            val isCenter = info == null || info.giftPlayType == 1
            if (isCenter) {
                videoAreaImage.visibility = View.VISIBLE
                videoAreaImage.setImageDrawable(it)
            } else {
                fullScreenImage.visibility = View.VISIBLE
                fullScreenImage.setImageDrawable(it)
                stateListener?.invoke(true)
            }
            it.isOneShot = true
            it.start()

            //结束
            Handler().postDelayed({
                resetEffectViews()
            }, animDuration.toLong())
            // actEffects is shown alongside the frames and hidden again by resetEffectViews.
            actEffects.showEffect(hostView, context, item)
        })
    }

    /**
     * 播放礼物组数特效
     * @param gift Gift
     */
    private fun playGroupsGift(gift: Gift) {
        // Falls back to an image path derived from the id when the gift carries none.
        var imagePath = gift.image
        val giftId = gift.giftId
        if (YValidateUtil.isEmpty(imagePath)) imagePath = ImageUtils.getGiftImage(giftId)
        val app = MelritiaApplication.getInstance()
        var bitmap = app.cacheUtils.getBitmap(imagePath)
        // On a cache miss, the image load is started and the effect waits a fixed 3000 ms. It then
        // uses whatever is cached, or the chat_gift drawable, so the group effect always plays.
        if (null == bitmap) {
            cacheGiftHelper.loadImage(imagePath)
            HandlerUtil.postDelayedOnMainThread({
                val melritiaApplication = MelritiaApplication.getInstance()
                bitmap = melritiaApplication.cacheUtils.getBitmap(imagePath)
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(
                        MelritiaApplication.getInstance().resources,
                        R.drawable.chat_gift
                    )
                }
                groupsEffects.playEffect(bitmap, gift.num, gift.giftType)
            }, 3000)
        } else groupsEffects.playEffect(bitmap, gift.num, gift.giftType)
    }

    /**
     * 播放进场或活动特效
     */
    fun playEffect(item: MsgData?) {
        // Errors inside are logged and swallowed, so a bad item never reaches the caller.
        if (item == null) return
        try {
            NSLogUtils.iTag("NSLogEffects", "播放进场或活动特效")
            // Ids are normalized before routing, and the new value is written back into the item:
            // 23 becomes 20, and 21 becomes 18.
            if (23 == item.effectsId) {
                item.effectsId = 20
            } else if (21 == item.effectsId) {
                item.effectsId = 18
            }
            when (val pheId = item.effectsId) {
                // Id 6 bypasses the queue and goes straight to guardUpEffects.
                6 -> guardUpEffects.addEffect(item)
                else -> {
                    // Known ids become a gift so they share the queue with real gifts. Id 18
                    // becomes gift id 100000318, which dispatchGiftEffect sends to playEnterEffect
                    // because it contains 1000003. The earlier newEnterRoomEffectVo is carried
                    // onto the fresh Chat2Content.
                    if (MelritiaApplication.getInstance().zipInfoMapF.containsKey(pheId.toString())) {
                        val newEnterRoomEffectVo = if (item.chat2Content != null) item.chat2Content.newEnterRoomEffectVo else null
                        item.chat2Content = Chat2Content()
                        item.chat2Content.gift = Gift("1000003$pheId")
                        item.chat2Content.newEnterRoomEffectVo = newEnterRoomEffectVo
                        addToQueue(item)
                    } else {
                        when (pheId) {
                            // Ids 7 and 8 are queued the same way even without zip info, but
                            // without carrying newEnterRoomEffectVo.
                            7, 8 -> {
                                item.chat2Content = Chat2Content()
                                item.chat2Content.gift = Gift("1000003$pheId")
                                addToQueue(item)
                            }

                            else -> {
                                // Any other id goes to snowViewEffects. Each new one pushes its
                                // 3449 message back to 10000 ms from now.
                                snowViewEffects.enqueue(hostView, item)
                                handler?.let {
                                    it.removeMessages(3449)
                                    it.sendEmptyMessageDelayed(
                                        3449,
                                        10000
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    /**
     * Branch order decides the route: ids matching the carousel checks win over the fixed ids
     * below, and anything unmatched is treated as a group-count gift. The 1000003 test uses
     * contains, so it matches ids built in playEffect.
     */
    private fun dispatchGiftEffect(item: MsgData) {
        val gift = item.chat2Content.gift
        val id = gift.giftId
        if (AssetLocalAnimUtil.isSpecialEffect(id) || Utils.isAnimEffectAllowed(id, gift.num) || MelritiaApplication.getInstance().zipInfoMapC.containsKey(
                id
            )
        ) {
            //播放帧动画
            NSLogUtils.iTag("NSLogEffects", "播放帧动画特效")
            playCarouselGift(item)
        } else if ("1000000" == id) {
            //蜜桃成熟特效
            NSLogUtils.iTag("NSLogEffects", "播放蜜桃成熟特效")
            playActivityEffect(item)
        } else if ("1000001" == id) {
            //播放黄金守护特效
            NSLogUtils.iTag("NSLogEffects", "播放黄金守护特效")
            playGuardAnim(true)
        } else if ("1000002" == id) {
            //播放白银守护特效
            NSLogUtils.iTag("NSLogEffects", "播放白银守护特效")
            playGuardAnim(false)
        } else if (id.contains("1000003")) {
            //播放活动特效
            NSLogUtils.iTag("NSLogEffects", "播放活动特效")
            playEnterEffect(item)
        } else {
            NSLogUtils.iTag("NSLogEffects", "播放礼物组数特效")
            playGroupsGift(gift)
        }
    }

    /**
     * Gold uses animation 2 and silver uses 3 from getOtherActAnimationDrawable. Both loop and are
     * cut off by the reset after 3600 ms.
     */
    private fun playGuardAnim(isGold: Boolean) {
        val pheId = if (isGold) {
            2
        } else {
            3
        }
        effectDisposable =
            AnimationDrawableHelper.getOtherActAnimationDrawable(pheId).subscribe(Consumer<AnimationDrawable> {
                videoAreaImage.visibility = View.VISIBLE
                videoAreaImage.setImageDrawable(it)
                it.isOneShot = false
                it.start()
                //结束
                Handler().postDelayed({
                    resetEffectViews()
                }, 3600L)
            })
    }

    /**
     * Runs on message 3444. The head is the item that just ended, so it is removed before the next
     * one is considered; when paused is set, the next item waits for resume.
     */
    private fun finishCurrentEffect() {
        groupsEffects.clearDisplayObjects()
        if (msgQueue.isNotEmpty()) {
            msgQueue.removeAt(0)//执行完当前的删除
        }
        if (!paused && msgQueue.isNotEmpty()) {
            dispatchGiftEffect(msgQueue[0])
        }
    }

    /**
     * Common end point of the routes. Calling removeMessages before rescheduling 3444 means
     * several resets within 500 ms advance the queue only once.
     */
    private fun resetEffectViews() {
        videoAreaImage.clearAnimation()
        fullScreenImage.clearAnimation()
        bottomImage.clearAnimation()
        svgaImageView.clearAnimation()

        videoAreaImage.visibility = View.GONE
        fullScreenImage.visibility = View.GONE
        bottomImage.visibility = View.GONE

        actEffects.hide()

        stateListener?.invoke(false)
        handler?.let {
            it.removeMessages(3444)
            it.sendEmptyMessageDelayed(
                3444,
                500
            )
        }
    }

}
