/*
 * Measures how fast each candidate endpoint answers and points the application's service domain at
 * the fastest one. onProgress starts a probe round right away and then every five minutes,
 * onFinish runs a single extra round, and onStart cancels the repeating rounds and any probes in
 * flight. Each round sends a request to every URL, records the elapsed time, and returns the
 * results sorted from fastest to slowest. If every CDN probe fails, the direct API URL is probed
 * next; if that also fails, the listener is told to switch to HttpDns.
 */
package com.cn.melritia.interceptor

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.RequestDomainConfig
import com.cn.melritia.entity.HttpSpeedVo
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.network.NetworkImpl
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import java.util.concurrent.TimeUnit

class HttpSpeedIml(private val changeDnsListener: ChangeDNSListener) : HttpSpeed {

    interface ChangeDNSListener {
        /**
         * 切换DNS回调
         * @param useHttpDns true: 使用HttpDns，false: 使用普通DNS
         */
        fun onChangeDns(useHttpDns: Boolean)
    }

    private val speedTag = "testSpeed"
    /**
     * Holds the repeating subscription; onProgress starts a new one only while this is null or
     * disposed.
     */
    private var disposable : Disposable? = null
    /**
     * Results of the latest round: speedSuccess replaces the contents, while speedDirectSuccess
     * appends to them.
     */
    private val speedList = arrayListOf<HttpSpeedVo>()
    /**
     * Fastest result seen so far, shared by all rounds; only a strictly faster result for a
     * different URL replaces it.
     */
    private var bestVo: HttpSpeedVo? = null

    private fun cancelSpeedRequests() {
        // Cancels every request tagged speedTag, including the probes and the applyProxyUrl post;
        // cancelled probes go through onError and count as failures.
        OkHttpUtils.getInstance().cancelTag(speedTag)
    }

    private fun speedDirectConnection() {
        NSLogUtils.w("HttpSpeedUtils==测速 所有CDN失败，尝试直连")
        MobclickAgent.onEvent(MelritiaApplication.getInstance(), "http_speed_cdn_failed")
        // Probes only the single apiUrl, with the same timing and sorting as a CDN round.
        val observable = Observable.just(RequestDomainConfig.getInstance().apiUrl)
            .subscribeOn(Schedulers.io())
            .flatMapSingle {
                getSpeedObservable(arrayOf(it))
            }

        observable.subscribe({
            speedDirectSuccess(it)
        }, {
            (it as java.lang.Throwable).printStackTrace()
        })
    }

    private fun applyProxyUrl() {
        val unusedUrl = RequestDomainConfig.getInstance().unusedUrl
        if (!unusedUrl.isNullOrEmpty()) {
            try {
                // Exceptions are caught here so a failed post cannot end the repeating stream.
                MelriTiaManager.getInstance().postCommonSync(MelritiaApplication.getInstance(), unusedUrl, speedTag)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onFinish() {
        NSLogUtils.i("HttpSpeedUtils==接口请求失败，重新测速")
        val urls = RequestDomainConfig.getInstance().wsBsUrls
        // This subscription is not stored in disposable, so onStart cannot dispose it; onStart can
        // only cancel its requests through the tag.
        val single = getSpeedObservable(urls)
            .subscribeOn(Schedulers.io())

        single.subscribe({
            speedSuccess(it)
        }, {
            (it as java.lang.Throwable).printStackTrace()
        })
    }

    override fun onStart() {
        // 取消所有速度测试请求
        cancelSpeedRequests()

        // `?: true` treats a null disposable as already disposed.
        if (!(disposable?.isDisposed?:true)) {
            disposable?.dispose()
        }
        disposable = null
    }

    @Synchronized
    override fun onProgress() {
        if (disposable == null || disposable?.isDisposed == true) {
            // The first tick fires at once. Because flatMapSingle does not wait for earlier
            // rounds, a round that runs longer than five minutes can overlap the next one.
            val observable = Observable.interval(0, 5, TimeUnit.MINUTES)
                .flatMapSingle {
                    // 第一步：测速
                    val urls = RequestDomainConfig.getInstance().wsBsUrls
                    getSpeedObservable(urls)
                }
                .doOnNext {
                    applyProxyUrl()
                }

            disposable = observable.subscribe({
                speedSuccess(it)
            }, {
                (it as java.lang.Throwable).printStackTrace()
            })
        }
    }

    /**
     * 测速成功，选出最快的url
     */
    fun speedSuccess(list: List<HttpSpeedVo>) {
        speedList.clear()
        speedList.addAll(list)
        // The list is sorted ascending and failures carry Long.MAX_VALUE, so this picks the
        // fastest success. For example, speeds [120, 300, MAX] select the 120 ms URL.
        val vo = speedList.firstOrNull { it.speed < Long.MAX_VALUE }
        // 每次测速完毕再判断一次网络状态
        val networkStatus = NetworkImpl.isNetworkAvailable(MelritiaApplication.getInstance())
        NSLogUtils.i("当前网络状态->${networkStatus}，HttpSpeedUtils==CDN测速 $speedList")
        // updateBestLine may already have changed the domain during the round, even when this
        // check returns early.
        if (!networkStatus) {
            NSLogUtils.w("当前无网络，跳过所有策略")
            return
        }
        if (vo != null) {
            // 有可用地址（CDN），切换回普通DNS模式
            changeDnsListener.onChangeDns(false)
            setSelectedUrl(vo.url)
        } else {
            // 所有CDN都失败，测试直连接口
            speedDirectConnection()
        }
    }

    private fun speedDirectSuccess(list: List<HttpSpeedVo>) {
        // The CDN results are all failures at this point, so any successful direct result is the
        // first finite entry.
        speedList.addAll(list)
        val vo = speedList.firstOrNull { it.speed < Long.MAX_VALUE }
        NSLogUtils.i("HttpSpeedUtils==直连测速 $speedList")
        if (vo != null) {
            setSelectedUrl(vo.url)
        } else {
            // 所有连接都失败（CDN + 直连），切换到HttpDns
            MobclickAgent.onEvent(MelritiaApplication.getInstance(), "http_speed_all_failed")
            NSLogUtils.w("HttpSpeedUtils==测速 所有连接失败（CDN+直连），尝试切换到HttpDns")
            changeDnsListener.onChangeDns(true)
        }
    }

    /**
     * 网络请求测速
     */
    private fun getSpeedObservable(
        urls: Array<String>
    ): Single<List<HttpSpeedVo>> {
        val result = Observable.fromIterable(urls.asList())
            .flatMap {
                //记录开始时间
                val startTime = System.currentTimeMillis()
                Observable.create<HttpSpeedVo> { emitter ->
                    MelriTiaManager.getInstance().postCommonAsync(
                        MelritiaApplication.getInstance(),
                        it, speedTag, object : StringCallback() {
                            override fun onResponse(response: String?, id: Int) {
                                //计算速度
                                val speed = System.currentTimeMillis() - startTime
                                val vo = HttpSpeedVo(it, speed)
                                emitter.onNext(vo)
                                emitter.onComplete()
                            }

                            override fun onError(call: Call?, e: Exception?, id: Int) {
                                NSLogUtils.e("HttpSpeedUtils==getSpeedObservable--url：$it--error：${e?.message}")
                                // 如果出现SSL握手中断，埋点记录
                                if (e?.message?.contains("SSL handshake aborted") == true) {
                                    MobclickAgent.onEvent(
                                        MelritiaApplication.getInstance(),
                                        "ssl_handshake_aborted"
                                    )
                                }
                                // Long.MAX_VALUE sorts failures last and keeps them out of the `<
                                // Long.MAX_VALUE` checks.
                                val vo = HttpSpeedVo(it, Long.MAX_VALUE)
                                emitter.onNext(vo)
                                emitter.onComplete()
                            }

                        }
                    )
                }
            }
            .doOnNext {
                // Switches the domain as each result arrives, before the whole round finishes and
                // is sorted.
                updateBestLine(it)
            }
            .toSortedList { vo, vo2 -> vo.speed.compareTo(vo2.speed) }
            .timeout(5000 * 60L, TimeUnit.MILLISECONDS)

        return result
    }

    @Synchronized
    private fun updateBestLine(vo: HttpSpeedVo) {
        NSLogUtils.i("单条线路$vo 测试完毕，当前最优线路为：$bestVo")
        // Example: if the best is A at 200 ms, B at 150 ms replaces it, and a later A at 100 ms
        // replaces B. A slower new result for the best URL leaves the stored speed unchanged.
        if (vo.speed < (bestVo?.speed?:Long.MAX_VALUE) && bestVo?.url != vo.url) {
            bestVo = vo
            NSLogUtils.i("单条线路测试完毕，设置当前最优线路为：$bestVo")
            setSelectedUrl(vo.url)
        }
    }

    private fun setSelectedUrl(url: String) {
        MelritiaApplication.getInstance().serviceDomain = url
    }
}
