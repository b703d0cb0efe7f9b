/*
 * Builds one Retrofit per BaseApi instance and caches it. It is configured with Gson conversion,
 * RxJava2 call adaptation and the OkHttpClient that the subclass supplies.
 */
package com.cn.melritia.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseApi {
    /** 设置OKHttpClient */
    protected abstract fun setClient(): OkHttpClient

    /**
     * Stays null until the first initRetrofit call and is never replaced afterwards.
     */
    private var retrofit: Retrofit? = null

    private fun createRetrofit(baseUrl: String): Retrofit {
        val builder = Retrofit.Builder()
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        builder.baseUrl(baseUrl)
        builder.client(setClient())
        return builder.build()
    }

    /**
     * Uses a double-checked lock, and only the first caller's baseUrl takes effect. A later call
     * with a different baseUrl still gets the cached Retrofit unchanged.
     */
    fun initRetrofit(baseUrl: String): Retrofit {
        if (retrofit == null) {
            synchronized(this) {
                if (retrofit == null) {
                    retrofit = createRetrofit(baseUrl)
                }
            }
        }
        return retrofit!!
    }

}
