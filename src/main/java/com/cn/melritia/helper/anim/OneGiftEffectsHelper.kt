/*
 * Flies single gift icons from a source view to a random point inside a OneGiftView.
 * bindOneGiftView must run first: it stores the screen width and installs callbacks. Those
 * callbacks add each child view when its flight starts and remove it when the flight ends, marking
 * the child busy or idle in a shared cache. showGift picks the image and computes start and end
 * points. It then borrows an idle child from that cache or inflates a new one.
 */
package com.cn.melritia.helper.anim

import android.content.Context
import android.graphics.PointF
import android.util.Pair
import android.view.LayoutInflater
import android.view.View

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.entity.ChildViewVo
import com.cn.melritia.entity.Gift
import com.cn.melritia.util.ImageUtils
import com.cn.melritia.widget.snowfall.OneGiftView
import com.cn.melritia.widget.snowfall.Random
import com.cn.bravatix.util.YUnitUtil
import com.cn.bravatix.util.YValidateUtil

class OneGiftEffectsHelper {

    private var oneGiftView: OneGiftView? = null

    private val childViewCache = HashMap<String, ChildViewVo>()

    private var screenWidth = 0

    /**
     * pair.first is taken as the screen width, which bounds the random end X.
     */
    fun bindOneGiftView(v: View, pair: Pair<Int, Int>) {
        screenWidth = pair.first
        oneGiftView = v.findViewById<OneGiftView>(R.id.gift_one_gift_view)
        oneGiftView?.setOneGiftCallBack(object : OneGiftView.OneGiftCallBack {
            override fun onEnd(childViewVo: ChildViewVo) {
                childViewVo.run {
                    oneGiftView?.removeView(moveView)
                    isUsing = false
                    // Entries are keyed by the object's toString(). A child enters the cache on
                    // its first start and can be reused once it is marked idle here.
                    childViewCache[childViewVo.toString()] = childViewVo
                }
            }

            override fun onStart(childViewVo: ChildViewVo) {
                childViewVo.run {
                    oneGiftView?.addView(moveView)
                    isUsing = true
                    childViewCache[childViewVo.toString()] = childViewVo
                }
            }
        })
    }

    /**
     * Returns quietly when no view is bound, or when neither gift.image nor the giftId fallback
     * yields an image path.
     */
    fun showGift(context: Context?, fromView: View, gift: Gift) {
        try {
            oneGiftView ?: return
            var tmpGiftId = gift.giftId
            val giftBitmapPath = gift.image
            var giftImagePath =
                if (YValidateUtil.isEmpty(giftBitmapPath)) ImageUtils.getGiftImage(tmpGiftId) else giftBitmapPath
            if (YValidateUtil.isEmpty(giftImagePath)) {
                NSLogUtils.wTag(
                    "NSLogEffects",
                    "showOneNumGiftNonQueueFpsSurfaceView",
                    tmpGiftId
                )
                return
            }
            var giftSize =
                YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 26f)
            val giftViewSize =
                YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 25f).toFloat()
            // 控件在屏幕的X Y坐标
            val location = IntArray(2)
            fromView.getLocationOnScreen(location)
            // The start point is fromView's horizontal centre, shifted by half the icon size. With
            // fromView at x 100, width 60 and 25 dp converting to 50 px: beginX = 100 + 30 - 25 =
            // 105.
            val beginX =
                (location[0] + fromView.width / 2).toFloat() - giftViewSize / 2
            val beginY = location[1] - giftViewSize / 2
            // End X is drawn with bounds beginX and screenWidth minus 26 dp; end Y is drawn with
            // bounds 100 dp and 300 dp.
            val endX =
                Random().nextFloatBetween(
                    beginX,
                    (screenWidth - giftSize).toFloat()
                )
            val endY = Random().nextFloatBetween(
                YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 100f).toFloat()
                , YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 300f).toFloat()
            )
            // 绘制动画
            val startPoint = PointF(beginX, beginY)
            val endPoint = PointF(endX, endY)
            val moveVo =
                obtainChildView(R.layout.layout_one_gift, context)
            moveVo?.let {
                // The flight lasts 700 ms, and the child joins the view tree only when the onStart
                // callback fires.
                oneGiftView?.startAnimation(
                    startPoint,
                    endPoint,
                    it,
                    700,
                    giftImagePath
                )
            }
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", e.message)
        }
    }

    /**
     * Reuses the first idle cached child; a new one is inflated without a parent and is cached
     * only once it starts. A null context returns null even when an idle child exists, so nothing
     * plays.
     */
    private fun obtainChildView(resId: Int, context: Context?): ChildViewVo? {
        var childView: ChildViewVo? = null
        for ((_, vo) in childViewCache) {
            if (!vo.isUsing) {
                childView = vo
                break
            }
        }
        context ?: return null
        if (childView == null) {
            childView = ChildViewVo()
            childView?.let {
                it.moveView = LayoutInflater.from(context).inflate(resId, null)
            }
        }
        return childView
    }


    /**
     * Empties the cache and detaches every child, so later flights inflate new views.
     */
    fun clear() {
        childViewCache.clear()
        oneGiftView?.cancelAnimation()
        oneGiftView?.removeAllViews()
    }
}
