/*
 * Shows a queued banner when a user enters, with their nickname and level, and can add a car
 * effect beside it. enqueueEnterHint filters incoming messages and appends them to waitingQueue,
 * whose head is the banner on screen. showEnterHint fills the views and posts message 3456 to the
 * Handler from setTimeHandler. dismissHint pops the head and shows the next entry. setTimeHandler
 * must be called before showing, or no timeout is posted. showCarEffect picks one car source in
 * this order: a built-in frame pair, a bundled bitmap, a downloaded SVGA or frame folder, then the
 * car image URL.
 */
package com.cn.melritia.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.entity.ZipInfo
import com.cn.melritia.entity.im.Chat2User
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.helper.SVGAZipAnim
import com.cn.melritia.util.AnimEffectsUtils
import com.cn.melritia.util.BitmapUtil
import com.cn.melritia.util.DecodeUtils
import com.cn.melritia.util.FileUtils
import com.cn.melritia.util.Reflect2BigCarUtils
import com.cn.melritia.util.Reflect2LevelUserUtils
import com.cn.melritia.util.SVGAEffectsUtils
import com.cn.melritia.util.SharePreferenceControlUtils
import com.cn.melritia.util.setImageUrl
import com.cn.bravatix.util.YValidateUtil
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.android.synthetic.main.layout_enter_show.view.*

class EnterHintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    // True from the point a banner's views are filled until dismissHint. setEnterHintVisibility
    // uses it to decide whether un-hiding should reveal the layout.
    private var hintShowing: Boolean = false
    private val waitingQueue = ArrayList<MsgData>()
    private var handler: Handler? = null
    private var enterAnim: Animation? = null
    // When false, showEnterHint still fills the text and marks hintShowing, but leaves the layout
    // hidden. The banner appears later if setEnterHintVisibility(false) is called while it is
    // still showing.
    private var hintVisible = true
    private var carAnim: SVGAZipAnim? = null

    init {
        View.inflate(context, R.layout.layout_enter_show, this)
        enterAnim = AnimationUtils.loadAnimation(context, R.anim.enter_hint_anim)
    }

    private fun showEnterHint(data: MsgData) {
        try {
            val user = data.user ?: Chat2User()
            val nickname = user.nickname
            val userLevel = user.userLevel
            // Drops the first character of the level string, so "V20" gives 20. A short or
            // non-numeric string throws here, and the catch below handles it.
            val level = Integer.parseInt(userLevel.substring(1, userLevel.length))
            live_enter_hint_content.text = String.format(context.getString(R.string.live_enter_hint), nickname)
            live_enter_hint_level.setBackgroundColor(Color.TRANSPARENT)
            live_enter_hint_level.text = Reflect2LevelUserUtils.getSmiledText(context, "V$level")
            // Set before the visibility check, so a hidden banner still counts as showing.
            hintShowing = true
            if (hintVisible) {
                live_enter_hint_layout.visibility = View.VISIBLE
                live_enter_hint_layout.startAnimation(enterAnim)
            }
            val carId = user.carId
            if (carId > 0) {
                showCarEffect(data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The timeout below is still posted after a failure, so the queue keeps advancing past
            // a bad message.
            hintShowing = false
        }

        // Removing the pending message first keeps a single 3000 ms timeout per banner. Nothing is
        // posted while the handler is null.
        handler?.removeMessages(3456)
        handler?.sendEmptyMessageDelayed(3456, 3000)
    }

    fun enqueueEnterHint(message: MsgData) {
        try{
            // 是否开启座驾特效
            if (if (MelritiaApplication.getInstance().receiveEnabled) !SharePreferenceControlUtils.getBooleanDefaultTrue(context, "isCarEffects") else !SharePreferenceControlUtils.getBooleanDefaultTrue(context, "isCarEffects")) {
                // Reached when the "isCarEffects" preference, read with a default of true, is
                // false. The message is dropped without being queued.
                return
            }
            val user = message.user ?: return
            val userLevel = user.userLevel ?: return
            val level = Integer.parseInt(userLevel.substring(1, userLevel.length))
            // Only levels of 16 and above are queued; for example "V12" gives 12 and is ignored. A
            // level that fails to parse throws into the catch below, so that message is skipped as
            // well.
            if (level < 16) {
                return
            }
            // The message is queued before the size check, so the one shown right away also
            // sits at the head of the queue.
            waitingQueue.add(message)
            // Only a message that is alone in the queue starts at once; later ones wait for
            // dismissHint, whether the view is hidden or not.
            if (live_enter_hint_layout != null && waitingQueue.size == 1) {
                showEnterHint(message)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun dismissHint() {
        hintShowing = false
        live_enter_hint_car_plate.visibility = View.GONE
        live_enter_hint_layout.clearAnimation()
        live_enter_hint_img.clearAnimation()
        live_enter_hint_img.setImageBitmap(null)
        if (enterAnim != null) {
            enterAnim!!.cancel()
        }
        live_enter_hint_layout.visibility = View.GONE
        // Removes the banner that was just shown, which is always the head of the queue. The new
        // head, if any, is then displayed right away.
        if (waitingQueue.size > 0) {
            waitingQueue.removeAt(0)
        }
        if (waitingQueue.size > 0) {
            showEnterHint(waitingQueue[0])
        }
    }

    fun setEnterHintVisibility(hidden: Boolean) {
        hintVisible = !hidden
        val visibility = if (hintShowing) View.VISIBLE else View.GONE
        // Hiding always forces the layout to GONE. Un-hiding makes it VISIBLE only while a banner
        // is showing.
        live_enter_hint_layout.visibility = if (hidden) View.GONE else visibility
    }

    fun setTimeHandler(timeHandler: Handler) {
        handler = timeHandler
    }

    private fun showCarPlate(user: Chat2User) {
        val carPlateVo = user.carPlateVo
        if (carPlateVo == null) {
            live_enter_hint_car_plate.visibility = View.GONE
        } else {
            live_enter_hint_car_plate.visibility = View.VISIBLE
            live_enter_hint_car_plate_img.setImageUrl(carPlateVo.plateImg)
            live_enter_hint_car_plate_text.text = carPlateVo.plateNumber
            // msgColor must be a colour string that Color.parseColor accepts. Otherwise this
            // throws, the catch in showCarEffect logs it, and the rest of the effect is skipped.
            live_enter_hint_car_plate_text.setTextColor(Color.parseColor(carPlateVo.msgColor))
        }
    }

    private fun showCarEffect(data: MsgData) {
        try {
            val user = data.user ?: Chat2User()
            // The plate starts hidden, so values of isShowCar other than 0 and 1 still play the
            // effect but show no plate.
            live_enter_hint_car_plate.visibility = View.GONE
            NSLogUtils.iTag("NSLogEffects", "进场横条--显示座驾特效--显示类型", data.user.isShowCar)
            when {
                // 0 显示 1 仅自己显示 2 不显示
                0 == user.isShowCar -> showCarPlate(user)
                1 == user.isShowCar -> if (user.userId != MelritiaApplication.getInstance().uid) {
                    live_enter_hint_img.visibility = View.GONE
                    return
                } else {
                    showCarPlate(user)
                }
                2 == user.isShowCar -> {
                    live_enter_hint_img.visibility = View.GONE
                    return
                }
            }

            // Key format for the bundled car table; carId 12 gives "[[12]]".
            val resName = "[[" + user.carId + "]]"
            live_enter_hint_img.visibility = View.VISIBLE
            // Clears the previous car so it cannot linger if every branch below fails.
            live_enter_hint_img.setImageBitmap(null)
            val carId = user.carId
            val zipInfo = MelritiaApplication.getInstance()
                    .zipInfoMap[carId.toString()]
            NSLogUtils.iTag("NSLogEffects", "进场横条--zipInfo", zipInfo)
            var playCarEffectFinished = false
            var mException: Exception? = null
            // Built-in ids 1 to 37 are tried even without downloaded files. An id in that range
            // that is neither 35 nor in bigCarMap, with no zipInfo, leaves playCarEffectFinished
            // false and falls back to the URL below.
            if (1 <= carId && 37 >= carId || zipInfo != null) {
                live_enter_hint_img.visibility = View.VISIBLE
                if (35 == carId) {
                    try {
                        val drawable = AnimationDrawable()
                        drawable.addFrame(BitmapDrawable(resources, loadBitmap(R.drawable.ic_car_big_35)), 200)
                        drawable.addFrame(BitmapDrawable(resources, loadBitmap(R.drawable.ic_car_big_35_expand)), 200)
                        live_enter_hint_img.setImageDrawable(drawable)
                        drawable.isOneShot = false
                        drawable.start()
                        playCarEffectFinished = true
                    } catch (e: Exception) {
                        mException = e
                    }

                }else if (Reflect2BigCarUtils.bigCarMap.containsKey(resName)) {
                    try {
                        live_enter_hint_img.setImageBitmap(loadBitmap(Reflect2BigCarUtils.bigCarMap[resName]!!))
                        playCarEffectFinished = true
                    } catch (e: Exception) {
                        mException = e
                    }

                } else if (zipInfo != null) {
                    try {
                        // With visualRange 2 only the entering user sees the animation. For
                        // everyone else the effect counts as finished, so no fallback image loads
                        // and the cleared image stays empty.
                        playCarEffectFinished = if (zipInfo.visualRange != 2) {
                            playCarAnim(zipInfo, carId)
                        } else {
                            if (user.userId == MelritiaApplication.getInstance().uid) {
                                playCarAnim(zipInfo, carId)
                            } else {
                                true
                            }
                        }
                    } catch (e: Exception) {
                        mException = e
                    }

                }

                if (mException != null) {
                    NSLogUtils.eTag("NSLogEffects", "进场横条--getCarCommonAnim", mException.message)
                }
            }

            NSLogUtils.iTag("NSLogEffects", "进场横条--是否已下载座驾特效",playCarEffectFinished)
            // Fallback for when no local effect played, including when one of the branches above
            // threw.
            if (!playCarEffectFinished) {
                live_enter_hint_img.setImageUrl(data.user.carImage)
            }
        } catch (e: Exception) {
            NSLogUtils.eTag("NSLogEffects", "进场横条--显示座驾特效--失败", e.message)
        }

    }

    /**
     * 播放座驾动画
     * @param zipInfo ZipInfo
     * @param carId Int
     */
    private fun playCarAnim(zipInfo: ZipInfo, carId: Int):Boolean{
        if (AnimEffectsUtils.isResTypeOne(zipInfo)) {
            carAnim = SVGAZipAnim(svgImageView_enter)
            carAnim?.playSvgaByKind(carId)
            // The return value comes from hasCarSvga, not from whether playback actually started.
            return SVGAEffectsUtils.hasCarSvga(carId)
        } else {
            val drawable = AnimationDrawable()
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            options.inPreferredConfig = Bitmap.Config.RGB_565
            options.inSampleSize = 1
            options.inJustDecodeBounds = false
            val frameAnim = AnimationDrawable()
            frameAnim.isOneShot = true
            val path = "/car/car_$carId/"
            // Frames are read from the app's files directory under car/car_<carId>/. Files that
            // fail to decode are skipped, so the list holds only the decoded bitmaps, in listing
            // order.
            val filePaths = FileUtils.listMtFiles("${context?.filesDir}$path")
            val list = ArrayList<Bitmap>()
            for(item in filePaths.indices){
                try {
                    val bitmap = DecodeUtils.decodeFile(filePaths[item], options)
                    if(bitmap != null){
                        list.add(bitmap)
                    }
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                    NSLogUtils.eTag("NSLogEffects", "进场横条--getCarCommonAnim", e.message)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val hasFiles = list.size > 0

            // 图片播放顺序
            val sequence = zipInfo.sequence
            // 去掉后面的空帧
            val solts = sequence.split(",".toRegex())
            val items = solts.dropLastWhile { it.isEmpty() }.toTypedArray()
            val duration = zipInfo.solaDuration
            for (item in items){
                if(!YValidateUtil.isEmpty(item)){
                    // Sequence numbers are 1-based. A number beyond the decoded list throws
                    // IndexOutOfBoundsException, which showCarEffect catches and records, so it
                    // shows the fallback image.
                    val bitmap = list[Integer.parseInt(item) - 1]
                    if(bitmap != null){
                        drawable.addFrame(BitmapDrawable(resources, bitmap), duration)
                    }
                }
            }

            live_enter_hint_img.setImageDrawable(drawable)
            drawable.isOneShot = false
            drawable.start()
            // True when at least one frame file decoded, even if the sequence added no frames.
            return hasFiles
        }
    }

    fun reset() {
        // Drops every pending banner, but the views and hintShowing are left as they are.
        waitingQueue.clear()
        live_enter_hint_layout.clearAnimation()
        live_enter_hint_img.clearAnimation()
        if (enterAnim != null) {
            enterAnim!!.cancel()
        }
        svgImageView_enter?.clearAnimation()
        // Releases the files that the last SVGA car animation used.
        carAnim?.clearFiles()
    }

    fun loadBitmap(resId: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // Returns null when decoding fails or runs out of memory. Callers wrap the result in a
            // BitmapDrawable without checking it.
            bitmap = BitmapUtil.decodeStream(resources.openRawResource(resId))
        } catch (e: OutOfMemoryError) {
            NSLogUtils.eTag("NSLogEffects", "进场横条", e.message)
        } catch (e: Exception) {
            NSLogUtils.iTag("NSLogEffects", "进场横条", e.message)
        }

        return bitmap
    }

    /**
     * 清空进场队列
     */
    fun clearWaitingQueue(){
        // Only empties the queue; a banner already on screen stays until dismissHint. Because the
        // queue is now empty, the next enqueue shows its message at once.
        waitingQueue.clear()
    }

}
