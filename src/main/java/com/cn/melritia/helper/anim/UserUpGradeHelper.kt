/*
 * Plays a queue of level-up banners over a host view, one at a time. Messages enter through
 * enqueue, which inflates the banner from a ViewStub when needed and starts showing only when the
 * queue was empty. The head of msgQueue stays the message on screen. playNext hides the banner,
 * drops the head and, after 500 ms, shows the new head. Each showing ends by sending a delayed
 * message to the handler from bindContextHandler, whose context also supplies strings and colors.
 * Without that call, strings fall back to empty, colors to 0, and no message is sent.
 */
package com.cn.melritia.helper.anim

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.R
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.util.Reflect2LevelAnchorUtils
import com.cn.melritia.util.setImageDefaultUserIconUrl

class UserUpGradeHelper {
    private var upGradeLayout: RelativeLayout? = null
    private var oldLayout: RelativeLayout? = null
    private var newLayout: RelativeLayout? = null

    private var centerBgImage: ImageView? = null
    private var topDesText: TextView? = null
    private var centerImage: ImageView? = null
    private var bottomDesText: TextView? = null

    private var newTopDesText: TextView? = null
    private var newCenterBgImage: ImageView? = null
    private var newCenterImage: ImageView? = null
    private var newBottomDesText: TextView? = null

    private var context: Context? = null
    private var handler: Handler? = null

    /**
     * The head element is the banner currently shown, and the entries behind it wait their turn.
     */
    private val msgQueue = ArrayList<MsgData>()

    /**
     * Clearing the queue too means no later playNext can show the dropped entries.
     */
    fun clear() {
        hideAndClearAnimations()
        msgQueue.clear()
    }

    fun bindContextHandler(context: Context?, handler: Handler?) {
        this.context = context
        this.handler = handler
    }

    /**
     * The guard means the stub is inflated only once. After inflation the stub leaves the
     * hierarchy, so a later lookup of it returns null, which the safe call below tolerates.
     */
    fun findViews(v: View) {
        if (oldLayout == null || newLayout == null) {
            val viewStub = v.findViewById<ViewStub>(R.id.viewStub_UserUpGrade)
            viewStub?.inflate()
            upGradeLayout = v.findViewById<View>(R.id.upGrade_rv) as RelativeLayout
            oldLayout = v.findViewById(R.id.upGrade_old_rv)
            newLayout = v.findViewById(R.id.upGrade_new_rv)

            //旧版
            centerBgImage = v.findViewById<View>(R.id.upGrade_imv_center_bg) as ImageView
            topDesText = v.findViewById<View>(R.id.upGrade_tv_topDes) as TextView
            centerImage = v.findViewById<View>(R.id.upGrade_imv_center) as ImageView
            bottomDesText = v.findViewById<View>(R.id.upGrade_tv_bottmDes) as TextView

            //新版
            newTopDesText = v.findViewById(R.id.upGrade_topDes_new_tv)
            newCenterBgImage = v.findViewById(R.id.upGrade_center_bg_new_iv)
            newCenterImage = v.findViewById(R.id.upGrade_center_new_iv)
            newBottomDesText = v.findViewById(R.id.upGrade_bottom_Des_new_tv)
        }
    }

    /**
     * Null data still triggers the view lookup but adds nothing to the queue.
     */
    fun enqueue(view: View, data: MsgData?) {
        findViews(view)
        if (data == null) return
        msgQueue.add(data)
        //如果是第一个，则开始动画
        if (msgQueue.size < 2) {
            showUpGrade(data)
        }
    }

    /**
     * With [A, B], A is removed and B is shown 500 ms later; with [A], the queue simply empties
     * and nothing more is shown.
     */
    fun playNext() {
        hideAndClearAnimations()
        if (msgQueue.size > 0) {
            msgQueue.removeAt(0)
        }
        //如果还有动画接着播放
        if (msgQueue.size > 0) {
            // This Handler is created on the calling thread's looper, separate from the bound
            // handler.
            Handler().postDelayed({
                try {
                    val msg = msgQueue[0]
                    showUpGrade(msg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 500)
        }
    }

    /**
     * Only the two background images hold frame animations, so only they are cleared, along with
     * hiding the container.
     */
    private fun hideAndClearAnimations() {
        upGradeLayout?.let {
            it.visibility = View.GONE
            it.clearAnimation()
        }
        centerBgImage?.let { it.clearAnimation() }
        newCenterBgImage?.let { it.clearAnimation() }
    }

    @SuppressLint("SetTextI18n")
    private fun showUpGrade(data: MsgData) {
        try {
            val userUpGrade = data.chat2Content.chat2UserUpGrade
            val user = data.to
            val headurl = user.avatar
            val nickName = user.nickname
            val nowLevel = userUpGrade.nowLevel
            val isAnchor = userUpGrade.isAnchorUpgrade
            upGradeLayout?.let { it.visibility = View.VISIBLE }
            // Level 0 uses the older layout with yellow text. Levels 1 to 4 use the new layout and
            // differ only in drawable and accent color. Any other value makes the container
            // visible but runs no branch.
            when (data.effectLevel) {
                0 -> {
                    oldLayout?.let { it.visibility = View.VISIBLE }
                    newLayout?.let { it.visibility = View.GONE }
                    startAnimation(centerBgImage, centerImage, topDesText, bottomDesText, R.drawable.user_upgrade_animation, headurl, nickName, nowLevel, isAnchor, Color.YELLOW)
                }
                1 -> {
                    oldLayout?.let { it.visibility = View.GONE }
                    newLayout?.let { it.visibility = View.VISIBLE }
                    // A null context gives color 0 instead of the resource color.
                    startAnimation(newCenterBgImage, newCenterImage, newTopDesText, newBottomDesText, R.drawable.anchor_up_lower_animation, headurl, nickName, nowLevel, isAnchor, context?.resources?.getColor(R.color.up_grade_font_lower_color) ?: 0)
                }
                2 -> {
                    oldLayout?.let { it.visibility = View.GONE }
                    newLayout?.let { it.visibility = View.VISIBLE }
                    startAnimation(newCenterBgImage, newCenterImage, newTopDesText, newBottomDesText, R.drawable.anchor_up_senior_animation, headurl, nickName, nowLevel, isAnchor, context?.resources?.getColor(R.color.up_grade_font_senior_color) ?: 0)
                }
                3 -> {
                    oldLayout?.let { it.visibility = View.GONE }
                    newLayout?.let { it.visibility = View.VISIBLE }
                    startAnimation(newCenterBgImage, newCenterImage, newTopDesText, newBottomDesText, R.drawable.user_up_lower_animation, headurl, nickName, nowLevel, isAnchor, context?.resources?.getColor(R.color.up_grade_font_lower_color) ?: 0)
                }
                4 -> {
                    oldLayout?.let { it.visibility = View.GONE }
                    newLayout?.let { it.visibility = View.VISIBLE }
                    startAnimation(newCenterBgImage, newCenterImage, newTopDesText, newBottomDesText, R.drawable.user_up_senior_animation, headurl, nickName, nowLevel, isAnchor, context?.resources?.getColor(R.color.up_grade_font_senior_color) ?: 0)
                }
            }
        } catch (e: OutOfMemoryError) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @SuppressLint("SetTextI18n")
    private fun startAnimation(bgImage: ImageView?, centerImage: ImageView?, topDesText: TextView?, bottomDesText: TextView?, animationRes: Int, headUrl: String, nickName: String, nowLevel: Int, isAnchor: Boolean, fontColor: Int) {
        try {
            bgImage?.setImageResource(animationRes)
            centerImage?.setImageDefaultUserIconUrl(headUrl)
            topDesText?.let { it.text = String.format(context?.getString(R.string.userUpGrade_topDes) ?: "", nickName) }
            (bgImage?.drawable as AnimationDrawable).start()

            bottomDesText?.setTextColor(context?.resources?.getColor(R.color.up_grade_font_color) ?: 0)

            // Anchor upgrades build the text from three appended pieces; the middle one comes from
            // Reflect2LevelAnchorUtils with key "S" plus the level, e.g. "S5".
            if (isAnchor) {
                val toText = "升级到"
                val congZhi = "啦"
                bottomDesText?.text = ""
                bottomDesText?.append(toText)
                bottomDesText?.append(Reflect2LevelAnchorUtils.getSmiledText(context, "S" + nowLevel))
                bottomDesText?.append(congZhi)
            } else {
                val text = String.format(context?.getString(R.string.userUpGrade_bottomDes) ?: "", getLevelTitle(nowLevel))
                val ssb = SpannableStringBuilder(text)
                // Colors from character index 3 up to, but not including, the first "啦". With the
                // exclusive-inclusive flag, text inserted at the span's end takes the color and
                // text inserted at its start does not.
                ssb.setSpan(ForegroundColorSpan(fontColor), 3, text.indexOf("啦"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                bottomDesText?.text = ssb
            }
        } catch (e: OutOfMemoryError) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
        // Because this sits outside the try, message 3452 reaches the handler 5 seconds later even
        // when setup failed.
        handler?.sendEmptyMessageDelayed(3452, 5000)
    }

    /**
     * Levels are 1-based: grade 1 gives s[0], grade 38 gives the last entry, and anything above 38
     * gives an empty string.
     */
    private fun getLevelTitle(grade: Int): String {
        val s = arrayOf("一富", "二富", "三富", "四富", "五富", "六富", "七富", "八富", "九富", "十富", "勋爵", "男爵", "子爵", "伯爵", "侯爵", "公爵", "郡公", "国公", "王爵", "藩王", "郡王", "亲王", "王储", "国王", "皇帝", "大帝", "圣皇", "天君", "天尊", " 神", "上神", "神皇", "神尊", "诸神之神", "创世神", "未来神", "万古神", "宇宙神")
        return if (grade <= 38) s[grade - 1] else ""
    }

}
