/*
 * Every five minutes, sends a request tagged "testSpeed" to each wsBsUrls entry and records each
 * reply's elapsed milliseconds in speedMap. After each reply it sets
 * MelritiaApplication.serviceDomain to the fastest recorded URL, or to apiUrl when none qualifies.
 * register starts the timer once, and unregister cancels in-flight requests and stops it.
 */
package com.cn.melritia.util

import com.cn.selvenor.util.YLogUtil
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.RequestDomainConfig
import com.cn.melritia.manager.MelriTiaManager
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback2
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Response

object HttpSpeedUtils {
    /**
     * A non-null value means the timer is active, and register then does nothing.
     */
    private var disposable: Disposable? = null

    /**
     * Maps each trimmed URL to its milliseconds. It is cleared at the start of every round and
     * written under a lock from response callbacks.
     */
    private val speedMap = hashMapOf<String, Double>()

    fun register() {
        if (disposable != null) return
        // The first test runs after five minutes, not immediately. interval emits on RxJava's
        // computation scheduler.
        disposable = Observable.interval(5, 5, TimeUnit.MINUTES).subscribe {
            YLogUtil.logD("HttpSpeedUtils==测速 --> ${Thread.currentThread().name}")
            testSpeed()
        }
    }

    fun unregister() {
        cancelRequests()
        if (disposable != null && !disposable!!.isDisposed)
            disposable!!.dispose()
        disposable = null
    }

    fun testSpeed() {
        speedMap.clear()
        // One start time is shared by the whole round, so each value is milliseconds since the
        // round began. For example, a reply after 0.25 s records 250.0.
        val nanotime = System.nanoTime()
        RequestDomainConfig.getInstance().wsBsUrls.forEach {
            MelriTiaManager.getInstance().postCommonAsync(MelritiaApplication.getInstance(), it, "testSpeed",
                    object : StringCallback2() {
                        override fun parseNetworkResponse(response: Response?, id: Int): String {
                            val result = (System.nanoTime() - nanotime) / 1000000.0 // 求出毫秒
                            // The key is the request URL with "/U9998/1/" removed, and that key is
                            // what becomes serviceDomain.
                            val url = response?.request()?.url().toString().replace("/U9998/1/", "")
                            synchronized(speedMap, {
                                speedMap.put(url, result)
                                YLogUtil.logE("testSpeed", "parseNetworkResponse", url, result)
                                // The domain is chosen again after every reply, so serviceDomain
                                // can change several times in one round.
                                changeDomain()
                            })
                            // The body is consumed here, and onResponse ignores it.
                            return response?.body()!!.string()
                        }

                        override fun onResponse(response: String, id: Int) {
                            // 测速无需处理返回内容
                        }

                        override fun onError(call: Call, e: Exception, id: Int) {
                            YLogUtil.logE("testSpeed", e.message)
                        }
                    })
        }
    }

    fun changeDomain() {
        var minDomain = RequestDomainConfig.getInstance().apiUrl
        // Only values above 0 and below 100000 ms can win. For example, {a: 120.5, b: 80.2} picks
        // b, and an empty map keeps apiUrl.
        var min = 100000.0
        speedMap.forEach {
            if (it.value > 0 && min > it.value) {
                min = it.value
                minDomain = it.key
            }
        }
        MelritiaApplication.getInstance().serviceDomain = minDomain
        YLogUtil.logE("testSpeed", "changeDomain", MelritiaApplication.getInstance().serviceDomain)
    }

    fun cancelRequests() {
        // The shared tag cancels every request of the current round at once.
        OkHttpUtils.getInstance().cancelTag("testSpeed")
    }
}
