/*
 * Turns duration and event records into StatisticsVo objects and sends them to the server through
 * MelriTiaManager, and reports cancelled or failed payments as ClientErrorReport objects.
 * recordStatisticsInDomain builds a record, drops it if its duration is negative, and sends it
 * through reportStatistic. checkPartStatistics then decides on a background thread whether to send
 * it again through postStatistics, which saves the record to the local database on error. The
 * main-screen and live-room duration sources share two SharedPreferences timestamps: each one
 * stamps the other's start time and measures from its own, so a duration is produced only after
 * the opposite call has run once.
 */
package com.cn.melritia.helper

import android.text.TextUtils
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.entity.ClientErrorReport
import com.cn.melritia.entity.StatisticsVo
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.util.LocalUserInfo
import com.cn.melritia.util.OperateDaoUtil
import com.cn.melritia.util.SharePreferenceBaseInfoUtils
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.Utils
import com.cn.melritia.util.YDatetime
import com.cn.bravatix.util.YValidateUtil
import com.zhy.http.okhttp.callback.StringCallback
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.Call

/**
 * 统计辅助类，聚合主界面时长、直播间时长及支付失败/取消上报等逻辑。
 */
object StatisticsHelper {

    /** 记录一次统计数据。 */
    fun recordStatistics(statisticsType: Int?, duration: Long?, roomId: String?,
                         loginType: Int?) {
        // Delegates with an empty domain name and passes every other argument through unchanged.
        recordStatisticsInDomain(statisticsType, duration, roomId, loginType, "")
    }

    /** 记录一次统计数据并包含域名信息。 */
    fun recordStatisticsInDomain(statisticsType: Int?, duration: Long?, roomId: String?,
                                 loginType: Int?, domainName: String?) {
        // A null type ends the call with nothing built, logged or sent, while a null duration or
        // login type is filled in by buildStatisticsVo instead.
        if (statisticsType == null) {
            return
        }
        val statisticsVo = buildStatisticsVo(statisticsType, duration, roomId, loginType, domainName)

        // buildStatisticsVo turns a null duration into 0, so only an explicitly negative value
        // such as -1 is rejected here and zero passes.
        if (statisticsVo.duration < 0L) {
            NSLogUtils.wTag("NSLogStats", "上传统计数据--统计类型---数据异常")
            return
        }
        // The full report is sent first and the part check runs after it, and both use the same
        // StatisticsVo instance.
        submitAllStatistics(statisticsVo)
        checkPartStatistics(statisticsVo)
    }

    /** 提交所有统计数据。 */
    private fun submitAllStatistics(statisticsVo: StatisticsVo) {
        NSLogUtils.iTag("NSLogStats", "提交全部统计数据", statisticsVo.toString())
        // Both callbacks are empty, so a failed full report is neither retried nor saved.
        MelriTiaManager.getInstance()
                .reportStatistic(
                MelritiaApplication.getInstance(),
                MelritiaApplication.getInstance().uid,
                statisticsVo,
                object : StringCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                    }

                    override fun onResponse(response: String?, id: Int) {
                    }
                })
    }

    /** 提交 15 天内新用户的统计数据。 */
    private fun submitPartStatistics(statisticsVo: StatisticsVo) {
        NSLogUtils.iTag("NSLogStats", "提交15天新用户统计数据", statisticsVo.toString())
        // Unlike submitAllStatistics, a failure here keeps the record by saving it through
        // OperateDaoUtil, while a response does nothing.
        MelriTiaManager.getInstance()
                .postStatistics(
                MelritiaApplication.getInstance(),
                MelritiaApplication.getInstance().uid,
                statisticsVo,
                object : StringCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        //保存数据到数据库
                        OperateDaoUtil.saveStatisticsInfoDao(statisticsVo)
                    }

                    override fun onResponse(response: String?, id: Int) {
                    }
                })
    }

    /** 上报主界面停留时长。 */
    fun submitMainDuration(videoId: String?) {
        // The SharedPreferences read and write run on the io scheduler, and the broadcast goes out
        // on the main thread with type 5 and the measured milliseconds. If the source completes
        // without a value, no broadcast is sent.
        Observable.create(MainDurationSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { duration ->
                    Utils.sendStatisticsBroadcast(
                        MelritiaApplication.getInstance(),
                        5,
                        duration,
                        videoId
                    )
                })
    }

    /**
     * Measures the time since the stored main-screen start, then stores now as the live-room
     * start. For example, a main start of 1,000 and a current time of 61,000 emit 60,000 ms. A
     * stored value of 0 or less completes with no value.
     */
    private object MainDurationSource : ObservableOnSubscribe<Long> {
        override fun subscribe(emitter: ObservableEmitter<Long>) {
            val currentTime = System.currentTimeMillis()
            SharePreferenceBaseInfoUtils.putLong(MelritiaApplication.getInstance(), PREF_LIVE_START, currentTime)
            val mainStart = SharePreferenceBaseInfoUtils.getLongValue(MelritiaApplication.getInstance(), PREF_MAIN_START)
            if (mainStart > 0L) {
                emitter.onNext(currentTime - mainStart)
            } else {
                emitter.onComplete()
            }
        }
    }

    /** 上报直播间停留时长。 */
    fun submitLiveDuration(content: String?) {
        // Works the same way as submitMainDuration but broadcasts type 8, with content as the last
        // argument.
        Observable.create(LiveDurationSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { duration ->
                    Utils.sendStatisticsBroadcast(
                        MelritiaApplication.getInstance(),
                        8,
                        duration,
                        content
                    )
                })
    }

    /**
     * Mirrors MainDurationSource by measuring from the live start and storing now as the main
     * start, so each screen's time runs from the moment the other screen's duration was submitted.
     */
    private object LiveDurationSource : ObservableOnSubscribe<Long> {
        override fun subscribe(emitter: ObservableEmitter<Long>) {
            val currentTime = System.currentTimeMillis()
            SharePreferenceBaseInfoUtils.putLong(MelritiaApplication.getInstance(), PREF_MAIN_START, currentTime)
            val liveStart = SharePreferenceBaseInfoUtils.getLongValue(MelritiaApplication.getInstance(), PREF_LIVE_START)
            if (liveStart > 0L) {
                emitter.onNext(currentTime - liveStart)
            } else {
                emitter.onComplete()
            }
        }
    }

    /** 上报支付取消。 */
    fun submitPayCancel(payType: Int, amount: String?, orderId: String?, orderNo: String?) {
        // payType becomes the report type, orderId goes into the state code and amount goes into
        // content.
        val clientErrorReport = ClientErrorReport()
        clientErrorReport.setUserId(MelritiaApplication.getInstance().uid)
        clientErrorReport.setType(payType)
        clientErrorReport.setStateCode(orderId)
        clientErrorReport.setContent(amount)
        // The order number is appended after a comma only when it is non-empty, so orderNo "A1"
        // gives the suffix ",A1".
        val suffix = if (!TextUtils.isEmpty(orderNo)) ",$orderNo" else ""
        // Only pay types 1, 2 and 3 get a remark; any other value leaves the remark unset, but the
        // report is still posted.
        when (payType) {
            1 -> clientErrorReport.setRemark("微信取消支付$suffix")
            2 -> clientErrorReport.setRemark("支付宝取消支付$suffix")
            3 -> clientErrorReport.setRemark("银联取消支付$suffix")
        }
        // Passes the method's own name as a string along with the report, and both callbacks are
        // empty, so the outcome is not acted on.
        MelriTiaManager.getInstance()
                .postClientError(
                        clientErrorReport,
                        "submitPayCancel",
                        object : StringCallback() {
                            override fun onError(call: Call?, e: Exception?, id: Int) {

                            }

                            override fun onResponse(response: String?, id: Int) {
                            }
                        })
    }

    /** 上报支付失败。 */
    fun submitPayFail(payType: Int, amount: String?, orderId: String?, orderNo: String?) {
        // Fills the same report fields as submitPayCancel; only the remark text differs.
        val clientErrorReport = ClientErrorReport()
        clientErrorReport.setUserId(MelritiaApplication.getInstance().uid)
        clientErrorReport.setType(payType)
        clientErrorReport.setStateCode(orderId)
        clientErrorReport.setContent(amount)
        val suffix = if (!TextUtils.isEmpty(orderNo)) ",$orderNo" else ""
        // As in submitPayCancel, types outside 1 to 3 are posted without a remark.
        when (payType) {
            1 -> clientErrorReport.setRemark("微信支付失败$suffix")
            2 -> clientErrorReport.setRemark("支付宝支付失败$suffix")
            3 -> clientErrorReport.setRemark("银联支付失败$suffix")
        }
        MelriTiaManager.getInstance()
                .postClientError(
                        clientErrorReport,
                        "submitPayFail",
                        object : StringCallback() {
                            override fun onError(call: Call?, e: Exception?, id: Int) {
                            }

                            override fun onResponse(response: String?, id: Int) {
                            }
                        })
    }

    /** 构建统计实体，未传登录类型时从本地读取。 */
    private fun buildStatisticsVo(statisticsType: Int, duration: Long?, roomId: String?, loginType: Int?, domainName: String?): StatisticsVo {
        // A null login type and an explicit -1 are treated alike, and both fall back to the login
        // type stored in SharedPreferencesUtils.
        var loginTypeValue = loginType ?: -1
        val durationValue = duration ?: 0L
        if (loginTypeValue == -1) {
            loginTypeValue = SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).loginType
        }
        // The creation time is taken when the record is built, not when it is sent.
        val createTime = YDatetime.getCurrentDateTime()
        val uid = MelritiaApplication.getInstance().uid
        NSLogUtils.iTag(
            "NSLogStats",
            "上传统计数据--统计类型", statisticsType,
            "用户id", uid,
            "登录类型", loginTypeValue,
            "停留时长", durationValue,
            "记录生成的时间", createTime,
            "房间id", roomId,
            "域名", domainName
        )

        // Sets the fields with apply on a new StatisticsVo and copies roomId and domainName as
        // given, null included.
        return StatisticsVo().apply {
            type = statisticsType
            this.loginType = loginTypeValue
            this.duration = durationValue
            recordCreateTime = createTime
            this.roomId = roomId
            this.domainName = domainName
        }
    }

    /** 按安装时间/用户状态决定是否转发部分统计。 */
    private fun checkPartStatistics(statisticsVo: StatisticsVo) {
        // The check runs on the io scheduler and delivers on the main thread to
        // CheckPartStatisticsConsumer, which calls submitPartStatistics.
        Observable.create<StatisticsVo> { emitter ->
            val uid = MelritiaApplication.getInstance().uid
            // The default is the stored isNewUser flag, which reads as true when absent.
            var shouldForward = LocalUserInfo.getInstance(MelritiaApplication.getInstance())
                    .getBooleanDefaultTrue("isNewUser")
            // An empty uid, or one containing "pesudo", overrides the isNewUser flag: such a
            // record is forwarded for any type, unless an install-age check below completes the
            // emitter.
            if (YValidateUtil.isEmpty(uid) || uid.contains("pesudo")) {
                val installTime = SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).appInstallTime
                val diffHours = YDatetime.hoursBetween(
                    if (YValidateUtil.isEmpty(installTime)) YDatetime.getCurrentDateTime() else installTime,
                    YDatetime.getCurrentDateTime()
                )
                // onComplete does not leave this block. The later onNext still runs, but the
                // completed emitter drops it, so the record is not forwarded.
                if (diffHours < 0 || diffHours > 15 * 24) {
                    emitter.onComplete()
                }
                val diffDays = Utils.getDaysSinceInstall(MelritiaApplication.getInstance())
                if (diffDays < 0 || diffDays > 15 * 24) {
                    emitter.onComplete()
                }
                shouldForward = true
            }
            // Types 10 and 19 are forwarded even when shouldForward is false; every other type
            // needs shouldForward to be true.
            if (shouldForward || statisticsVo.type == 10 || statisticsVo.type == 19) {
            } else {
                emitter.onComplete()
            }
            // This line is reached on every path, but the value reaches the consumer only if
            // onComplete was not called above.
            emitter.onNext(statisticsVo)
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(CheckPartStatisticsConsumer)
    }

    private object CheckPartStatisticsConsumer : Consumer<StatisticsVo> {
        /**
         * A non-null record is sent through submitPartStatistics, and a null argument is skipped.
         */
        override fun accept(t: StatisticsVo?) {
            t?.let { submitPartStatistics(it) }
        }
    }

    /**
     * Both duration sources share these two keys; each source writes one key and reads the other.
     */
    private const val PREF_MAIN_START = "statisticsDuration_startMain"
    private const val PREF_LIVE_START = "statisticsDuration_startLive"
}
