/*
 * Builds OkHttp clients whose DNS lookups for the API host can go through the Tencent HttpDNS
 * resolver instead of system DNS, and whose requests pass through gzip, retry, default-header and
 * dynamic-timeout interceptors. Every client shares the one httpDnsOpen flag and speed tracker
 * held by this object. A failure seen by a client's retry interceptor is pushed through a
 * throttled observable, and when it names the default API host and the network is up,
 * onChangeDns(true) turns HttpDNS on for all clients. The DNS override applies only when no JVM
 * proxy is configured.
 */
package com.cn.melritia.interceptor

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.RequestDomainConfig
import com.cn.melritia.network.NetworkImpl
import com.tencent.msdk.dns.MSDKDnsResolver
import com.umeng.analytics.MobclickAgent
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.OkHttpClient

/**
 * OKHttpClient工厂
 */
object OkHttpFactory : HttpSpeedIml.ChangeDNSListener {

    /**
     * Created once with the factory, so every client from getClient shares this speed
     * tracker.
     */
    private val httpSpeed: HttpSpeed = HttpSpeedIml(this)

    /**
     * Read once when the object is first used; if both http.proxyHost and http.proxyPort are set,
     * isHttpDnsEnabled stays false whatever httpDnsOpen holds, so proxied traffic keeps system
     * DNS.
     */
    private val proxyHost = System.getProperty("http.proxyHost")
    private val proxyPort = System.getProperty("http.proxyPort")
    private val useProxy = proxyHost != null && proxyPort != null

    /**
     * Starts false and is changed only by onChangeDns; it is written from the Rx subscription and
     * read in Dns.lookup on OkHttp threads.
     */
    private var httpDnsOpen = false

    private fun initHttpDns() {
        MSDKDnsResolver.getInstance().init(MelritiaApplication.getInstance(),
                "YOUR_HTTPDNS_APP_ID", "YOUR_HTTPDNS_DNS_ID", "YOUR_HTTPDNS_DNS_KEY", "119.29.29.98", false, 1000)
    }

    fun isHttpDnsEnabled(): Boolean {
        return !useProxy && httpDnsOpen
    }

    fun startSpeedTest() {
        httpSpeed.onProgress()
    }

    fun stopSpeedTest() {
        httpSpeed.onStart()
    }

    fun getClient(): OkHttpClient {
        // Runs on every call, so the resolver is initialised again for each client built.
        initHttpDns()
        val builder = OkHttpClient.Builder()
        val interceptor = RetryAndChangeIpInterceptor()

        // Subscribing installs the listener on this client's interceptor; only the first failure
        // in each 10-second window is handled, e.g. failures at 0 s, 3 s and 11 s handle those at
        // 0 s and 11 s.
        RetryAndChangeIpInterceptor.RetryAndChangeObservable(interceptor)
            .throttleFirst(
                10,
                TimeUnit.SECONDS
            )// 设置10秒防抖，10秒内多次触发请求，只视为第一次触发，并执行
            .subscribe({
                if (it && NetworkImpl.isNetworkAvailable(
                        MelritiaApplication.getInstance()
                    )
                ) {
                    OkHttpFactory.onChangeDns(true)
                }
                // Runs for every handled failure, including ones on other hosts or with no
                // network, where HttpDNS stays unchanged.
                httpSpeed.onFinish()
            }, {
                (it as java.lang.Throwable).printStackTrace()
            })

        builder
            .dns(object : Dns {
                override fun lookup(hostname: String): List<InetAddress> {
                    if (OkHttpFactory.isHttpDnsEnabled()) {
                        val r = RequestDomainConfig.getInstance().apiUrl
                        // Plain substring match on the API URL string, so a parent domain of the
                        // API host also matches; an empty HttpDNS answer falls back to system DNS
                        // below.
                        if (r.contains(hostname)) {
                            val addresses = OkHttpFactory.resolveHost(hostname)
                            if (addresses.isNotEmpty()) return addresses
                        }
                    }
                    return Dns.SYSTEM.lookup(hostname)
                }
            })
            .addInterceptor(GzipRequestInterceptor(true, true))     /** gzip压缩请求 **/
            .addInterceptor(interceptor)    /**  错误拦截 **/
            .addInterceptor(DefaultHttpHeadInterceptor()) /** 默认http头 **/
            .addInterceptor(DynamicConnectTimeoutInterceptor()) /** 动态超时 **/
            .connectTimeout(15000L, TimeUnit.MILLISECONDS)
            .readTimeout(15000L, TimeUnit.MILLISECONDS)

        if (NSLogUtils.SHOW_LOG) {
            builder.eventListenerFactory(HttpEventListener.listenerFactory)
        }

        val client = builder.build()

        return client
    }

    fun resolveHost(hostname: String): List<InetAddress> {
        val ips = MSDKDnsResolver.getInstance().getAddrByName(hostname)
        val ipList = ips.split(";")
        if (ipList.isEmpty())
            return emptyList()
        val addresses = mutableListOf<InetAddress>()
        ipList.forEach {
            if ("0" == it) return@forEach
            try {
                addresses.add(InetAddress.getByName(it))
            } catch (e: UnknownHostException) {
                e.printStackTrace()
            }
        }
        NSLogUtils.i("httpdns result -> ${addresses}")
        return addresses
    }

    override fun onChangeDns(enabled: Boolean) {
        NSLogUtils.i("切换HttpDns-->$enabled")
        httpDnsOpen = enabled
        // Only turning HttpDNS on is reported to analytics; disabling just clears the flag.
        if (enabled) {
            MobclickAgent.onEvent(MelritiaApplication.getInstance(), "http_speed_dns_open")
        }
    }
}
