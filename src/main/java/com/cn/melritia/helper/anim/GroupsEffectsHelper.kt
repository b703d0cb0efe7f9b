/*
 * Plays batch gift animations on a frame-ticking surface view. playEffect picks a layout of target
 * points from the gift count, then starts a sprite choreography. The sprites are copies of the
 * gift bitmap: they fly onto the points, ride parabolic rockets that burst, or are thrown in from
 * the sides. init must run first, because it sets the surface and the window size that the layouts
 * read. Sprites are surface children that remove themselves when their tween ends or when they
 * leave an edge. Multi-stage effects chain through a Timer or delayed runnables, and stop cancels
 * both before clearing and releasing the surface.
 */
package com.cn.melritia.helper.anim

import android.graphics.Bitmap
import android.os.Handler
import android.util.Pair
import android.view.View
import com.cn.welnetec.DisplayBase
import com.cn.welnetec.DisplayObject
import com.cn.welnetec.FPSSurfaceView
import com.cn.welnetec.callback.AnimCallBack
import com.cn.welnetec.drawer.BitmapDrawer
import com.cn.welnetec.easing.Ease
import com.cn.welnetec.entity.GoalPoint
import com.cn.welnetec.util.AlgorithmUtil
import com.cn.welnetec.util.ConvertUtil
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.bravatix.util.YUnitUtil
import java.util.Timer
import java.util.TimerTask

/**
 * 批量群组礼物特效
 */
class GroupsEffectsHelper {

    /**
     * Looked up in init; drawing calls go through ?. so they do nothing while it is null, but
     * playEffect dereferences it with !! and throws.
     */
    private var surfaceView: FPSSurfaceView? = null

    /**
     * Set from windowRes in init, then replaced by the surface's measured size on each playEffect;
     * launch origins and edges read these, while point layouts read windowRes.
     */
    private var windowWidth = 0
    private var windowHeight = 0

    /**
     * Width and height given to init; it is lateinit, so playEffect, randomAngle and the spawners
     * throw if they run before init.
     */
    private lateinit var windowRes:Pair<Int,Int>
    /**
     * Non-null only while launchSequence is feeding sprites; a non-null value is what keeps later
     * launchSequence calls from starting a second timer.
     */
    private var timer: Timer? = null

    /**
     * Supplied to init and used only by rescheduleMessage to post message 3444; when it is null
     * that message is never sent.
     */
    private var handler: Handler? = null

    /**
     * The no-argument Handler binds to the looper of the thread that first touches this property;
     * every delayed burst stage is posted here so stop can drop them all in one call.
     */
    private val effectHandler by lazy { Handler() }

    /**
     * Set by setCallback and invoked once per playEffect, right after the chosen animation has
     * started.
     */
    private var callback: ((type: Int,//特效种类
                            size: Int,
                            giftId: Int,
                            isSnow: Boolean
    ) -> Unit)? = null

    /**
     * Replaced on each playEffect; stop clears it under the helper's lock, which makes a running
     * launchSequence timer cancel itself on its next tick.
     */
    private var points: MutableList<GoalPoint> = mutableListOf()

    //降音速的x轴随机参数
    private var startX = 100f

    /**
     * Shared counter with two uses: launchSequence reads it as the next point index and counts up,
     * launchParabolicBurst reads it as rockets left and counts down. playEffect assigns it before
     * either starts, so the initial 20 is never used by them.
     */
    private var remaining = 20


    /**
     * 用于随机散落的动画
     */
    private fun spawnScatteredSprites(duration: Int, sprite: Bitmap, windowWidth: Int, scaleWidth: Int, scaleHeight: Int) {
        val random = java.util.Random()
        for (i in points.indices) {
            val displayObject = DisplayObject()
            val pointX = points[i].x
            val pointY = points[i].y
            // Points right of center start to the right and points at or left of center start to
            // the left; nextInt(300) adds 0 to 299 px, so a point at x=600 on a 1080-wide window
            // starts between 600 and 899. This local shadows the field startX.
            val startX = if (pointX - (windowRes.first / 2) > 0) {
                pointX + random.nextInt(300)
            } else {
                pointX - random.nextInt(300)
            }
            // The windowWidth parameter here is the sprite size (defSize from playEffect), not the
            // window; it is passed as both first arguments of scaleTo along with the bitmap's
            // pixel size.
            displayObject.drawWith(BitmapDrawer(sprite).apply { scaleTo(windowWidth.toFloat(), windowWidth.toFloat(), scaleWidth, scaleHeight) }).tween().run {
                moveTo(startX, pointY)
                tweenTo(1000, points[i].x, points[i].y)
                tweenAlpha(duration.toLong(), 0f)
                setCallback(object : AnimCallBack {
                    override fun call() {
                        removeSprite(displayObject)
                    }
                })
                start()
            }
            surfaceView?.addChild(displayObject)
        }
    }


    /**
     * 用于随机存在的动画
     */
    private fun spawnRandomSprites(duration: Int, sprite: Bitmap, windowWidth: Int, scaleWidth: Int, scaleHeight: Int) {
        for (i in points.indices) {
            val displayObject = DisplayObject()
            // Start points are drawn from the middle 80% of windowRes on each axis, e.g. x between
            // 108 and 972 on a 1080-wide window.
            val startX = com.cn.melritia.widget.snowfall.Random().nextFloatBetween((windowRes.first / 10).toFloat(), (windowRes.first * 9 / 10).toFloat())
            val startY = com.cn.melritia.widget.snowfall.Random().nextFloatBetween((windowRes.second / 10).toFloat(), (windowRes.second * 9 / 10).toFloat())
            displayObject.drawWith(BitmapDrawer(sprite).apply { scaleTo(windowWidth.toFloat(), windowWidth.toFloat(), scaleWidth, scaleHeight) }).tween().run {
                moveTo(startX, startY)
                // A sprite lives 1500 ms of travel plus the hold plus a 1000 ms fade, so 2800 ms
                // or 3500 ms for the two hold values playEffect passes.
                tweenTo(1500, points[i].x, points[i].y)
                // The time each sprite holds at its point comes from playEffect: 300 ms for up to 99 and 1000 ms for up to 519.
                delay(duration.toLong())
                tweenAlpha(1000, 0f)
                setCallback(object : AnimCallBack {
                    override fun call() {
                        removeSprite(displayObject)
                    }
                })
                start()
            }
            surfaceView?.addChild(displayObject)
        }
    }

    /**
     * 用于坐标点连线的动画
     */
    private fun spawnAlongPoints(sprite: Bitmap, windowWidth: Int, scaleWidth: Int, scaleHeight: Int) {
        for (i in this.points.indices) {
            var scaleDX = 1f
            var scaleDY = 1f
            // Only indices 8 through 97 pulse; the others tween their scale to 1 and so keep their
            // size, because every pulse step below reuses scaleDX and scaleDY.
            if (8 <= i && 97 >= i) {
                scaleDX = 1.5f
                scaleDY = 1.5f
            }
            val displayObject = DisplayObject()
            displayObject.drawWith(BitmapDrawer(sprite).apply { scaleTo(windowWidth.toFloat(), windowWidth.toFloat(), scaleWidth, scaleHeight) }).tween().run {
                // Each sprite starts at the bottom center of the measured surface, rises to y =
                // 135 dp with an overshooting ease, then spreads to its own point.
                moveTo(this@GroupsEffectsHelper.windowWidth / 2f, windowHeight.toFloat())
                tweenY(800, YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 135f).toFloat(), Ease.BACK_IN_OUT)
                tweenTo(1000, points[i].x, points[i].y)
                delay(200)
                // Seven identical pulses follow, each 60 ms up, 100 ms hold and 400 ms back, 560
                // ms per pulse and 3920 ms in all; with 1800 ms of flight, the 200 ms wait and the
                // 1000 ms fade, a sprite lives about 6.9 s.
                tweenScale(60, scaleDX, scaleDY)
                delay(100)
                tweenScale(400, 1f, 1f)
                tweenScale(60, scaleDX, scaleDY)
                delay(100)
                tweenScale(400, 1f, 1f)
                tweenScale(60, scaleDX, scaleDY)
                delay(100)
                tweenScale(400, 1f, 1f)
                tweenScale(60, scaleDX, scaleDY)
                delay(100)
                tweenScale(400, 1f, 1f)
                tweenScale(60, scaleDX, scaleDY)
                delay(100)
                tweenScale(400, 1f, 1f)
                tweenScale(60, scaleDX, scaleDY)
                delay(100)
                tweenScale(400, 1f, 1f)
                tweenScale(60, scaleDX, scaleDY)
                delay(100)
                tweenScale(400, 1f, 1f)
                tweenAlpha(1000, 0f)
                setCallback(object : AnimCallBack {
                    override fun call() {
                        removeSprite(displayObject)
                    }
                })
                start()
            }
            surfaceView?.addChild(displayObject)
        }
    }

    /**
     * 用于坐标点连线的动画
     */
    private fun spawnFlyingSprites(sprite: Bitmap, windowWidth: Int, scaleWidth: Int, scaleHeight: Int) {
        for (i in this.points.indices) {

            val displayObject = DisplayObject()
            displayObject.drawWith(BitmapDrawer(sprite).apply { scaleTo(windowWidth.toFloat(), windowWidth.toFloat(), scaleWidth, scaleHeight) }).tween().run {
                moveTo(this@GroupsEffectsHelper.windowWidth / 2f, this@GroupsEffectsHelper.windowHeight.toFloat())
                tweenY(800, YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 135f).toFloat(), Ease.BACK_IN_OUT)
                tweenTo(1000, points[i].x, points[i].y)
                // Same flight as spawnAlongPoints without the pulses: 1800 ms of flight, an 800 ms
                // hold and a 1000 ms fade, 3.6 s per sprite. It is the last stage of a
                // non-repeating rocket chain.
                delay(800)
                tweenAlpha(1000, 0f)
                setCallback(object : AnimCallBack {
                    override fun call() {
                        removeSprite(displayObject)
                    }
                })
                start()
            }
            surfaceView?.addChild(displayObject)
        }
    }

    /**
     * 直线发射器散开效果
     */
    private fun launchSequence(index: Int,sprite: Bitmap,windowWidth: Int,scaleWidth: Int,scaleHeight: Int){
        val displayObject = DisplayObject()
        displayObject.drawWith(BitmapDrawer(sprite).apply { scaleTo(windowWidth.toFloat(),windowWidth.toFloat(),scaleWidth,scaleHeight) }).tween().run {
            // In this method windowWidth is the sprite-size parameter, so the start x is the
            // surface center minus half a sprite; the field is reached through
            // this@GroupsEffectsHelper.
            moveTo(this@GroupsEffectsHelper.windowWidth/2f-windowWidth/2f,this@GroupsEffectsHelper.windowHeight.toFloat())
            // Even indices get 120 and odd ones -120, so neighbouring sprites take opposite arcs
            // on the way up.
            arcTo(800,this@GroupsEffectsHelper.windowWidth/2f-windowWidth/2f,0f,if(index%2==0)120f else -120f)
            tweenTo(600,points[index].x,points[index].y)
            // Earlier sprites hold longer so all of them finish close together. With 50 points,
            // index 0 gets 50*60+1400 = 4400 ms and index 49 gets 1460 ms.
            delay(((points.size-index)*60+1400).toLong())
            // With n points, index i launches at i*50 ms and ends at i*50 +
            // 800+600+(n-i)*60+1400+1000+1000, which is n*60+4800-10*i; for n = 50, index 0 ends
            // at 7800 ms and index 49 at 7310 ms.
            delay(1000)
            tweenAlpha(1000,0f)
            setCallback(object :AnimCallBack{
                override fun call() {
                    removeSprite(displayObject)
                }
            })
            start()
        }
        surfaceView?.addChild(displayObject)
        // Counted after the sprite is added. playEffect sets remaining to 0 and calls with index
        // 0, so the timer's first tick launches index 1, and each later tick launches the index
        // equal to remaining.
        remaining++
        if(timer==null){
            // Only the first call creates the timer; calls made from its own ticks see it non-null
            // and skip this. The task runs on the Timer's thread, so every sprite after the first
            // is created and added from that thread.
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // Same lock as stop, so a tick sees either the full list or the cleared one;
                    // after stop clears points, remaining < 0 is false and the task takes the
                    // cancel branch.
                    synchronized(this@GroupsEffectsHelper) {
                        if (remaining < points.size) {
                            launchSequence(remaining,sprite,windowWidth,scaleWidth,scaleHeight)
                        } else {
                            // Reached once every point has been launched; nulling the field lets
                            // the next playEffect start a new timer.
                            timer?.cancel()
                            timer = null
                        }
                    }
                }
            },0,50)
        }
    }

    /**
     * 随机降音速发射器散开效果
     */
    private fun launchParabolicBurst(isRepeat: Boolean, sprite: Bitmap, windowWidth: Int, scaleWidth: Int, scaleHeight: Int) {
        // The field holds this rocket's x, drawn from the middle half of the surface. The delayed
        // runnable below reads the field when it fires, so it must pass the value on before the
        // next launch overwrites it.
        startX = com.cn.melritia.widget.snowfall.Random().nextFloatBetween(this.windowWidth / 4.0f, this.windowWidth * 3 / 4f)
        val displayObject = DisplayObject()
        displayObject.drawWith(BitmapDrawer(sprite).apply { scaleTo(windowWidth.toFloat(), windowWidth.toFloat(), scaleWidth, scaleHeight) }).parabolic().run {
            setInitialPosition(startX, this@GroupsEffectsHelper.windowHeight.toFloat())
            setSelfHorizontiallyFlipped(false)
            //设置速度
            setXVelocity((Math.random() * 2).toFloat())
            // Upward speed lies between -70 and -55, with a rightward drift from 0 to 2.
            setYVelocity((-70 +  Math.random() * 15).toFloat())
            start()
        }
        surfaceView?.addChild(displayObject)
        // With remaining = 5 from playEffect there are five rockets: the first four leave it above
        // 0 and chain on, and the fifth brings it to 0 and ends the chain.
        remaining--
        val handler = effectHandler
        // After 1200 ms the rocket is removed and a 25-sprite burst starts at the same x. The
        // burst is launched before the next rocket because that call reassigns startX.
        handler.postDelayed(object : Runnable {
            override fun run() {
                //随机射线发射数量
                val num = com.cn.melritia.widget.snowfall.Random().nextFloatBetween(4f, 10f).toInt()
                surfaceView?.removeChild(displayObject)
                if (remaining > 0) {
                    launchRadialBurst(false, 25, num, startX, isRepeat, sprite, windowWidth, scaleWidth, scaleHeight)
                    launchParabolicBurst(isRepeat, sprite, windowWidth, scaleWidth, scaleHeight)
                } else {
                    // Last rocket: the burst passes true, so launchRadialBurst goes on to the
                    // stage chosen by this method's isRepeat, which it receives as isAgainRun.
                    timer?.cancel()
                    timer = null
                    launchRadialBurst(true, 25, num, startX, isRepeat, sprite, windowWidth, scaleWidth, scaleHeight)
                }
            }
        }, 1200)

    }

    /**
     * 爆炸动画
     */
    private fun launchRadialBurst(isRepeat: Boolean, count: Int, num: Int, startX: Float, isAgainRun: Boolean, sprite: Bitmap, windowWidth: Int, scaleWidth: Int, scaleHeight: Int) {
        // Here isRepeat marks the final burst of a chain and isAgainRun picks what follows it;
        // intermediate bursts only spawn particles.
        for (i in 0 until count) {
            val displayObject = DisplayObject()
            displayObject.drawWith(BitmapDrawer(sprite).apply { scaleTo(windowWidth.toFloat(), windowWidth.toFloat(), scaleWidth, scaleHeight) }).parabolic().run {
                setInitialPosition(startX, windowHeight / 2f)
                setSelfHorizontiallyFlipped(false)
                // Math.cos and Math.sin take radians, so i*6 steps 6 radians at a time and the 25
                // directions wrap the circle several times. The -45 term pushes every particle
                // upward: with num = 6 the y speed lies between -51 and -39.
                setXVelocity((num * Math.cos((i * 6).toDouble())).toFloat())
                setYVelocity((-45 + num * Math.sin((i * 6).toDouble())).toFloat())
                // Particles are removed when they leave by the left, bottom or right edge; none of
                // these callbacks goes through removeSprite, so bursts never schedule message 3444
                // themselves.
                setLeftCallback(object : AnimCallBack {
                    override fun call() {
                        surfaceView?.removeChild(displayObject)
                    }
                })
                setBottomCallback(object : AnimCallBack {
                    override fun call() {
                        surfaceView?.removeChild(displayObject)
                    }
                })
                setRightCallback(object : AnimCallBack {
                    override fun call() {
                        surfaceView?.removeChild(displayObject)
                    }
                })
                start()
            }
            surfaceView?.addChild(displayObject)
        }

        //向下抛掷
        if (isRepeat) {
            // Both follow-ups wait 2000 ms. The repeating chain (counts from 9999 in playEffect)
            // throws sprites in from both sides; the other flies sprites onto the cluster points.
            if (isAgainRun) {
                val delayItem = object : Runnable {
                    override fun run() {
                        launchFallingBurst(true, true, 0, 20, sprite, windowWidth, scaleWidth, scaleHeight)
                    }
                }
                val handler = effectHandler
                handler.postDelayed(delayItem, 2000)
            } else {
                val delayItem = object : Runnable {
                    override fun run() {
                        spawnFlyingSprites(sprite, windowWidth, scaleWidth, scaleHeight)
                    }
                }
                val handler = effectHandler
                handler.postDelayed(delayItem, 2000)
            }
        }
    }

    /**
     * 左右抛掷的下坠动画
     */
    private fun launchFallingBurst(isAgainRun: Boolean, isFirst: Boolean, index: Int, count: Int, sprite: Bitmap, windowWidth: Int, scaleWidth: Int, scaleHeight: Int) {
        for (i in 0 until count) {
            // With index 0 both sides spawn on every iteration; an odd index spawns only the left
            // and an even non-zero index only the right. launchRadialBurst passes 0 and 20, giving
            // 40 sprites.
            if (index == 0 || index % 2 != 0) {
                val displayObject = DisplayObject()
                displayObject.drawWith(BitmapDrawer(sprite).apply { scaleTo(windowWidth.toFloat(), windowWidth.toFloat(), scaleWidth, scaleHeight) }).parabolic().run {
                    // Left sprites start at the bottom-left corner and are removed at the bottom
                    // edge.
                    setInitialPosition(0f, windowHeight.toFloat())
                    setSelfHorizontiallyFlipped(false)
                    setXVelocity((15 + Math.random() * 7).toFloat())
                    setYVelocity(randomAngle())
                    setBottomCallback(object : AnimCallBack {
                        override fun call() {
                            surfaceView?.removeChild(displayObject)
                            // Message 3444 is rescheduled only when this removal empties the
                            // surface and isAgainRun is false; with isAgainRun true, the scattered
                            // stage that follows reaches it through removeSprite instead.
                            if (surfaceView?.childrenSize == 0) {
                                if (!isAgainRun) {
                                    rescheduleMessage()
                                }
                            }
                        }
                    })
                    start()
                }
                surfaceView?.addChild(displayObject)
            }
            if (index == 0 || index % 2 == 0) {
                val displayObject = DisplayObject()
                displayObject.drawWith(BitmapDrawer(sprite).apply { scaleTo(windowWidth.toFloat(), windowWidth.toFloat(), scaleWidth, scaleHeight) }).parabolic().run {
                    // Right sprites start at the bottom-right corner with the same positive x
                    // speed range and are removed at the left edge.
                    setInitialPosition(this@GroupsEffectsHelper.windowWidth.toFloat(), windowHeight.toFloat())
                    setSelfHorizontiallyFlipped(false)
                    setXVelocity((15 + Math.random() * 7).toFloat())
                    setYVelocity(randomAngle())
                    setLeftCallback(object : AnimCallBack {
                        override fun call() {
                            surfaceView?.removeChild(displayObject)
                            if (surfaceView?.childrenSize == 0) {
                                if (!isAgainRun) {
                                    rescheduleMessage()
                                }
                            }
                        }
                    })
                    start()
                }
                surfaceView?.addChild(displayObject)
            }
        }
        // 2000 ms after the throw, sprites gather on the layered-circle points and fade over 2000
        // ms; this is the last stage of the longest chain.
        if (isAgainRun) {
            val delayItem = object : Runnable {
                override fun run() {
                    spawnScatteredSprites(2000, sprite, windowWidth, scaleWidth, scaleHeight)
                }
            }
            val handler = effectHandler
            handler.postDelayed(delayItem, 2000)
        }
    }

    /**
     * 按窗口高度随机生成竖直初速度
     */
    private fun randomAngle(): Float {
        // Brackets use the windowRes height, not the measured surface height; for example a 1280
        // px height picks -65, and with the random term the result lies between -65 and -50.
        val angle = when {
            windowRes.second <= 720 -> {//720
                -45
            }
            windowRes.second <= 960 -> {//960
                -55
            }
            windowRes.second <= 1280 ->{//1280
                -65
            }
            windowRes.second <= 1920 -> {//1920
                -75
            }
            else -> {//more 1920
                -95
            }
        }
        return (angle + Math.random() * 15).toFloat()
    }

    /**
     * 重新发送延时消息
     */
    private fun rescheduleMessage() {
        // Removing a pending 3444 before sending means a run of calls yields one message, 1000 ms
        // after the last call; with a null handler both lines do nothing.
        handler?.removeMessages(3444)
        handler?.sendEmptyMessageDelayed(3444, 1000)
    }

    /**
     * 移除所有礼物view
     */
    fun clearDisplayObjects() {
        val children = surfaceView?.displayList
        // A null or empty display list returns at once.
        if (children.isNullOrEmpty()) {
            return
        }
        // Removal goes through the iterator, which for standard Java collections is the only
        // removal allowed while iterating.
        val it = children.iterator() as MutableIterator<*>
        while (it.hasNext()) {
            // The cast requires every child on the surface to be a DisplayBase.
            val displayObject = it.next() as DisplayBase
            displayObject.recycle()
            it.remove()
        }
    }


    //初始化设置
    fun init(view: View, windowRes: Pair<Int,Int>, handler: Handler?) {
        // The surface is found by id inside the given view, so that view must contain
        // gift_fps_surface.
        surfaceView = view.findViewById(R.id.gift_fps_surface)
        this.windowRes = windowRes
        windowWidth = windowRes.first
        windowHeight = windowRes.second
        this.handler = handler
    }

    /**
     * 群组礼物动画
     */
    fun playEffect(giftImg: Bitmap, continuousCount: Int, giftId: Int) {
        // dpWidth is only logged.
        val dpWidth = ConvertUtil.pxToDp(giftImg.width.toFloat(), MelritiaApplication.getInstance())
        val scaleWidth = giftImg.width
        val scaleHeight = giftImg.height
        // Measured size of the surface; before layout these are 0, which puts the bottom-center
        // launch origins at 0,0.
        windowWidth = surfaceView!!.width
        windowHeight = surfaceView!!.height
        val verticalCenterX = windowRes.first / 2
        val fallY = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 135f)
        // defSize, 26 dp in pixels, becomes the drawn size of every sprite; the composite layout
        // below also uses it to offset its center.
        val defSize = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 26f)
        //获取坐标点
        if (continuousCount < 66) {
            // Layout and animation come from two separate threshold chains. A count of 99 gets the
            // concentric-arc points but the 300 ms random animation. A count of 1000 gets the
            // cluster points, which only the final flying stage uses.
            val x = windowRes.first / 4
            val y = YUnitUtil.dipToPx( MelritiaApplication.getInstance(), 95f)
            val width = windowRes.first * 3 / 4
            val height = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 210f)
            points = AlgorithmUtil.trianglePoints(x, y, width, height, 30)
        } else if (continuousCount < 99) {//爱心效果
            val x = verticalCenterX
            val y = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 230f)
            val a = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 50f)
            val rate = 0.01f
            val size = 40
            points = AlgorithmUtil.heartCurvePoints(x, y, a, rate, size, 0)
        } else if (continuousCount < 520) {
            val x = verticalCenterX
            val y = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 240f)
            val radius = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 125f)
            val size = 70
            points = AlgorithmUtil.concentricArcPoints(x, y, radius, size)
        } else if (continuousCount < 999) {
            val x = windowRes.first / 3 + YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 20f)
            val y = fallY
            val rate = 0.01f
            val a = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 30f)
            val size = 40
            points = AlgorithmUtil.heartShapePoints(x, y, a, rate, size)
        } else if (continuousCount < 3344) {
            val x = windowRes.first / 3 + YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 25f)
            val y = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 145f)
            val offset = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 20f)
            val num = 25
            val big = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 40f)
            val rate = 0.01f
            points = AlgorithmUtil.clusterPoints(x, y, offset, rate, num ,big)
        } else if (continuousCount < 9999) {
            val x = windowRes.first / 2 - (defSize / 2)
            val y = windowRes.second / 2
            val width = windowRes.first / 2 - YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 30f)
            val height = width - (defSize/2)
            val size = 50
            points = AlgorithmUtil.compositePoints(x, y, width, height, size)
        } else {
            val x = windowRes.first / 4
            val y = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 215f)
            val a = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 20f)
            val b = 0.01f
            val angle = 18
            val size = 60
            points = AlgorithmUtil.layeredCirclePoints(x, y, a, b, angle, size)

            val x2 = windowRes.first * 3 / 4
            val y2 = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 175f)
            val a2 = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 10f)
            val b2 = 0.01f
            val angle2 = 8
            val size2 = 30
            // The top band joins three layered-circle sets, requested with sizes 60, 30 and 15,
            // into one list so the scattered stage uses all of them.
            points.addAll(AlgorithmUtil.layeredCirclePoints(x2, y2, a2, b2, angle2, size2))


            val x3 = windowRes.first / 2
            val y3 = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 115f)
            val a3 = YUnitUtil.dipToPx(MelritiaApplication.getInstance(), 40f)
            val b3 = 0.01f
            val angle3 = 36
            val size3 = 15
            points.addAll(AlgorithmUtil.layeredCirclePoints(x3, y3, a3, b3, angle3, size3))

        }
        NSLogUtils.iTag("NSLogEffects", scaleWidth, scaleHeight, dpWidth, windowRes.first, windowRes.second, points.size)

        // Ticking starts before any sprite is added; pause and resume toggle it afterwards.
        surfaceView?.tickStart()
        if (continuousCount < 66) {
            spawnScatteredSprites(500, giftImg, defSize, scaleWidth, scaleHeight)
            // Only this branch passes true as the last callback argument; the second argument is
            // 3000 here and 8000, 8500 or 15000 in the longer branches.
            notifyCallback(1, 3000, giftId, true)
            return
        }

        if (continuousCount < 100) {
            spawnRandomSprites(300, giftImg, defSize, scaleWidth, scaleHeight)
            notifyCallback(1, 3000, giftId, false)
            return
        }
        if (continuousCount < 520) {
            spawnRandomSprites(1000, giftImg, defSize, scaleWidth, scaleHeight)
            notifyCallback(2, 3000, giftId, false)
            return
        }
        if (continuousCount < 999) {
            spawnAlongPoints(giftImg, defSize, scaleWidth, scaleHeight)
            notifyCallback(3, 3000, giftId, false)
            return
        }
        if (continuousCount < 1314) {
            // Five rockets; the chain ends with spawnFlyingSprites on the cluster points.
            remaining = 5
            launchParabolicBurst(false, giftImg, defSize, scaleWidth, scaleHeight)
            notifyCallback(6, 8000, giftId, false)
            return
        }
        if (continuousCount < 9999) {
            // launchSequence counts up from 0 and stops at points.size.
            remaining = 0
            launchSequence(0,giftImg, defSize, scaleWidth, scaleHeight)
            notifyCallback(10, 8500, giftId, false)
            return
        }
        // Ten rockets, followed by the side throw and the scattered stage.
        remaining = 10
        launchParabolicBurst(true, giftImg, defSize, scaleWidth, scaleHeight)
        notifyCallback(35, 15000, giftId, false)

    }

    fun pause() {
        // Stops ticking without removing sprites, so resume can continue them.
        surfaceView?.tickStop()
    }

    fun resume(): Boolean {
        // Returns true only when sprites remain and ticking was restarted; with no surface or no
        // children it returns false and leaves ticking stopped.
        if ((surfaceView?.childrenSize ?: 0) > 0) {
            NSLogUtils.iTag("NSLogEffects", "mFpsSurfaceView==onResume==tickStart")
            surfaceView?.tickStart()
            return true
        }
        return false
    }

    //停止动画
    fun stop() {
        // Clearing points and dropping the timer under the lock the timer task takes keeps a tick
        // from launching while they change.
        synchronized(this) {
            points.clear()
            timer?.cancel()
            timer = null
        }
        // Drops every delayed stage queued on effectHandler, so the rocket and burst chains stop
        // scheduling new sprites.
        effectHandler.removeCallbacksAndMessages(null)
        surfaceView?.tickStop()
        // Children are recycled one by one before clearChildren and release run.
        clearDisplayObjects()
        surfaceView?.clearChildren()
        surfaceView?.release()
    }

    /**
     * Used as the end callback of tween-driven sprites; when a removal empties the surface, it
     * schedules message 3444.
     */
    private fun removeSprite(displayObject: DisplayObject) {
        surfaceView?.removeChild(displayObject)
        if (surfaceView?.childrenSize == 0) {
            rescheduleMessage()
        }
    }


    fun setCallback(callback: ((type: Int, size: Int, giftId: Int, isSnow: Boolean) -> Unit)?) {
        this.callback = callback
    }

    /**
     * Does nothing while no callback is set.
     */
    private fun notifyCallback(type: Int, size: Int, giftId: Int, isSnow: Boolean) {
        callback?.invoke(type, size, giftId, isSnow)
    }
}
