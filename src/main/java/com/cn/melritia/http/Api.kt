/*
 * Exposes five Retrofit service interfaces through companion properties, all backed by one
 * Retrofit that uses the OkHttpClient held by OkHttpUtils. The first read of any companion
 * property initializes the private holder object. That holder creates a single Api and calls
 * initRetrofit five times. Because BaseApi caches the first Retrofit it builds, every service
 * shares that instance and the base URL taken from the application's serviceDomain at that moment.
 */
package com.cn.melritia.http

import com.cn.melritia.MelritiaApplication
import com.cn.melritia.api.ApiDownloadService
import com.cn.melritia.api.ApiLoginService
import com.cn.melritia.api.ApiUploadService
import com.cn.melritia.api.ApiVideoService
import com.cn.melritia.api.ApiWatchHistoryService
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.OkHttpClient

class Api : BaseApi() {

    /**
     * Returns the client already held by the OkHttpUtils singleton, so Retrofit calls share its
     * configuration.
     */
    override fun setClient(): OkHttpClient {
        val okHttpUtils = OkHttpUtils.getInstance()
        return okHttpUtils.okHttpClient
    }

    /**
     * The JVM runs this object's initializers once, on first access, even if several threads touch
     * it at the same time.
     */
    private object ApiHolder {
        private val api: Api = Api()
        val loginService: ApiLoginService =
            api.initRetrofit(MelritiaApplication.getInstance().serviceDomain)
                .create(ApiLoginService::class.java)
        val videoService: ApiVideoService =
            api.initRetrofit(MelritiaApplication.getInstance().serviceDomain)
                .create(ApiVideoService::class.java)
        val uploadService: ApiUploadService =
            api.initRetrofit(MelritiaApplication.getInstance().serviceDomain)
                .create(ApiUploadService::class.java)
        val downloadService: ApiDownloadService =
            api.initRetrofit(MelritiaApplication.getInstance().serviceDomain)
                .create(ApiDownloadService::class.java)
        val watchHistoryService: ApiWatchHistoryService =
            api.initRetrofit(MelritiaApplication.getInstance().serviceDomain)
                .create(ApiWatchHistoryService::class.java)
    }

    /**
     * Each getter forwards to ApiHolder, so nothing is built until a service is first read, and
     * reading any one of them creates all five.
     */
    companion object {
        val loginService: ApiLoginService
            get() = ApiHolder.loginService

        val videoService: ApiVideoService
            get() = ApiHolder.videoService

        val uploadService: ApiUploadService
            get() = ApiHolder.uploadService

        val downloadService: ApiDownloadService
            get() = ApiHolder.downloadService

        val watchHistoryService: ApiWatchHistoryService
            get() = ApiHolder.watchHistoryService
    }

}
