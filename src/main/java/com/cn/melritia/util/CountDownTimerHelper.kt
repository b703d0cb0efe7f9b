/*
 * Wraps Android's CountDownTimer so a countdown stops by itself once the object it serves goes
 * away. A Builder collects the subscriber, the listeners, the total time and interval, and the log
 * flag; build() copies them into a new helper and starts the timer at once. Each tick first
 * re-checks the subscriber, and a dead one cancels the timer and drops the tick. stopTimer() can
 * also be called directly.
 */
package com.cn.melritia.util

import android.app.Activity
import android.app.Fragment
import android.os.CountDownTimer
import com.cn.selvenor.util.NSLogUtils

class CountDownTimerHelper {

    private val TAG = CountDownTimerHelper::class.java.simpleName

    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }

    /**
     * Non-null only while a countdown runs. startTimer is reached only from configure, so a helper
     * never restarts once stopped.
     */
    private var timer: CountDownTimer? = null

    /**
     * 订阅者对象
     */
    private var subscriber: Any? = null//如果订阅者是Activity、Fragment，使用其生命周期判断定时器是否可以执行
    private var tickListener: ((millisUntilFinished: Long) -> Unit?)? = null
    private var finishListener: (() -> Unit?)? = null

    /**
     * 是否打印Log
     */
    private var logEnabled: Boolean = false

    /**
     * 定时器是否可以执行
     */
    private fun isSubscriberAlive(): Boolean {
        if (subscriber == null) {
            stopTimer()
            return false
        }
        if (subscriber is Activity) {
            val activity = subscriber as Activity
            if (activity.isFinishing) {
                stopTimer()
                return false
            }
            return true
        }
        if (subscriber is Fragment) {
            val fragment = subscriber as Fragment
            // A fragment with no host activity, or whose host is finishing, counts as dead.
            if (fragment.activity == null || fragment.activity != null && fragment.activity.isFinishing) {
                stopTimer()
                return false
            }
            if (fragment.isDetached) {
                stopTimer()
                return false
            }
            // A null manager does not stop the timer; only a manager that exists and is already
            // destroyed does.
            val fragmentManager = fragment.fragmentManager
            if (fragmentManager != null && fragmentManager.isDestroyed) {
                stopTimer()
                return false
            }
            return true
        }
        return true
    }

    /**
     * 设置以及开始定时器
     */
    private fun startTimer(millisInFuture: Long, countDownInterval: Long) {
        // A subscriber is therefore required: with none set, or one already dead at build time, no
        // timer is created and neither listener is ever called.
        if (!isSubscriberAlive()) return
        // CountDownTimer posts its callbacks through a Handler bound to the creating thread, so
        // build() needs a Looper thread. With the Builder's default total of 0, the timer finishes
        // as soon as it starts.
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onFinish() {
                // Unlike onTick, no liveness check is made here, so the finish listener runs even
                // if the subscriber died after the last tick.
                stopTimer()//如果执行完成，就把当前对象置为null
                if (logEnabled) {
                    // Here this is the CountDownTimer, while this@CountDownTimerHelper is the
                    // helper.
                    NSLogUtils.i(TAG, "定时器--执行完成--【订阅者对象：", subscriber, "class对象：", this@CountDownTimerHelper, "timer对象：", this)
                }
                finishListener?.invoke()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Cancelling here also removes the pending callbacks, so onFinish does not follow
                // a dropped tick.
                if (!isSubscriberAlive()) return
                tickListener?.invoke(millisUntilFinished)
            }
        }
        timer?.start()
        if (logEnabled) {
            NSLogUtils.i(TAG, "定时器--开始执行--【订阅者对象：", subscriber, "class对象：", this, "timer对象：", timer)
        }
    }

    /**
     * 停止定时器
     */
    fun stopTimer() {
        // Can be called any number of times, or with no timer, where it does nothing. The stop log
        // appears only when a timer existed.
        if (logEnabled) {
            timer?.let {
                NSLogUtils.i(TAG, "定时器--停止执行--【订阅者对象：", subscriber, "class对象：", this, "timer对象：", it)
            }
        }
        timer?.cancel()
        timer = null
    }

    /**
     * 配置参数
     */
    private fun configure(builder: Builder) {
        // Called once from build(). Values are copied, so later changes to the Builder do not
        // reach this helper.
        this.subscriber = builder.getSubscriber()
        this.tickListener = builder.getTickListener()
        this.finishListener = builder.getFinishListener()
        this.logEnabled = builder.isLogEnabled()
        startTimer(millisInFuture = builder.getMillisInFuture(), countDownInterval = builder.getCountDownInterval())
    }

    /**
     * Setters return the Builder for chaining, and the getters exist for configure(). Both times
     * are in milliseconds; for example, setIntervals(60000, 1000) ticks about once a second for a
     * minute.
     */
    class Builder {
        /**
         * 订阅者对象
         */
        private var subscriber: Any? = null//如果订阅者是Activity、Fragment，使用其生命周期判断定时器是否可以执行
        private var tickListener: ((millisUntilFinished: Long) -> Unit?)? = null
        private var finishListener: (() -> Unit?)? = null
        //总时长
        private var millisInFuture: Long = 0L
        //间隔时间
        private var countDownInterval: Long = 0L
        /**
         * 是否打印Log
         */
        private var logEnabled: Boolean = false


        fun getSubscriber() = subscriber
        fun setSubscriber(subscriber: Any): Builder {
            this.subscriber = subscriber
            return this
        }


        /**
         * 是否打印Log
         */
        fun isLogEnabled() = logEnabled
        fun setLogEnabled(logEnabled: Boolean): Builder {
            this.logEnabled = logEnabled
            return this
        }

        /**
         * 设置总时长、间隔
         */
        fun setIntervals(millisInFuture: Long, countDownInterval: Long): Builder {
            this.millisInFuture = millisInFuture
            this.countDownInterval = countDownInterval
            return this
        }

        fun getCountDownInterval() = countDownInterval
        fun getMillisInFuture() = millisInFuture
        /**
         * 每隔countDownInterval毫秒会回调一次onTick()方法
         */
        fun getTickListener() = tickListener
        fun setTickListener(tickListener: ((millisUntilFinished: Long) -> Unit?)?): Builder {
            this.tickListener = tickListener
            return this
        }

        /**
         * 定时器执行完成的回调
         */
        fun getFinishListener() = finishListener
        fun setFinishListener(finishListener: (() -> Unit?)?): Builder {
            this.finishListener = finishListener
            return this
        }


        fun build(): CountDownTimerHelper {
            // Each call makes and starts a separate helper, so calling build() twice runs two
            // independent countdowns.
            val countDownHelper = CountDownTimerHelper()
            countDownHelper.configure(this)
            return countDownHelper
        }
    }

}
