/*
 * OkHttp interceptor that rebuilds each outgoing request with User-Agent, userid and sessionid
 * headers taken from the application singleton, then passes it on.
 */
package com.cn.melritia.interceptor

import com.cn.melritia.MelritiaApplication
import com.cn.melritia.util.Utils

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * describe: 添加header拦截器
 */

class DefaultHttpHeadInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Uid and token are read on every call, so later login changes reach the next requests.
        val userId = MelritiaApplication.getInstance().uid
        val sessionId = MelritiaApplication.getInstance().token
        // addHeader appends, so a request that already carries these headers sends both values.
        return chain.proceed(
            chain.request().newBuilder().addHeader(
                "User-Agent", Utils.getUserAgent(MelritiaApplication.getInstance())
            ).addHeader("userid", userId)
                .addHeader("sessionid", sessionId).build()
        )
    }
}
