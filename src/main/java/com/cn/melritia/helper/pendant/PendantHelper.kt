/*
 * Runs a set of optional live-room overlay widgets, each inflated from a ViewStub under the root
 * view the first time its init method runs. After inflation, each widget's callbacks are forwarded
 * to the lambdas exposed here. setup must come first, because the root view, window size and
 * anchor info are lateinit. sendInitMessages posts delayed Handler codes, and handleMessage maps
 * each code to an init or request method. Most init methods post a follow-up code, so the staged
 * start-up only proceeds if the handler's owner passes each Message to handleMessage. The current
 * anchor info is the state shared by all inflated widgets.
 */
package com.cn.melritia.helper.pendant

import android.os.Handler
import android.os.Message
import android.util.Pair
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.entity.AnchorLuckDrawVo
import com.cn.melritia.entity.AnchorPkVo
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.util.LocalUserInfo
import com.cn.melritia.widget.RedPacketPendantView
import com.cn.melritia.widget.room.AnchorLuckDrawView
import com.cn.melritia.widget.room.LiveFirstChargeView
import com.cn.melritia.widget.room.PKGameView
import com.cn.melritia.widget.room.PeachCultivationView
import com.cn.melritia.widget.room.RoomFairyView
import com.cn.melritia.widget.room.ScoreboardView
import com.cn.melritia.widget.room.TreasureBoxView
import com.cn.bravatix.util.YUnitUtil

/**
 * Open members let a subclass replace single init steps, the peach layout or the message dispatch.
 */
open class PendantHelper {
    /**
     * Root view searched for every ViewStub; calling any init method before setup throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: View
    /**
     * When null, no follow-up or delayed messages are posted, so only directly called init methods
     * have any effect.
     */
    open var handler: Handler? = null
    /**
     * Only first is read, as the window width in pixels, for the PK height and the peach top
     * margin.
     */
    private lateinit var windowRes: Pair<Int, Int>
    /**
     * Supplies userId and roomId to each widget when it is inflated; setAnchorInfo replaces it
     * later.
     */
    private lateinit var anchorInfo: Anchorinfo

    /**
     * Receives pendant type codes from the widgets: peach always sends 18, while the others pass
     * on whatever code their widget reports.
     */
    var pendantCallback: ((Int) -> Unit)? = null

    /**
     * All widget fields stay null until their init method inflates them, and every other method
     * uses safe calls, so calls made before init do nothing.
     */
    private var scoreboardView: ScoreboardView? = null
    private var pkGameView: PKGameView? = null
    private var peachCultivationView: PeachCultivationView? = null
    private var treasureBoxView: TreasureBoxView? = null
    private var redPacketPendantView: RedPacketPendantView? = null
    private var roomFairyView: RoomFairyView? = null
    private var anchorLuckDrawView: AnchorLuckDrawView? = null
    private var liveFirstChargeView: LiveFirstChargeView? = null
    /** PK 回调：传递主播列表和PK ID */
    var pkStartCallback: ((List<AnchorPkVo>, Long) -> Unit)? = null
    /** 公仙隐藏回调 */
    var dismissCallback: (() -> Unit)? = null
    /** 首冲充值回调 */
    var chargedCallback: (() -> Unit)? = null

    /**
     * Because a safe call skips evaluating its argument, widgets that are not inflated yet are
     * skipped and get anchor data at their own init instead.
     */
    fun updateAnchorInfo() {
        scoreboardView?.setAnchorInfo(anchorInfo)
        pkGameView?.setAnchorInfo(anchorInfo)
        peachCultivationView?.setAnchorInfo(anchorInfo)
        treasureBoxView?.setAnchorInfo(anchorInfo)
        redPacketPendantView?.setAnchorInfo(anchorInfo)
        roomFairyView?.resetWithAnchor(anchorInfo)
        anchorLuckDrawView?.resetForAnchor(anchorInfo)
        liveFirstChargeView?.bindAnchor(anchorInfo)
    }

    fun handlePeachMessage(msgData: MsgData) {
        peachCultivationView?.handleMessage(msgData)
    }

    open fun pausePeach() {
        peachCultivationView?.pause()
    }


    /**
     * The null check keeps inflation to one time, because an inflated ViewStub leaves the
     * hierarchy and a second lookup of its id would return null.
     */
    open fun initPeachCultivation() {
        if (peachCultivationView == null) {
            val viewStub_pendant_PeachCultivate = view.findViewById<ViewStub>(R.id.viewStub_pendant_PeachCultivate)
            val inflate = viewStub_pendant_PeachCultivate?.inflate()
            peachCultivationView = inflate?.findViewById(R.id.actPendant_peachCultivationView)
            // Any peach action is reported to pendantCallback as the fixed code 18.
            peachCultivationView?.setup(handler, anchorInfo.roomId, object : PeachCultivationView.OnPeachCultivationListener {
                override fun onPeachAction() {
                    pendantCallback?.invoke(18)
                }
            })
            // apply any deferred layout update that arrived before init
            updatePeachLayout(peachLayoutFlag)
        }
        // Posted on every call, even when already inflated; handleMessage maps 3465 to
        // showPeachAnimation.
        handler?.sendEmptyMessage(3465)
    }

    fun showPeachAnimation() {
        peachCultivationView?.showAnimation()
    }

    fun resumePeach() {
        peachCultivationView?.resume()
    }

    fun stopPeach() {
        peachCultivationView?.stop()
    }

    fun handleScoreboardMessage(msgData: MsgData, messageType: Int) {
        scoreboardView?.onScoreMessage(msgData, messageType)
    }

    /**
     * Must be called before any init method or updatePeachLayout, since those read the lateinit
     * fields set here.
     */
    open fun setup(view: View, handler: Handler?, pair: Pair<Int, Int>, anchorInfo: Anchorinfo) {
        this.view = view
        this.handler = handler
        this.windowRes = pair
        this.anchorInfo = anchorInfo
    }

    /** 延时初始化所有挂件 */
    open fun sendInitMessages() {
        // By delay the order is peach (500 ms), first charge (1100), scoreboard (1500), fairy
        // (1600), PK (1800), luck draw (2000) and treasure box (2500), so the first-charge widget
        // exists before the luck draw callbacks toggle it. The red packet is not scheduled here.
        handler?.sendEmptyMessageDelayed(3462,500)
        handler?.sendEmptyMessageDelayed(3468,1600)
        handler?.sendEmptyMessageDelayed(3474,1100)
        handler?.sendEmptyMessageDelayed(3457,1500)
        handler?.sendEmptyMessageDelayed(3459,1800)
        handler?.sendEmptyMessageDelayed(3472,2000)
        handler?.sendEmptyMessageDelayed(3466,2500)
    }

    /**
     * Swallows any exception from the request; unlike forceFairyRefresh it leaves the refreshing
     * flag untouched.
     */
    fun initFairyRefresh() {
        try {
            roomFairyView?.requestActAnchor(1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resetPeach() {
        peachCultivationView?.reset()
    }

    /**
     * luckDraw 挂件初始化
     */
    fun initAnchorLuckDraw() {
        // The callbacks link two widgets: showing the luck draw stops the first-charge animation,
        // and when its countdown ends the first-charge rule is evaluated again.
        if (null == anchorLuckDrawView) {
            val viewStub = view.findViewById<ViewStub>(R.id.viewStub_pendant_AnchorLuckDraw)
            val inflate = viewStub?.inflate()
            anchorLuckDrawView = inflate?.findViewById(R.id.actPendant_anchorLuckDrawView)
            anchorLuckDrawView?.setup(handler, anchorInfo.userId, anchorInfo.roomId, object : AnchorLuckDrawView.OnAnchorLuckDrawCallback {
                override fun onLuckDrawRequired(pendantType: Int) {
                    pendantCallback?.invoke(pendantType)
                }

                override fun onLuckDrawShow() {
                    updateFirstChargeVisibility(false)
                }

                override fun onCountDownFinish() {
                    updateFirstChargeVisibility(true)
                }
            })
        }
        // handleMessage maps 3473 to requestLuckDraw.
        handler?.sendEmptyMessage(3473)
    }

    /**
     * firstCharge 挂件初始化
     */
    fun initFirstCharge() {
        // recordEvent runs only on the first inflation, not on repeated init calls.
        if (null == liveFirstChargeView) {
            val viewStub = view.findViewById<ViewStub>(R.id.viewStub_pendant_FirstCharge)
            val inflate = viewStub?.inflate()
            liveFirstChargeView = inflate?.findViewById(R.id.actPendant_firstChargeView)
            liveFirstChargeView?.setOnFirstChargeCallback(object : LiveFirstChargeView.OnFirstChargeCallback {
                override fun onRechargeRequired(pendantType: Int) {
                    pendantCallback?.invoke(pendantType)
                }
                override fun onCharged() {
                    chargedCallback?.invoke()
                }
            })
            liveFirstChargeView?.recordEvent(anchorInfo.userId, anchorInfo.roomId)
        }
        // handleMessage maps 3475 to updateFirstChargeVisibility(true).
        handler?.sendEmptyMessage(3475)
    }

    /**
     * PKGameView 初始化
     */
    fun initPkGame() {
        if (null == pkGameView) {
            val viewStub = view.findViewById<ViewStub>(R.id.viewStub_pendant_PkGame)
            val inflate = viewStub?.inflate()
            pkGameView = inflate?.findViewById(R.id.actPendant_pkGameView)
            // 设置pkLayout的宽高和位置
            val width: Int = windowRes.first
            // Height matches a 3:4 area of the window width plus 6dp.
            // Example: 1080px wide at density 3 gives 810 + 18 = 828px.
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width * 3 / 4 + YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 6.0f))
            // ALIGN_TOP aligns the PK view's top edge with the gift
            // carousel.
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.gift_carousel_layout)
            // Replaces whatever layout params the inflated view had, so the PK view's parent must
            // be a RelativeLayout for the ALIGN_TOP rule to apply.
            pkGameView?.layoutParams = params
            pkGameView?.setPKGameCallBack(object : PKGameView.PKGameCallBack {
                override fun onPkStart(list: List<AnchorPkVo>, pkId: Long) {
                    pkStartCallback?.invoke(list, pkId)
                }
            })
            // Handler and ids are passed after the callback is set, so any PK start the view
            // reports can reach pkStartCallback.
            pkGameView?.setPkParams(handler, anchorInfo.userId, anchorInfo.roomId)
        }
        // handleMessage maps 3461 to requestPkInfo(3461), so the message code itself is the
        // pendantType passed on.
        handler?.sendEmptyMessage(3461)
    }

    /**
     * 请求PK信息
     * @param pendantType 传递给 pkGameView.requestPkInfo()
     */
    fun requestPkInfo(pendantType: Int) {
        // Within this class the pendantType is 0 (message 3460), 3461 (message 3461) or 8987
        // (message 3515).
        pkGameView?.requestPkInfo(pendantType)
    }

    /**
     * 处理PK相关消息
     */
    fun handlePkMessage(msgData: MsgData, messageType: Int) {
        pkGameView?.onPkMessage(msgData, messageType)
    }

    /**
     * 公仙挂件初始化
     */
    fun initRoomFairy() {
        // Unlike the other widgets, the fairy posts no follow-up message and calls
        // scheduleRequest(0) directly on each call.
        if (null == roomFairyView) {
            val viewStub = view.findViewById<ViewStub>(R.id.viewStub_pendant_RoomFairy)
            val inflate = viewStub?.inflate()
            roomFairyView = inflate?.findViewById(R.id.actPendant_roomFairyView)
            roomFairyView?.setup(handler, anchorInfo.userId, anchorInfo.roomId, object : RoomFairyView.OnRoomFairyCallback {
                override fun onAction(pendantType: Int) {
                    pendantCallback?.invoke(pendantType)
                }

                override fun onDismiss() {
                    dismissCallback?.invoke()
                }
            })
        }
        roomFairyView?.scheduleRequest(0)
    }

    /**
     * 积分榜挂件初始化
     */
    fun initScoreboard() {
        if (null == scoreboardView) {
            val viewStub = view.findViewById<ViewStub>(R.id.viewStub_pendant_Scoreboard)
            val inflate = viewStub?.inflate()
            scoreboardView = inflate?.findViewById(R.id.actPendant_scoreboardView)
            scoreboardView?.setup(handler, anchorInfo.userId, anchorInfo.roomId)
        }
        // handleMessage maps 3458 to getScoreboardInfo.
        handler?.sendEmptyMessage(3458)
    }

    /**
     * box 挂件初始化
     */
    open fun initTreasureBox() {
        if (null == treasureBoxView) {
            val viewStub = view.findViewById<ViewStub>(R.id.viewStub_pendant_TreasureBox)
            val inflate = viewStub?.inflate()
            treasureBoxView = inflate?.findViewById(R.id.actPendant_treasureBoxView)
            treasureBoxView?.setup(handler, anchorInfo.roomId, object : TreasureBoxView.OnTreasureBoxCallback {
                override fun onActionRequired(pendantType: Int) {
                    pendantCallback?.invoke(pendantType)
                }
            })
        }
        // handleMessage maps 3467 to loadTreasureBox.
        handler?.sendEmptyMessage(3467)
    }

    /**
     * redpacket 挂件初始化
     */
    fun initRedPacket() {
        // Posts nothing afterwards; this widget is inflated on demand by showRedPacketPendant
        // rather than by the start-up schedule.
        if (null == redPacketPendantView) {
            val viewStub = view.findViewById<ViewStub>(R.id.viewStub_pendant_RedPacket)
            val inflate = viewStub?.inflate()
            redPacketPendantView = inflate?.findViewById(R.id.red_packet_pendant_layout)
            redPacketPendantView?.setRoomInfo(anchorInfo.roomId, object : RedPacketPendantView.OnRedPacketCallback {
                override fun onRequireLogin(pendantType: Int) {
                    pendantCallback?.invoke(pendantType)
                }
            })
        }
    }
    /**
     * Animations start only on a GONE to VISIBLE change, so repeated calls while visible do not
     * restart them; hideRedPacket sets GONE again.
     */
    fun showRedPacketPendant() {
        initRedPacket()
        val view = redPacketPendantView ?: return
        if (view.visibility == View.GONE) {
            view.visibility = View.VISIBLE
            view.startAnimations()
        }
    }

    /**
     * Remembered even while the peach view is null, so initPeachCultivation can apply it right
     * after inflation.
     */
    private var peachLayoutFlag = false  // deferred peach layout update

    /** compact桃子布局切换 */
    open fun updatePeachLayout(expand: Boolean) {
        peachLayoutFlag = expand
        val peachView = peachCultivationView ?: return
        // The cast assumes the peach view sits in a RelativeLayout; other params would throw
        // ClassCastException.
        val lp = peachView.layoutParams as RelativeLayout.LayoutParams
        if (expand) {
            lp.setMargins(0, YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 47f), 0, 0)
        } else {
            val defaultMT = windowRes.first * 3 / 4 + YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 74.5f) - YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 210f)
            lp.setMargins(0, if (defaultMT < 0) 0 else defaultMT, 0, 0)
        }
        peachView.layoutParams = lp
        peachView.setCompactMode(expand)
    }

    /** 隐藏红包挂件 */
    fun hideRedPacket() {
        // Setting GONE lets the next showRedPacketPendant call restart the animations.
        redPacketPendantView?.visibility = View.GONE
        redPacketPendantView?.stopAnimations()
    }

    /** 处理主播抽奖消息：1 开始抽奖，2 抽奖结果 */
    fun handleLuckDrawMessage(msgData: MsgData) {
        // msgType values other than 1 and 2 are ignored, and any exception thrown while reading
        // the content is caught and printed.
        try {
            val anchorLuckDrawVo: AnchorLuckDrawVo = msgData.chat2Content.anchorLuckDrawVo
            if (1 == anchorLuckDrawVo.msgType) {
                anchorLuckDrawView?.startLuckDraw()
            } else if (2 == anchorLuckDrawVo.msgType) {
                anchorLuckDrawView?.showLuckDrawResult(msgData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 是否显示红包挂件 */
    fun isRedPacketVisible(): Boolean {
        // Returns false when the widget is not inflated, since null never equals VISIBLE.
        return redPacketPendantView?.visibility == View.VISIBLE
    }

    fun getScoreboardInfo() {
        scoreboardView?.getScoreBoardInfo()
    }

    fun loadTreasureBox() {
        treasureBoxView?.requestBoxInfo()
    }

    /**
     * 释放所有挂件资源
     */
    fun releaseAll() {
        // The fields are not cleared, so later init calls will not inflate again and will keep
        // working with the released widgets.
        scoreboardView?.release()
        pkGameView?.release()
        peachCultivationView?.release()
        treasureBoxView?.release()
        redPacketPendantView?.stopAnimations()
        roomFairyView?.stopTimers()
        anchorLuckDrawView?.stopLuckDraw()
        liveFirstChargeView?.stopAnimations()
        stopPeach()
    }
    fun setStringCallback(callback: ((String) -> Unit)?) {
    }

    /**
     * 通知公仙开始自动滚动
     */
    fun startFairyScroll() {
        // Handles message 3470; exceptions are logged under the NSLogEffects tag rather than
        // propagated.
        try {
            roomFairyView?.startScroll()
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    /**
     * 请求抽奖
     */
    fun requestLuckDraw() {
        // Handles message 3473, which initAnchorLuckDraw posts after inflation.
        try {
            anchorLuckDrawView?.requestLuckDraw(0)
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    /**
     * 停止公仙自动滚动
     */
    fun stopFairyAutoScroll() {
        // Handles message 3469 by calling autoScrollNext on the fairy view; exceptions are only
        // logged.
        try {
            roomFairyView?.autoScrollNext()
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    /**
     * 更新首冲充值挂件显示状态
     * 条件：未充值 && 抽奖挂件未显示 → 显示
     */
    fun updateFirstChargeVisibility(isInner: Boolean) {
        // With true, the animation runs only if the stored isRecharge flag is false and the luck
        // draw view does not report itself visible. With false, it always stops. Example:
        // isRecharge false and luck draw hidden gives setAnimating(true).
        when{
            isInner -> {
                if (LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getBooleanValue("isRecharge") || (anchorLuckDrawView?.luckDrawVisible==true)) {
                    liveFirstChargeView?.setAnimating(false)
                }else{
                    liveFirstChargeView?.setAnimating(true)
                }
            }
            else -> {
                liveFirstChargeView?.setAnimating(false)
            }
        }
    }

    open fun setAnchorInfo(anchorInfo: Anchorinfo) {
        // Assigning first means the updateAnchorInfo call below pushes the new value rather than
        // the old one.
        this.anchorInfo = anchorInfo
        // 同时更新所有子 View 的 anchorInfo
        updateAnchorInfo()
    }

    /** 让公仙获取赠送者数据 */
    fun handleFairyGift(msgData: MsgData) {
        // The price is exchangeValue when exchangeFlag is 1 and price otherwise. Example:
        // exchangeFlag 1 with exchangeValue 50 and price 100 passes 50.
        try {
            val gift = msgData.chat2Content.gift
            val num = gift.num
            val price = if (1 == gift.exchangeFlag) {
                gift.exchangeValue
            } else {
                gift.price
            }
            roomFairyView?.onGiftSent(msgData.user.userId, num, price, gift.giftId)
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    /** 强制刷新公仙挂件 */
    fun forceFairyRefresh() {
        try {
            // Sets refreshing before the request, which is the only difference from
            // initFairyRefresh apart from the log handling.
            roomFairyView?.refreshing = true
            roomFairyView?.requestActAnchor(1)
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    /**
     * Unknown codes are ignored. Codes 3460, 3463, 3464, 3469, 3470, 3471 and 3515 are never
     * posted in this class, so they act only if another sender uses the same handler.
     */
    open fun handleMessage(msg: Message) {
        when (msg.what) {
            3457 -> {
                initScoreboard()
            }
            3458 -> {
                getScoreboardInfo()
            }
            3459 -> {
                initPkGame()
            }
            3460 -> {
                requestPkInfo(0)
            }
            3461 -> {
                requestPkInfo(3461)
            }
            3462 -> {
                initPeachCultivation()
            }
            3463 -> {
                pausePeach()
            }
            3464 -> {
                resetPeach()
            }
            3465 -> {
                showPeachAnimation()
            }
            3466 -> {
                initTreasureBox()
            }
            3467 -> {
                loadTreasureBox()
            }
            3468 -> {
                initRoomFairy()
            }
            3469 -> {
                stopFairyAutoScroll()
            }
            3470 -> {
                startFairyScroll()
            }
            3471 -> {
                forceFairyRefresh()
            }
            3472 -> {
                initAnchorLuckDraw()
            }
            3473 -> {
                requestLuckDraw()
            }
            3474 -> {
                initFirstCharge()
            }
            3475 -> {
                updateFirstChargeVisibility(true)
            }
            3515 -> {
                requestPkInfo(8987)
            }
        }
    }
}
