/*
 * OkHttp interceptor that gives a request ten-minute connect, read and write timeouts when its
 * logEnable header is exactly skip; other requests, including those without the header, keep the
 * client's timeouts.
 */
package com.cn.melritia.interceptor

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 请求头 logEnable 为 skip 时使用更长的超时时间
 */
class DynamicConnectTimeoutInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        if ("skip" == request.headers()["logEnable"]) {
            return chain.withConnectTimeout(10, TimeUnit.MINUTES)
                .withReadTimeout(10, TimeUnit.MINUTES)
                .withWriteTimeout(10, TimeUnit.MINUTES)
                .proceed(request)
        } else {
            return chain.proceed(request)
        }
    }
}
