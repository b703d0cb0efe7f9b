/*
 * Fetches any absolute URL as a streamed ResponseBody, so the download is not buffered in memory
 * before the caller reads it.
 */
package com.cn.melritia.api

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 文件下载API
 */
interface ApiDownloadService {
    @Headers("logEnable:skipAll")
    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<ResponseBody>
}
