/*
 * Shows a delayed on-screen banner for an incoming MsgData, choosing size, position, background
 * image, format string and text styling from its effectsId. showEffect first binds textView from
 * the passed view. For each known id it then posts a runnable on a new Handler. After a fixed
 * delay for that id, the runnable lays out the TextView inside a RelativeLayout parent, sets its
 * background from ImageUtils, makes it visible and fills it with formatted text, often styled by a
 * SpannableUtils helper. Id 27 instead inflates a SingleAvatarEffectsView from a ViewStub on first
 * use and reveals it later with an avatar. Both views stay in fields between calls, so hide acts
 * on whatever showEffect last bound, and styling left by one effect carries into the next wherever
 * a branch does not reset it.
 */
package com.cn.melritia.helper.anim

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView

import com.cn.melritia.R
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.util.ImageUtils
import com.cn.melritia.util.SpannableUtils
import com.cn.melritia.widget.SingleAvatarEffectsView
import com.cn.bravatix.util.YUnitUtil

/**
 * Its only state is the two view fields: showEffect sets them and hide reads them, so an instance
 * is tied to the view hierarchy it was last given.
 */
class ActEffectsHelper {

    /**
     * Looked up again from the passed view on every showEffect call. It is null if that view has
     * no tv_triggerMsg, and then every text branch changes nothing.
     */
    private var textView: TextView? = null
    /**
     * Set only once, on the first id-27 effect, and kept even when later calls pass a different
     * root view.
     */
    private var avatarEffectsView: SingleAvatarEffectsView? = null


    /**
     * Runs before the id is checked, so even ids with no effect replace the stored TextView
     * reference that hide will use.
     */
    private fun initTextView(view: View) {
        textView = view.findViewById(R.id.tv_triggerMsg)
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
     * normally the main thread, where view changes are allowed. If context is null, each getString
     * gives null, the elvis turns it into an empty format string, and String.format returns empty
     * text, while the size, position and background still change.
     */
    fun showEffect(
        view: View,
        context: Context?,
        msgData: MsgData
    ) {
        initTextView(view)
        // effectsId is captured here so the shared arms (18/21/29 and 35/36) can tell their ids
        // apart inside the delayed runnable.
        when (val effectsId = msgData.effectsId) {
            // Ids 9 and 37 produce the identical banner after 4000 ms; an id added to an existing
            // arm gets exactly that arm's look.
            9, 37 -> {
                // The posted runnable is not kept anywhere, so it cannot be removed later, and it
                // holds context, msgData and this helper until it runs.
                Handler().postDelayed({
                    // Sizes are given in dp and converted on each run. Each arm has its own size,
                    // margin and delay, so editing one effect leaves the others unchanged.
                    val layoutParams = RelativeLayout.LayoutParams(
                        YUnitUtil.dipToPx(context, 335.5f),
                        YUnitUtil.dipToPx(context, 156.5f)
                    )
                    // This arm sets no top margin, unlike the others, so the banner sits at the
                    // parent's top edge, centered horizontally.
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    // Padding is reset in every arm because arms 11 and 22 leave a non-zero
                    // padding on the same shared TextView.
                    textView?.setPadding(0, 0, 0, 0)
                    textView?.layoutParams = layoutParams
                    // When textView is null, Kotlin skips the right side of a safe-call
                    // assignment, so no bitmap is loaded then.
                    textView?.background =
                        BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.call_dragon_ball))
                    textView?.visibility = View.VISIBLE
                    val tempMsg = String.format(
                        context?.getString(R.string.act_show_dragon_ball_call_msg) ?: "",
                        msgData.content
                    )
                    textView?.text = SpannableUtils.highlightSpendCoinsOnly(tempMsg)
                }, 4000L)
            }

            // Waits 5000 ms, the longest delay in this method.
            12 -> {
                Handler().postDelayed({
                    val layoutParams = RelativeLayout.LayoutParams(
                        YUnitUtil.dipToPx(context, 290f),
                        YUnitUtil.dipToPx(context, 53.5f)
                    )
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    // The top margin moves the banner down from the parent's top edge, here by 250
                    // dp.
                    layoutParams.setMargins(0, YUnitUtil.dipToPx(context, 250f), 0, 0)
                    textView?.setPadding(0, 0, 0, 0)
                    textView?.layoutParams = layoutParams
                    textView?.background =
                        BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.act_effect_bg_12))
                    textView?.visibility = View.VISIBLE
                    val tempMsg = String.format(
                        context?.getString(R.string.act_show_create_century) ?: "",
                        msgData.content
                    )
                    // Only some arms set a text color. Arms 9/37, 11 and 10 keep whatever color,
                    // size or typeface an earlier effect left on this TextView.
                    textView?.setTextColor(Color.BLACK)
                    // The helper gets the content length rather than a position. For example, a
                    // six-character content passes 6 together with the whole formatted string.
                    textView?.text = SpannableUtils.styleMiddleSegmentRed(msgData.content.length, tempMsg)
                }, 5000L)
            }
            11 -> {
                Handler().postDelayed({
                    val layoutParams = RelativeLayout.LayoutParams(
                        YUnitUtil.dipToPx(context, 223f),
                        YUnitUtil.dipToPx(context, 94f)
                    )
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    layoutParams.setMargins(0, YUnitUtil.dipToPx(context, 140f), 0, 0)
                    // This is the only arm with top padding: 23 dp, which pushes the text down
                    // inside its background image.
                    textView?.setPadding(0, YUnitUtil.dipToPx(context, 23f), 0, 0)
                    textView?.layoutParams = layoutParams
                    textView?.background =
                        BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.ic_chun_nuan))
                    textView?.visibility = View.VISIBLE
                    val tempMsg =
                        String.format(context?.getString(R.string.act_show_chun_nuan) ?: "", msgData.content)
                    textView?.text = SpannableUtils.sizeSplitLargeSmall(msgData.content.length, tempMsg)
                }, 1904L)
            }
            10 -> {
                Handler().postDelayed({
                    val layoutParams = RelativeLayout.LayoutParams(
                        YUnitUtil.dipToPx(context, 246f),
                        YUnitUtil.dipToPx(context, 85f)
                    )
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    layoutParams.setMargins(0, YUnitUtil.dipToPx(context, 50f), 0, 0)
                    textView?.setPadding(0, 0, 0, 0)
                    textView?.layoutParams = layoutParams
                    textView?.background =
                        BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.christmas_entering))
                    textView?.visibility = View.VISIBLE
                    val tempMsg = String.format(
                        context?.getString(R.string.act_show_christmas_entering) ?: "",
                        msgData.content
                    )
                    textView?.text = SpannableUtils.sizeSplitTitleBody(msgData.content.length, tempMsg)
                }, 3160L)
            }
            // Waits 3300 ms and styles the text through the content length, like arms 12, 11 and
            // 10.
            13 -> {
                Handler().postDelayed({
                    val layoutParams = RelativeLayout.LayoutParams(
                        YUnitUtil.dipToPx(context, 335f),
                        YUnitUtil.dipToPx(context, 137f)
                    )
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    layoutParams.setMargins(0, YUnitUtil.dipToPx(context, 170f), 0, 0)
                    textView?.setPadding(0, 0, 0, 0)
                    textView?.layoutParams = layoutParams
                    textView?.background =
                        BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.act_effect_bg_13))
                    textView?.visibility = View.VISIBLE
                    val tempMsg =
                        String.format(context?.getString(R.string.act_show_lantern) ?: "", msgData.content)
                    textView?.setTextColor(Color.BLACK)
                    textView?.text = SpannableUtils.styleMiddleSegmentAlert(msgData.content.length, tempMsg)
                }, 3300L)
            }
            15 -> {
                Handler().postDelayed({
                    val layoutParams = RelativeLayout.LayoutParams(
                        YUnitUtil.dipToPx(context, 250f),
                        YUnitUtil.dipToPx(context, 228f)
                    )
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    // The 96.25 dp margin is passed as a float, and any rounding to whole pixels
                    // is left to YUnitUtil.dipToPx.
                    layoutParams.setMargins(0, YUnitUtil.dipToPx(context, 96.25f), 0, 0)
                    textView?.setPadding(0, 0, 0, 0)
                    textView?.layoutParams = layoutParams
                    textView?.background =
                        BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.act_effect_bg_15))
                    textView?.visibility = View.VISIBLE
                    // Two arguments, content and then effectLevel as a string, so the format
                    // resource must take both in that order.
                    val tempMsg = String.format(
                        context?.getString(R.string.act_show_effectId_15) ?: "",
                        msgData.content, msgData.effectLevel.toString()
                    )
                    // parseColor reads #RRGGBB as a fully opaque color.
                    textView?.setTextColor(Color.parseColor("#660000"))
                    // Unlike the length-based helpers, this one receives only the formatted text.
                    textView?.text = SpannableUtils.sizeSplitAtSixteen(tempMsg)
                }, 1500L)
            }
            17 -> Handler().postDelayed({
                val layoutParams = RelativeLayout.LayoutParams(
                    YUnitUtil.dipToPx(context, 231f),
                    YUnitUtil.dipToPx(context, 22.5f)
                )
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.setMargins(0, YUnitUtil.dipToPx(context, 320f), 0, 0)
                textView?.setPadding(0, 0, 0, 0)
                textView?.layoutParams = layoutParams
                textView?.background =
                    BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.act_effect_bg_17))
                textView?.visibility = View.VISIBLE
                val tempMsg =
                    String.format(context?.getString(R.string.act_show_effectId_17) ?: "", msgData.content)
                textView?.setTextColor(Color.BLACK)
                // setting textSize uses sp, the TextView default, and the value stays on the
                // shared view for later effects that do not set it.
                textView?.textSize = 12f
                textView?.text = tempMsg
            }, 4000L)
            // Three ids share one size, margin, background and 1372 ms delay; only the format
            // resource differs.
            18, 21, 29 -> Handler().postDelayed({
                val layoutParams = RelativeLayout.LayoutParams(
                    YUnitUtil.dipToPx(context, 245f),
                    YUnitUtil.dipToPx(context, 24f)
                )
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.setMargins(0, YUnitUtil.dipToPx(context, 320f), 0, 0)
                textView?.setPadding(0, 0, 0, 0)
                textView?.layoutParams = layoutParams
                textView?.background =
                    BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.act_effect_bg_18))
                textView?.visibility = View.VISIBLE
                // The empty start value is always replaced, because the inner when covers every id
                // that can reach this arm.
                var tempMsg = ""
                // The outer arm admits only 18, 21 and 29, so the else arm below handles exactly
                // 21.
                when (effectsId) {
                    18 -> tempMsg =
                        String.format(
                            context?.getString(R.string.act_show_effectId_18) ?: "",
                            msgData.content
                        )

                    29 -> tempMsg =
                        String.format(
                            context?.getString(R.string.act_show_effectId_29) ?: "",
                            msgData.content
                        )

                    else -> tempMsg =
                        String.format(
                            context?.getString(R.string.act_show_effectId_21) ?: "",
                            msgData.content
                        )
                }
                textView?.setTextColor(Color.BLACK)
                textView?.textSize = 12f
                textView?.text = tempMsg
            }, 1372L)
            22 -> Handler().postDelayed({
                val layoutParams = RelativeLayout.LayoutParams(
                    YUnitUtil.dipToPx(context, 340f),
                    YUnitUtil.dipToPx(context, 58f)
                )
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.setMargins(0, YUnitUtil.dipToPx(context, 330f), 0, 0)
                // A 5 dp bottom padding lifts the text inside the background image.
                textView?.setPadding(0, 0, 0, YUnitUtil.dipToPx(context, 5f))
                textView?.layoutParams = layoutParams
                textView?.background =
                    BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.act_effect_bg_22))
                textView?.visibility = View.VISIBLE
                val tempMsg =
                    String.format(context?.getString(R.string.act_show_effectId_22) ?: "", msgData.content)
                textView?.setTextColor(Color.WHITE)
                // No other arm sets a typeface, so after one id-22 effect, bold stays on the
                // shared TextView for every later text effect.
                textView?.typeface = (Typeface.defaultFromStyle(Typeface.BOLD))
                textView?.textSize = 12f
                // Offsets 2 and 2 + content length, for example 2 and 7 for a five-character
                // content, enclose the content only if the format resource puts its placeholder at
                // index 2. The color #E4FF00 and size 12 are passed along with that span.
                textView?.text =
                    (SpannableUtils.boldColorSizeRange(
                        2,
                        2 + msgData.content.length,
                        tempMsg,
                        "#E4FF00",
                        12
                    ))
            }, 1850L)

            // Waits 4680 ms, with plain unstyled text at 12 sp.
            24 -> Handler().postDelayed({
                val layoutParams = RelativeLayout.LayoutParams(
                    YUnitUtil.dipToPx(context, 265.5f),
                    YUnitUtil.dipToPx(context, 26f)
                )
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.setMargins(0, YUnitUtil.dipToPx(context, 360f), 0, 0)
                textView?.setPadding(0, 0, 0, 0)
                textView?.layoutParams = layoutParams
                textView?.background =
                    BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.act_effect_bg_24))
                textView?.visibility = View.VISIBLE
                val tempMsg =
                    String.format(context?.getString(R.string.act_show_effectId_24) ?: "", msgData.content)
                textView?.setTextColor(Color.BLACK)
                textView?.textSize = 12f
                textView?.text = tempMsg
            }, 4680L)
            // Waits 1060 ms, the shortest delay here, and sets a 15 sp #660099 text with no span
            // styling.
            26 -> Handler().postDelayed({
                val layoutParams = RelativeLayout.LayoutParams(
                    YUnitUtil.dipToPx(context, 236f),
                    YUnitUtil.dipToPx(context, 60f)
                )
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.setMargins(0, YUnitUtil.dipToPx(context, 390f), 0, 0)
                textView?.setPadding(0, 0, 0, 0)
                textView?.layoutParams = layoutParams
                textView?.background =
                    BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.act_effect_bg_26))
                textView?.visibility = View.VISIBLE
                val tempMsg =
                    String.format(context?.getString(R.string.act_show_effectId_26) ?: "", msgData.content)
                textView?.setTextColor(Color.parseColor("#660099"))
                textView?.textSize = (15f)
                textView?.text = tempMsg
            }, 1060L)

            28 -> Handler().postDelayed({
                val layoutParams = RelativeLayout.LayoutParams(
                    YUnitUtil.dipToPx(context, 330f),
                    YUnitUtil.dipToPx(context, 32f)
                )
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.setMargins(0, YUnitUtil.dipToPx(context, 390f), 0, 0)
                textView?.setPadding(0, 0, 0, 0)
                textView?.layoutParams = layoutParams
                textView?.background =
                    BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.act_effect_bg_28))
                textView?.visibility = View.VISIBLE
                val tempMsg =
                    String.format(context?.getString(R.string.act_show_effectId_28) ?: "", msgData.content)
                textView?.setTextColor(Color.BLACK)
                textView?.textSize = (16f)
                // Uses the same offset pattern as effect 22, with #FF0000 and size 16; a
                // four-character content gives offsets 2 and 6.
                textView?.text = (SpannableUtils.colorSizeInRange(
                    tempMsg,
                    "#FF0000",
                    16,
                    2,
                    2 + msgData.content.length
                ))
            }, 2796L)
            // This is the lowest banner, with a 485 dp top margin.
            32 -> Handler().postDelayed({
                val layoutParams = RelativeLayout.LayoutParams(
                    YUnitUtil.dipToPx(context, 276f),
                    YUnitUtil.dipToPx(context, 23f)
                )
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.setMargins(0, YUnitUtil.dipToPx(context, 485f), 0, 0)
                textView?.setPadding(0, 0, 0, 0)
                textView?.layoutParams = layoutParams
                textView?.background =
                    BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.act_effect_bg_32))
                textView?.visibility = View.VISIBLE
                val tempMsg =
                    String.format(context?.getString(R.string.act_show_effectId_32) ?: "", msgData.content)
                textView?.setTextColor(Color.BLACK)
                textView?.textSize = (12f)
                textView?.text = (tempMsg)
            }, 2000L)
            // Shares the id-32 size and background image but sits at 405 dp. It formats with the
            // act_show_effectId_33 resource, using content and then effectLevel.
            34 -> Handler().postDelayed({
                val layoutParams = RelativeLayout.LayoutParams(
                    YUnitUtil.dipToPx(context, 276f),
                    YUnitUtil.dipToPx(context, 23f)
                )
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.setMargins(0, YUnitUtil.dipToPx(context, 405f), 0, 0)
                textView?.setPadding(0, 0, 0, 0)
                textView?.layoutParams = layoutParams
                textView?.background =
                    BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.act_effect_bg_32))
                textView?.visibility = View.VISIBLE
                val tempMsg =
                    String.format(
                        context?.getString(R.string.act_show_effectId_33) ?: "",
                        msgData.content, msgData.effectLevel.toString()
                    )
                textView?.setTextColor(Color.BLACK)
                textView?.textSize = (12f)
                textView?.text = (tempMsg)
            }, 2330L)
            // Both ids ignore msgData.content and read the nickname and totalGold from
            // chat2Content.newEnterRoomEffectVo.
            35, 36 -> Handler().postDelayed({
                val layoutParams = RelativeLayout.LayoutParams(
                    YUnitUtil.dipToPx(context, 332f),
                    YUnitUtil.dipToPx(context, 58f)
                )
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.setMargins(0, YUnitUtil.dipToPx(context, 340f), 0, 0)
                textView?.setPadding(0, 0, 0, 0)
                textView?.layoutParams = layoutParams
                textView?.background =
                    BitmapDrawable(ImageUtils.loadRawBitmap(R.drawable.act_effect_bg_35))
                textView?.visibility = View.VISIBLE
                // name and endera supply both the format arguments and the span offsets. The
                // offsets line up only if the resource starts with the name, then two characters,
                // then the gold value.
                val name = msgData.chat2Content.newEnterRoomEffectVo.effectUserNickname
                val endera = msgData.chat2Content.newEnterRoomEffectVo.totalGold.toString()
                // Id 35 picks the _35_1 resource and 36 the _35_2 resource; both take name then
                // endera.
                val tempMsg = when (effectsId) {
                    35 -> String.format(
                        context?.getString(R.string.act_show_effectId_35_1) ?: "",
                        name,
                        endera
                    )
                    else -> String.format(
                        context?.getString(R.string.act_show_effectId_35_2) ?: "",
                        name,
                        endera
                    )
                }
                textView?.setTextColor(Color.WHITE)
                textView?.textSize = (12f)
                // Example: a four-character name with endera "1200" gives offsets 0 and 4, then 6
                // and 10. The two colors and the two sizes are passed in the same order as those
                // offset pairs.
                textView?.text = SpannableUtils.twoRangesColorAndSize(
                    tempMsg,
                    "#F3511C",
                    "#FEFE3E",
                    0,
                    name.length,
                    name.length + 2,
                    name.length + 2 + endera.length,
                    12,
                    12
                )
            }, 2300L)
            // Here part of the work happens at once: the stub is inflated during this call, and
            // only the reveal waits 1962 ms.
            27 -> {
                // The avatar view is inflated from its stub only once
                if (avatarEffectsView == null) {
                    (view.findViewById<ViewStub>(R.id.viewStub_SingleAvatar))?.let { stub ->
                        stub.inflate()?.let {
                            // A ViewStub inflates only once and then leaves the hierarchy, so the
                            // field check stops a second inflate. If the inflated layout has no
                            // layout_single_avatar, the field stays null, the stub is already
                            // gone, and later id-27 calls do nothing.
                            avatarEffectsView = it.findViewById(R.id.layout_single_avatar)
                        }
                    }
                }

                Handler().postDelayed({
                    // The view is made visible before its data is set, and setData always gets an
                    // empty string as its second argument here.
                    avatarEffectsView?.visibility = View.VISIBLE
                    avatarEffectsView?.setData(msgData.chat2Content.newEnterRoomEffectVo.effectUserAvatar, "")
                }, 1962L)
            }

            else -> {
            }
        }
    }

    /**
     * Hides both views at once with GONE. It does not remove runnables that showEffect already
     * posted, so an effect still in its delay becomes visible afterwards.
     */
    fun hide(){
        textView?.visibility = View.GONE
        avatarEffectsView?.visibility = View.GONE
    }

}
