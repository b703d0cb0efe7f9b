/*
 * Hosts the live-room effect layers in one RelativeLayout and hands each kind of incoming message
 * to its own helper: full-screen animations, gift rails, single-gift bursts, lucky rewards,
 * upgrades, chests, horns, enter hints and pendants. initAnchor must run first, because it binds
 * every helper to this view, the screen size and the shared Handler. After that, the handle and
 * show methods only enqueue data. Delayed work comes back through handleMessage, which routes each
 * message code to its helper. releaseEffects tears all the helpers down.
 */
package com.cn.melritia.widget.room

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import com.cn.selvenor.util.ScreenResolution
import com.cn.melritia.R
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.im.Chat2LuckyGift
import com.cn.melritia.entity.im.ChatHorn
import com.cn.melritia.entity.im.Chest
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.helper.anim.AnimEffectsHelper
import com.cn.melritia.helper.anim.ChestEffectsHelper
import com.cn.melritia.helper.anim.EnterHintHelper
import com.cn.melritia.helper.anim.HornEffectsHelper
import com.cn.melritia.helper.anim.LuckyRewardHelper
import com.cn.melritia.helper.anim.OneGiftEffectsHelper
import com.cn.melritia.helper.anim.RailEffectsHelper
import com.cn.melritia.helper.anim.UserUpGradeHelper
import com.cn.melritia.helper.pendant.PendantHelper
import com.cn.melritia.util.DisplayUtil

class LiveEffectsPendantView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
	
	interface OnLiveEffectsPendantCallBack {
		fun onPendantStart()
		fun onPendantCountChanged(pos: Int)
		fun onHornMessage(msg: ChatHorn)
		fun onPendantText(text: String)
		fun onPendantStop()
		fun onAnimationEnd()
	}
	
	private var animEffectsHelper = AnimEffectsHelper()
	private var railEffectsHelper = RailEffectsHelper()
	private var oneGiftEffectsHelper = OneGiftEffectsHelper()
	private var luckyRewardHelper = LuckyRewardHelper()
	private var userUpGradeHelper = UserUpGradeHelper()
	private var chestEffectsHelper = ChestEffectsHelper()
	private var hornEffectsHelper = HornEffectsHelper()
	private var enterHintHelper = EnterHintHelper()
	var pendantHelper = PendantHelper()

	/**
	 * Both lateinit fields are first set in initAnchor. Calling updateAnchor earlier would throw,
	 * because it reads windowRes.
	 */
	private lateinit var anchorInfo: Anchorinfo
	private lateinit var windowRes: Pair<Int, Int>
	var pkGameAnimView: PKGameAnimView? = null
	/**
	 * This is the owner's Handler, shared by all helpers. Delayed messages posted on it are
	 * dispatched by handleMessage.
	 */
	private var handler: Handler? = null
	var callback: OnLiveEffectsPendantCallBack? = null

	init {
		DisplayUtil.initDensity(context)
		View.inflate(context, R.layout.layout_effects_view, this)
	}

	fun resumeEffects() = animEffectsHelper.resume()

	fun pauseEffects() = animEffectsHelper.pause()

	fun setCallBack(onLiveEffectsPendantCallBack: OnLiveEffectsPendantCallBack) {
		this.callback = onLiveEffectsPendantCallBack
	}

	/**
	 * The same flag goes to both the enter hint and the horn layer.
	 */
	fun setMatchParentViewVisibility(visible: Boolean) {
		enterHintHelper.setHintVisible(visible)
		hornEffectsHelper.setHornHidden(visible)

	}

	fun initAnchor(anchorInfo: Anchorinfo,handler: Handler?) {
		this.handler = handler
		this.anchorInfo = anchorInfo
		windowRes = ScreenResolution.getResolution(context)
		animEffectsHelper.init(this, context, windowRes, anchorInfo, handler)
		animEffectsHelper.finishCallback = {
			callback?.onAnimationEnd()
		}
		animEffectsHelper.stateListener = {
			hornEffectsHelper.refreshLayout(it)
		}
		railEffectsHelper.bind(this, context, handler)
		// The rail helper gives back the displayed gift and its view. This callback then calls
		// showGift repeatedly on that view.
		railEffectsHelper.setGiftDisplayCallback { gift, view ->
			// 礼物数量达到66时播放更多次
			val giftLevle = if (gift.num >= 66) 16 else 12

			// The no-argument Handler posts to the calling thread's Looper, not to the shared
			// handler. All the calls run together after 300 ms.
			Handler().postDelayed({
				for (i in 0 until giftLevle) {
					context ?: return@postDelayed
					oneGiftEffectsHelper.showGift(context, view, gift)
				}
			}, 300)
		}
		oneGiftEffectsHelper.bindOneGiftView(this, windowRes)
		userUpGradeHelper.bindContextHandler(context, handler)
		chestEffectsHelper.configure(context, windowRes, anchorInfo.roomId)
		hornEffectsHelper.init(context, handler, windowRes, anchorInfo.userId)
		hornEffectsHelper.onHornClick = { callback?.onHornMessage(it) }
		
		enterHintHelper.init(this, context, handler, windowRes)

		pendantHelper.init(this,handler, windowRes,anchorInfo)
		pendantHelper.setOnPkListener { anchorPkVoList,delayMillis ->
			pkGameAnimView?.updatePkNames(anchorPkVoList)
			// Any pending 346100 is removed before reposting, so only the newest delay fires. When
			// it fires, handleMessage calls playEnterAnim.
			this@LiveEffectsPendantView.handler?.removeMessages(346100)
			this@LiveEffectsPendantView.handler?.sendEmptyMessageDelayed(346100,delayMillis)
		}
		pendantHelper.setOnTextListener { text ->
			callback?.onPendantText(text)
		}
		pendantHelper.setOnCountListener { countdownTime ->
			callback?.onPendantCountChanged(countdownTime)
		}
		pendantHelper.setOnStartListener{
			callback?.onPendantStart()
		}
		pendantHelper.setOnStopListener({
			callback?.onPendantStop()
		})

		// The view is looked up only here, after the PK listener is set. Until then the listener's
		// null-safe call skips updatePkNames.
		pkGameAnimView = findViewById(R.id.pk_anim_layout)
		pkGameAnimView?.bindAnchor(anchorInfo.userId)

	}

	fun showLuckyGift(gift: Chat2LuckyGift?) = luckyRewardHelper.enqueueMoneyDrop(this, gift)

	fun handlePendingAnim(data: MsgData?) = animEffectsHelper.addToQueue(data)

	/**
	 * Releases every helper and resets the PK view. The view has to be set up again through
	 * initAnchor before effects can run.
	 */
	fun releaseEffects() {
		animEffectsHelper.release()
		oneGiftEffectsHelper.clear()
		userUpGradeHelper.clear()
		chestEffectsHelper.release()
		luckyRewardHelper.clear()
		railEffectsHelper.clear()
		hornEffectsHelper.release()
		enterHintHelper.destroy()
		pkGameAnimView?.reset()
		pendantHelper.release()
	}

	fun handleRailEffect(data: MsgData?) = railEffectsHelper.enqueue(data)

	fun handleUpgradeEffect(data: MsgData?) = userUpGradeHelper.enqueue(this, data)

	fun clearEnterHint(data: MsgData?) = enterHintHelper.showHint(data)
	
	/**
	 * This only clears the animation queue. Nothing is started here.
	 */
	fun startEffects() {
		animEffectsHelper.clearQueue()
	}

	fun resetEnterHint() {
		enterHintHelper.stopHint()
	}
	
	/** 接收到喇叭消息 **/
	fun handleHornEffect(data:MsgData?) = hornEffectsHelper.addHorn(this,data)

	/**
	 * Reconfigures the anchor-dependent helpers with the new room and user ids, reusing the
	 * handler and screen size saved by initAnchor.
	 */
	fun updateAnchor(anchorInfo: Anchorinfo) {
		this.anchorInfo = anchorInfo
		animEffectsHelper.updateAnchorInfo(anchorInfo)
		chestEffectsHelper.configure(context, windowRes, anchorInfo.roomId)
		hornEffectsHelper.init(context, handler, windowRes, anchorInfo.userId)
		pkGameAnimView?.bindAnchor(anchorInfo.userId)
		pendantHelper.updateAnchor(anchorInfo)
	}

	/** 处理全屏动画消息  **/
	fun handleAnimEffect(data: MsgData?) = animEffectsHelper.playEffect(data)


	/** 接收幸运礼物中奖 **/
	fun handleLuckyGift(data: Chat2LuckyGift?) = luckyRewardHelper.enqueueLuckyGift(this, data)
	
	/** 接收到宝箱消息 **/
	fun handleChest(chest: Chest?) = chestEffectsHelper.show2(this, chest)

	/**
	 * Codes 3456, 346100, 3451, 3452 and 3453 each go to a single target. Every other code goes to
	 * both the animation and pendant helpers, so either one may ignore codes it does not own.
	 */
	fun handleMessage(msg: Message) {
		when (msg.what) {
			3456 -> enterHintHelper.hideHint()
			346100 -> pkGameAnimView?.playEnterAnim()
			3451 -> railEffectsHelper.handleMessage(msg)
			3452 -> userUpGradeHelper.playNext()
			3453 -> hornEffectsHelper.finishCurrentHorn()
			else -> {
				animEffectsHelper.handleMessage(msg)
				pendantHelper.handleMessage(msg)
			}
		}
	}

	/**
	 * One flag toggles pendant effects and the horn's full-screen mode together.
	 */
	fun setEffectsEnabled(enabled: Boolean) {
		pendantHelper.setEffectsEnabled(enabled)
		hornEffectsHelper.setFullScreen(enabled)
	}

	fun stopChestEffects(){
		chestEffectsHelper.hide()
	}

	/**
	 * The margin is applied from a posted runnable rather than right away, so it runs on a later
	 * turn of the main thread's message loop.
	 */
	fun playAnimation(marginTop: Int) {
		post {
			animEffectsHelper.setCarouselMargin(marginTop)
		}
	}
}
