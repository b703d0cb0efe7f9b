/*
 * Queues broadcast horn messages and shows them one at a time in a banner that slides across the
 * screen. addHorn lazily inflates the banner views and appends to waitHornList, starting playback
 * only when the new entry is the sole one. showNextHorn builds styled text for the head entry by
 * dispatching on msg.type to a builder that appends text and inline images. It then measures that
 * text, animates the marquee and posts a delayed message on the supplied handler.
 * finishCurrentHorn drops the head, hides the banner and shows the next entry 500 ms later. init
 * must run first, because windowSize and hornLayoutParams are lateinit and are read by
 * setFullScreen and showNextHorn.
 */
package com.cn.melritia.helper.anim

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.R
import com.cn.melritia.custom.YHtml
import com.cn.melritia.entity.im.ChatHorn
import com.cn.melritia.entity.im.Chat2User
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.util.AnimationUtils
import com.cn.melritia.util.HtmlImageGetter
import com.cn.melritia.util.HtmlImageGetterSrcATop2Text
import com.cn.melritia.util.ImageUtils
import com.cn.melritia.util.Reflect2LevelAnchorUtils
import com.cn.melritia.util.Reflect2LevelPopularityUtils
import com.cn.melritia.util.Reflect2LevelUserUtils
import com.cn.melritia.util.SharePreferenceControlUtils
import com.cn.melritia.util.SpannableUtils
import com.cn.bravatix.util.YUnitUtil
import com.cn.bravatix.util.YValidateUtil

class HornEffectsHelper{

    /**
     * True from the start of showNextHorn until finishCurrentHorn or a failed build; setHornHidden
     * reads it so that un-hiding shows the banner only while a horn is on screen.
     */
    private var isPlaying = false
    private var hornLayout:LinearLayout? = null
    private var marqueeLayout:LinearLayout? = null
    private var hornIcon: ImageView? =null
    /**
     * Assigned only in initViews, so showNextHorn and every builder depend on addHorn having
     * called initViews before them.
     */
    private lateinit var hornMsgText: TextView
    /**
     * Created in init with full width and a 27.5dp height; setFullScreen rewrites its margins and
     * reassigns it to hornLayout.
     */
    private lateinit var hornLayoutParams: RelativeLayout.LayoutParams

    private var context: Context? =null
    /**
     * first is used as the screen width in both the margin math and the slide math.
     */
    private lateinit var windowSize:Pair<Int,Int>
    private lateinit var anchorId:String
    private var handler: Handler?=null
    private var fullScreen = false
    /**
     * Invoked from the marquee click with the head entry's ChatHorn, and only when that horn's
     * roomId is non-empty.
     */
    var onHornClick:((ChatHorn)->Unit)?=null

    /**
     * FIFO queue where index 0 is the entry being shown; only finishCurrentHorn removes it, and
     * release clears the whole queue.
     */
    private val waitHornList= ArrayList<MsgData>()

    /**
     * Read only when a horn starts showing, so toggling it does not change the entrance of the
     * horn already on screen.
     */
    private var animEnabled = true  //是否要显示进场动画

    /**
     * 滚动屏显示时间10s
     */
  private val displayDuration = 10*1000


    /**
     * Must be called before setFullScreen or addHorn; the layout height is converted from dp with
     * the given context.
     */
    fun init(context: Context?, handler: Handler?,windowSize:Pair<Int,Int>, anchorId: String){
        this.windowSize = windowSize
        this.context = context
        this.anchorId = anchorId
        this.handler = handler
        hornLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                YUnitUtil.dipToPx(this.context,27.5f)
        )
    }

    fun refreshLayout(isFullScreen: Boolean) {
        hornLayout?:return
    }

    fun setHornHidden(hide: Boolean) {
        // Hiding also turns off the entrance animation for later horns, and un-hiding turns it
        // back on.
        animEnabled = hide.not()
        val playingVisibility = if(isPlaying) View.VISIBLE else View.GONE
        // hide=true always gives GONE; hide=false gives VISIBLE only if isPlaying, so un-hiding
        // while the queue is idle keeps the banner GONE.
        hornLayout?.visibility = if (!hide) playingVisibility else View.GONE
    }

    /**
     * The queue is emptied before finishCurrentHorn, so that call removes nothing and schedules no
     * next horn; it only resets isPlaying and hides the banner.
     */
    fun release() {
        marqueeLayout?.clearAnimation()
        waitHornList.clear()
        finishCurrentHorn()
    }

    /**
     * Restyles the banner for the two modes, changing icon alpha, background color and position;
     * it needs init to have run, because hornLayoutParams and windowSize are lateinit.
     */
    fun setFullScreen(fullScreen: Boolean){
        this.fullScreen = fullScreen
        if (fullScreen) {
            hornIcon?.alpha = 1f
            hornLayout?.setBackgroundColor(Color.parseColor("#33000000"))
            // Example with width 1080: the left margin is 360 minus 30dp and the top margin is
            // 74.5dp.
            hornLayoutParams.setMargins(windowSize.first / 3 - YUnitUtil.dipToPx(context, 30f), YUnitUtil.dipToPx(context, 74.5f), 0,0)
        } else {
            hornIcon?.alpha = 0.5f
            hornLayout?.setBackgroundColor(Color.parseColor("#311b54"))
            // Example with width 1080: there is no left margin and the top margin is 810 plus
            // 74.5dp, placing the banner below a region three quarters of the width tall.
            hornLayoutParams.setMargins(0, windowSize.first * 3 / 4 + YUnitUtil.dipToPx(context, 74.5f), 0,0)
        }
        // Reassigning the params is what makes the new margins take effect on the view.
        hornLayout?.layoutParams = hornLayoutParams
    }

    private fun initViews(rootView: View) {
        // Returns early once both containers exist, so repeated addHorn calls do not look the
        // views up again or re-attach the listener.
        if (hornLayout != null && marqueeLayout != null)
            return
        (rootView.findViewById<ViewStub>(R.id.viewStub_Horn))?.inflate()
        // Each `as` cast throws if its id is not present in the view tree, and addHorn does not
        // catch that.
        hornLayout = rootView.findViewById<View>(R.id.act_horn_show_layout) as LinearLayout
        hornMsgText = rootView.findViewById<View>(R.id.act_horn_show_msg) as TextView
        hornIcon = rootView.findViewById<View>(R.id.act_horn_show_icon) as ImageView
        marqueeLayout = rootView.findViewById<View>(R.id.act_horn_show_marqueeLayout) as LinearLayout
        // Clicks act on waitHornList[0], which is the entry currently displayed; an empty queue or
        // a null chatHorn is ignored, and any exception is printed and swallowed.
        marqueeLayout?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                try {
                    if (waitHornList.size < 1) {
                        return
                    }
                    val chatHorn = waitHornList[0].chat2Content.chatHorn
                    chatHorn ?: return
                    if (!YValidateUtil.isEmpty(chatHorn.roomId)) {
                        onHornClick?.invoke(chatHorn)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

        // Applies the current fullScreen styling and margins to the newly found views.
        setFullScreen(fullScreen)
    }

    fun addHorn(rootView :View,horn: MsgData?) {
        // The "isScrollNotice" preference defaults to true; when it is false, horns are dropped
        // without being queued.
        val isOpenHorn = SharePreferenceControlUtils.getBooleanDefaultTrue(context,"isScrollNotice")
        if (!isOpenHorn){
            return
        }
        horn?:return
        // Views are set up before enqueueing, so showNextHorn can use hornMsgText.
        initViews(rootView)
        waitHornList.add(horn)
        // Starts playback only when this is the only entry; e.g. a second horn arriving during
        // display makes size 2 and waits for finishCurrentHorn to chain to it.
        if (waitHornList.size < 2) {
            showNextHorn()
        }
    }

    /**
     * Displays waitHornList[0] and schedules the timeout message even when the queue is empty or
     * building fails.
     */
    private fun showNextHorn() {
        try {
            if(waitHornList.size>0) {

                val msg = waitHornList[0]
                hornLayout?.visibility = View.VISIBLE
                // Clears the previous horn's text and color, because builders only append and
                // buildGiftHorn may change the color.
                hornMsgText.text = ""
                hornMsgText.setTextColor(Color.parseColor("#ffffff"))
                // Every horn starts with a transparent "i" span ahead of the builder's content.
                appendHornIcon()
                // Any type not listed goes to buildChestHorn; builders catch their own exceptions,
                // so a failure leaves whatever text was appended up to that point.
                when {
                    msg.type == 17 -> buildValentinesHorn(msg)

                    msg.type == 16 -> buildGameActHorn(msg)

                    msg.type == 48 -> buildMultipleActHorn(msg)

                    msg.type == 9998 -> buildGiftHorn(msg) //送礼大喇叭


                    msg.type == 25 -> buildLuckyGiftHorn(msg)

                    msg.type == 8996 -> buildPublicRollHorn(msg)

                    msg.type == 29 -> buildActHorn(msg)

                    msg.type == 30 -> buildUserGiveGiftHorn(msg)

                    else -> buildChestHorn(msg)
                }
                //根据内容计算宽度
                val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                // UNSPECIFIED specs let the TextView report its natural single-line width, which
                // is not limited by the screen.
                val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                hornMsgText.measure(widthMeasureSpec, heightMeasureSpec)
                // 20dp is added to the text width for the banner's extra content.
                val hornWidth = hornMsgText.measuredWidth.toFloat() + YUnitUtil.dipToPx(context, 20f)
                // Example at 3x density (30dp = 90px), width 1080, not full screen: hornWidth 600
                // gives 1080-600-90 = 390, while hornWidth 1200 gives -210. In full screen the
                // value reduces to width*2/3 - hornWidth, because the 30dp terms cancel.
                val hornOffset = if (fullScreen) (windowSize.first.toFloat() * 2 / 3 + (YUnitUtil.dipToPx(context, 30f))) - hornWidth - YUnitUtil.dipToPx(context, 30f) else windowSize.first - hornWidth - YUnitUtil.dipToPx(context, 30f)
                // A positive offset means the text fits and clamps to 0; a negative one, e.g.
                // -210, moves the marquee left so its end comes into view.
                val hornX = if(hornOffset>0) 0f else hornOffset

                // The animation starts the marquee at x = screen width, off the right edge, and
                // heads toward hornX.
                val slideAnimator = AnimationUtils.slideXThenFade( marqueeLayout,
                        windowSize.first.toFloat(), hornX)
                NSLogUtils.iTag("NSLogEffects","滚屏--marqueeLayout_hornWidth",hornWidth,hornX)
                slideAnimator.start()
            }
            // Set even when the queue was empty, so setHornHidden(false) can then show an empty
            // banner until finishCurrentHorn runs.
            isPlaying = true
            //根据动画开关按钮切换动画效果
            if (animEnabled) {
                hornLayout?.visibility = View.VISIBLE
                // The entrance animation is attached only when it is enabled, which setHornHidden
                // controls.
                hornLayout?.animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.series_gift_in)
            }
            // Removing any pending message with this code first ensures only one timeout is
            // outstanding, measured from this horn's start.
            handler?.removeMessages(3453)
            // The message is posted after displayDuration (10000 ms).
            handler?.sendEmptyMessageDelayed(3453,displayDuration.toLong())
        } catch (e: Exception) {
            e.printStackTrace()
            NSLogUtils.eTag("NSLogEffects","滚屏--解析大喇叭数据异常")
            // On failure the banner is hidden, but the same timed message is still posted, so the
            // caller's timer still fires for this entry.
            isPlaying = false
            hornLayout?.visibility = View.GONE
            handler?.removeMessages(3453)
            handler?.sendEmptyMessageDelayed(3453,displayDuration.toLong())
        }
    }

    /**
     * Drops the current head and, if more horns remain, shows the next one; calling it with an
     * empty queue just resets the state.
     */
    fun finishCurrentHorn() {
        isPlaying = false
        if (waitHornList.size > 0)
            waitHornList.removeAt(0)
        marqueeLayout?.clearAnimation()
        hornLayout?.visibility = View.GONE
        if(waitHornList.size > 0) {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread.
            Handler().postDelayed(object:Runnable{
                override fun run() {
                    showNextHorn()
                }
            },500)
        }
    }

    private fun appendHornIcon() {
        // The "i" is passed through SpannableUtils.makeTextTransparent, so it takes up space in
        // the text without being meant to show.
        hornMsgText.append(SpannableUtils.makeTextTransparent("i"))
    }

    private fun appendGoodCodeIcon(tv: TextView, user: Chat2User) {
        // Appends nothing when the user has no good-code icon URL; otherwise the icon is appended
        // 20 wide.
        if (!YValidateUtil.isEmpty(user.goodCodeIconUrl)) {
            appendImage(tv, user.goodCodeIconUrl, 20, false)
        }
    }

    private fun appendTeamMedal(tv: TextView, user: Chat2User) {
        try {
            val teamMedalVo = user.teamMedalVo
            // A null medal or teamFlag 0 appends nothing; flag 3 takes commanderDec as the image
            // source, and any other flag takes memberDec.
            if (null == teamMedalVo) return
            if (teamMedalVo.teamFlag == 0) return
            // The image getter gets a 36dp size, a default medal drawable, and the medal's name
            // and color.
            tv.append(YHtml.fromHtml("<img src=\"${if (teamMedalVo.teamFlag == 3) teamMedalVo.commanderDec else teamMedalVo.memberDec}\">", HtmlImageGetterSrcATop2Text(context, tv, YUnitUtil.dipToPx(context, 36f), R.drawable.default_team_medal, teamMedalVo.name, teamMedalVo.color), null))
        } catch (e: Exception) {
            // Failures are only logged, so the horn keeps the text built before the medal.
            NSLogUtils.eTag("NSLogEffects","滚屏", e.message)
        }
    }

    /**
     * Handles type 30; the sender is taken from msg.to instead of msg.user.
     */
    private fun buildUserGiveGiftHorn(msg: MsgData) {
        try {
            val user = msg.to
            val chat2BetweenUserGiveGift = msg.chat2Content.chat2BetweenUserGiveGift
            appendGoodCodeIcon(hornMsgText, user)
            appendUserLevelIcon(hornMsgText, user)
            appendTeamMedal(hornMsgText, user)
            if (null != user.userDecorateList) {
                for (decorate in user.userDecorateList) {
                    appendImage(hornMsgText, decorate.imgUrl, 20, false)
                }
            }
            hornMsgText.append(user.nickname)
            hornMsgText.append("送给")
            // The recipient name and the gift name are appended with no separator between them.
            hornMsgText.append(chat2BetweenUserGiveGift.userName)
            hornMsgText.append(chat2BetweenUserGiveGift.giftName)
            appendImage(hornMsgText, chat2BetweenUserGiveGift.giftImage, 20, false)
            hornMsgText.append("X${chat2BetweenUserGiveGift.num}")
        } catch (e: Exception) {
            e.printStackTrace()
            NSLogUtils.eTag("NSLogEffects","滚屏", e.message)
        }
    }

    /**
     * Handles type 48; any level missing from a levelMap makes `!!` throw, which the catch
     * swallows, so the text stops at that point.
     */
    private fun buildMultipleActHorn(msg: MsgData) {
        try {
            val multipleAct = msg.chat2Content.chat2MultipleAct
            val user = msg.user
            hornMsgText.append("恭喜")
            val userType = user.userType.toString()
            val identity = user.identity
            // The user counts as an anchor when userType's string form is "1" or identity is 1.
            val isAnchor = ("1" == userType || identity == 1)
            if (isAnchor) {
                //主播信息
                if (anchorId == user.userId) {
                    // The extra anchor-info icon appears only when the sender is the anchor of the
                    // room this helper was initialised with.
                    appendLevelIcon(hornMsgText, R.drawable.ic_usertype_anchorinfo, 20, true)
                }
            }
            appendLevelIcon(hornMsgText, Reflect2LevelUserUtils.levelMap[user.userLevel]!!, 20, true)
            //显示用户/主播等级
            if (isAnchor)
                // An anchor shows the anchor level, and anyone else shows the popularity level
                // from renqLevel.
                appendLevelIcon(hornMsgText, Reflect2LevelAnchorUtils.levelMap[user.anchorLevel]!!, 20, true)
            else
                appendLevelIcon(hornMsgText, Reflect2LevelPopularityUtils.levelMap[user.renqLevel]!!, 20, true)
            //团队勋章
            appendTeamMedal(hornMsgText, user)
            //用户名
            hornMsgText.append(user.nickname)
            // The room segment, made of the anchor level icon, the nickname and "房间", is added
            // only when the activity names a room.
            if (!YValidateUtil.isEmpty(multipleAct.roomId)) {
                hornMsgText.append("在")
                appendLevelIcon(hornMsgText, Reflect2LevelAnchorUtils.levelMap[multipleAct.anchorLevel]!!, 20, true)
                hornMsgText.append(multipleAct.nickname)
                hornMsgText.append("房间")
            }
            hornMsgText.append(multipleAct.msg)
            if (null != multipleAct.giftArray) {
                val size = multipleAct.giftArray.size
                // Separators go between gifts only; e.g. three gifts produce two "、" marks.
                for (i in 0..size-1){
                    hornMsgText.append(multipleAct.giftArray[i].name)
                    appendImage(hornMsgText, multipleAct.giftArray[i].imgUrl, 20, false)
                    hornMsgText.append("X${multipleAct.giftArray[i].number}个")
                    if (i < size - 1) {
                        hornMsgText.append("、")
                    }
                }
            }
            // The suffix is added only when it is non-empty.
            if (!YValidateUtil.isEmpty(multipleAct.sufMsg)) {
                hornMsgText.append(multipleAct.sufMsg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles type 16; gameType 5 selects the gold-egg wording, and every other value selects the
     * silver-egg wording.
     */
    private fun buildGameActHorn(msg: MsgData) {
        try {
            val user = msg.user
            val chat2Act = msg.chat2Content.chat2Act
            hornMsgText.append("恭喜")
            appendGoodCodeIcon(hornMsgText, user)
            appendLevelIcon(hornMsgText, Reflect2LevelUserUtils.levelMap[user.userLevel]!!, 20, true)
            hornMsgText.append(user.nickname)
            hornMsgText.append("在")
            appendLevelIcon(hornMsgText, Reflect2LevelAnchorUtils.levelMap[chat2Act.anchorLevel]!!, 20, true)
            hornMsgText.append(chat2Act.userName)
            hornMsgText.append("房间")
            if (5 == chat2Act.gameType) {
                hornMsgText.append("砸金蛋砸出了")
            } else {
                hornMsgText.append("砸银蛋砸出了")
            }
            hornMsgText.append(chat2Act.prizeName)
            // Gift types 0 through 3 show the prize image and an "X" count, and any other type
            // appends chat2Act.msg instead.
            when (chat2Act.giftType) {
                0, 1, 2, 3 -> {
                    appendImage(hornMsgText, chat2Act.prizeImageUrl, 20, false)
                    hornMsgText.append("X")
                    hornMsgText.append(chat2Act.giftNum.toString())
                }
                else -> hornMsgText.append(chat2Act.msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            NSLogUtils.eTag("NSLogEffects","滚屏", e.message)
        }
    }

    /**
     * Handles type 29; it has the same layout as buildGameActHorn but fixed prize wording and
     * always shows an image and count.
     */
    private fun buildActHorn(msg: MsgData) {
        try {
            val user = msg.user
            val chat2Act = msg.chat2Content.chat2Act
            hornMsgText.append("恭喜")
            appendGoodCodeIcon(hornMsgText, user)
            appendLevelIcon(hornMsgText, Reflect2LevelUserUtils.levelMap[user.userLevel]!!, 20, true)
            hornMsgText.append(user.nickname)
            hornMsgText.append("在")
            appendLevelIcon(hornMsgText, Reflect2LevelAnchorUtils.levelMap[chat2Act.anchorLevel]!!, 20, true)
            hornMsgText.append(chat2Act.userName)
            hornMsgText.append("房间")
            hornMsgText.append("夺宝喜中")
            hornMsgText.append(chat2Act.prizeName)
            appendImage(hornMsgText, chat2Act.prizeImageUrl, 20, false)
            hornMsgText.append("X")
            hornMsgText.append(chat2Act.giftNum.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            NSLogUtils.eTag("NSLogEffects","滚屏", e.message)
        }
    }

    /**
     * Handles type 8996; level badges come from the utils' getSmiledText rather than from img
     * tags.
     */
    private fun buildPublicRollHorn(msg: MsgData) {
        try {
            val rollMsg = msg.chat2Content.chat2PublicRoll
            // identity 0 shows the user level plus the popularity level unless that is empty or
            // "R0"; otherwise it shows the anchor level plus the user level unless that is "V0".
            if (rollMsg.identity == 0) {
                hornMsgText.append(Reflect2LevelUserUtils.getSmiledText(context, rollMsg.userLevel))
                if (!YValidateUtil.isEmpty(rollMsg.renqLevel) && "R0" != rollMsg.renqLevel)
                    hornMsgText.append(Reflect2LevelPopularityUtils.getSmiledText(context, rollMsg.renqLevel))
            } else {
                hornMsgText.append(Reflect2LevelAnchorUtils.getSmiledText(context, rollMsg.anchorLevel))
                if ("V0" != rollMsg.userLevel)
                    hornMsgText.append(Reflect2LevelUserUtils.getSmiledText(context, rollMsg.userLevel))
            }

            hornMsgText.append(rollMsg.msg)
            val imageList = rollMsg.imageList
            if (null != imageList) {
                val size = imageList.size
                for (i in 0 until size) {
                    appendImage(hornMsgText, imageList[i].imgUrl, 20, false)
                    hornMsgText.append("x")
                    hornMsgText.append(imageList[i].num.toString())
                    // Equivalent to i < size - 1, so a comma separates items and none follows the
                    // last.
                    if (imageList.size > 1 && i < imageList.size - 1) {
                        hornMsgText.append(",")
                    }
                }
            }
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects","滚屏", e.message)
        }
    }

    /**
     * Handles type 25; when prizeValType is not 1 and prizeMultiple is below 50, no text is
     * appended, leaving only the leading placeholder.
     */
    private fun buildLuckyGiftHorn(msg: MsgData) {
        try {
            val data = msg.chat2Content.chat2LuckyGift
            if (1 == data.prizeValType) {
                //特大奖
                hornMsgText.append("天之骄子")
                hornMsgText.append(data.userName)
                hornMsgText.append("获得最终大奖，高达")
                hornMsgText.append(data.prizeGold.toString() + "金币，普天同庆！")

            } else if (50 <= data.prizeMultiple) {
                //中大奖
                hornMsgText.append("鸿运当头")
                hornMsgText.append(data.userName)
                hornMsgText.append("赠送")
                hornMsgText.append(data.anchorUserName)
                hornMsgText.append("主播")
                // The gift image comes from the giftId through ImageUtils.getGiftImage and is
                // drawn 25 wide, larger than the 20 used elsewhere.
                appendImage(hornMsgText, ImageUtils.getGiftImage(data.giftId), 25, false)
                hornMsgText.append("X${data.giftNum}")
                hornMsgText.append("，斩获")
                hornMsgText.append(data.prizeGold.toString() + "金币，大家速来膜拜！")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 送礼大喇叭
     */
    private fun buildGiftHorn(msg: MsgData) {
        try {
            val user = msg.user
            //礼物信息
            val customBean = msg.chat2Content.chat2MsgCustom
            // A "#000000" color is turned into "#ffffff"; if parsing fails, the white set in
            // showNextHorn stays.
            var color = customBean.msgColor
            try {
                if ("#000000" == color)
                    color = "#ffffff"
                hornMsgText.setTextColor(Color.parseColor(color))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            appendGoodCodeIcon(hornMsgText, user)
            appendUserLevelIcon(hornMsgText, user)
            appendTeamMedal(hornMsgText, user)
            if (null != user.userDecorateList) {
                for (decorate in user.userDecorateList) {
                    appendImage(hornMsgText, decorate.imgUrl, 20, false)
                }
            }
            hornMsgText.append(user.nickname)
            hornMsgText.append("送给")
            // `!!` throws for an anchorLevel missing from the map, which the outer catch swallows,
            // so the text ends after "送给".
            val levelC = Reflect2LevelAnchorUtils.levelMap[customBean.anchorLevel]!!
            appendLevelIcon(hornMsgText, levelC, 20, true)
            hornMsgText.append(customBean.anchorName)
            if (!YValidateUtil.isEmpty(customBean.giftName)) {
                hornMsgText.append(customBean.giftName)
            }
            appendImage(hornMsgText, ImageUtils.getGiftImage(customBean.giftId), 20, false)
            hornMsgText.append("X" + customBean.giftNum)
            // Values of 131400 or more trigger onHighValueGift after the text has been built.
            if (customBean.golds >= 1314 * 100) {
                onHighValueGift()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The fallback for every message type not matched in showNextHorn.
     */
    private fun buildChestHorn(msg: MsgData) {
        try {
            val chestData = msg.chat2Content.chest
            when (chestData.giftType) {
                // These gift types produce the level-up wording; any other value produces the
                // chest-opening wording.
                5, 8, 9, 10, 42-> {
                    hornMsgText.append("恭喜")
                    hornMsgText.append(chestData.nickname)
                    hornMsgText.append("升级到")
                    //用户等级
                    val userLevel:Int = (Reflect2LevelUserUtils.levelMap[chestData.userLevel])!!.toInt()
                    appendLevelIcon(hornMsgText, userLevel, 20, true)
                    hornMsgText.append("级，获得系统赠送的")
                    // Chest and prize images are drawn 30 wide, wider than the usual 20.
                    appendImage(hornMsgText, chestData.boxImageUrl, 30, false)
                    hornMsgText.append(chestData.giftNum.toString())
                    hornMsgText.append("个")
                }
                else -> {
                    hornMsgText.append("恭喜")
                    hornMsgText.append(chestData.nickname)
                    hornMsgText.append("开启了")
                    appendImage(hornMsgText, chestData.boxImageUrl, 30, false)
                    hornMsgText.append("，获得")
                    appendImage(hornMsgText, chestData.prizeImageUrl, 30, false)
                    hornMsgText.append(chestData.giftNum.toString())
                    hornMsgText.append("个")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Handles type 17; each half of the sentence appears only if its level field is non-empty.
     */
    private fun buildValentinesHorn(msg: MsgData) {
        try {
            val valentines = msg.chat2Content.chat2Valentines
            hornMsgText.append("恭喜")
            if (!YValidateUtil.isEmpty(valentines.user_userLevel)) {
                val levelId = (Reflect2LevelUserUtils.levelMap[valentines.user_userLevel])
                appendLevelIcon(hornMsgText,levelId!!.toInt(),20, true)
                hornMsgText.append(valentines.user_nickname)
            }

            // "在" joins the two halves only when both the user part and the anchor part are
            // present.
            if (!YValidateUtil.isEmpty(valentines.user_userLevel) && !YValidateUtil.isEmpty(valentines.anchor_userLevel))
                hornMsgText.append("在")
            if (!YValidateUtil.isEmpty(valentines.anchor_userLevel)) {
                // The presence check reads anchor_userLevel, but the lookup key comes from
                // anchor_anchorLevel uppercased with V replaced by S; e.g. "v3" becomes "S3".
                val levelId = Reflect2LevelAnchorUtils.levelMap[valentines.anchor_anchorLevel.toUpperCase().replace("V","S")]!!
                appendLevelIcon(hornMsgText,levelId,20, true)
                hornMsgText.append(valentines.anchor_nickname)
                if (!YValidateUtil.isEmpty(valentines.user_userLevel))
                    // "房间" follows the anchor only when a user half came before it.
                    hornMsgText.append("房间")
            }

            hornMsgText.append(valentines.msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    private fun appendLevelIcon(tv: TextView, resId: Int, width: Int, autoSize: Boolean) {
        // The resource value is written as the img src string, and HtmlImageGetter receives the
        // target view, the width and the autoSize flag.
        tv.append(YHtml.fromHtml("<img src=\"$resId\">", HtmlImageGetter(context, tv, width, autoSize), null))
    }

    private fun appendImage(tv: TextView, imgUrl: String, width: Int, autoSize: Boolean) {
        // Same as appendLevelIcon, but the src is an image URL.
        tv.append(YHtml.fromHtml("<img src=\"$imgUrl\">", HtmlImageGetter(context, tv, width, autoSize), null))
    }

    /**
     * 用户等级
     */
    private fun appendUserLevelIcon(tv: TextView, user: Chat2User) {
        // Appends the level badges for a user; any missing map entry throws inside the try, is
        // logged, and stops the remaining badges.
        try {
            val userType = user.userType.toString()
            val identity = user.identity
            // Checks whether this user is the anchor of the room given to init.
            val user_isAnchor = (anchorId == user.userId)
            val isAnchor = "1" == userType || identity == 1
            //显示用户等级
            val userId = user.userId
            //处理伪用户等级信息
            if (userId.contains("pesudo")) {
                // A userId containing "pesudo" always gets only the "yk0" badge, and the method
                // returns.
                appendLevelIcon(tv, Reflect2LevelUserUtils.levelMap["yk0"]!!, 20, true)
                return
            }
            val userLevel = user.userLevel
            val anchorLevel = user.anchorLevel
            val rankLevel = user.renqLevel
            if (isAnchor) {
                // For an anchor, the user-level badge is skipped when they are this room's anchor
                // or their level is "V0" or "yk0".
                if (!user_isAnchor && "V0" != userLevel && "yk0" != userLevel) {
                    //显示用户等级
                    appendLevelIcon(tv, Reflect2LevelUserUtils.levelMap[userLevel]!!, 20, true)
                }
                //判断主播等级开关
                if (user.isShowAnchorLevelIcon) {
                    //显示主播等级
                    appendLevelIcon(tv, Reflect2LevelAnchorUtils.levelMap[anchorLevel]!!, 20, true)
                }
            } else {
                //显示用户等级
                appendLevelIcon(tv, Reflect2LevelUserUtils.levelMap[userLevel]!!, 20, true)
                //显示用户人气等级
                if (!YValidateUtil.isEmpty(rankLevel) && "R0" != rankLevel) {
                    // The popularity badge is skipped for an empty or "R0" rank.
                    appendLevelIcon(tv, Reflect2LevelPopularityUtils.levelMap[rankLevel]!!, 20, true)
                }
            }
        } catch (e: Exception) {
            // Only the message is logged, so the horn continues with the badges appended before
            // the failure.
            NSLogUtils.eTag("NSLogEffects","滚屏", e.message)
        }

    }

    /**
     * Called by buildGiftHorn for gifts at or above the golds threshold; the body is empty here.
     */
    fun onHighValueGift() {
    }
}
