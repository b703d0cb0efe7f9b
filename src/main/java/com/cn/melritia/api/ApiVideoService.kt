/*
 * Posts request parameters as a body labelled gzip and receives one page of SmallVideoVo items,
 * wrapped in an Observable for the caller to subscribe to.
 */
package com.cn.melritia.api

import com.cn.melritia.entity.SmallVideoVo
import com.cn.melritia.http.RequestMultipleParams
import com.cn.melritia.http.ResponsePage

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 点播相关api
 */
interface ApiVideoService {

    @POST("/C79/1/")
    @Headers("Content-Encoding:gzip")
    fun fetchSmallVideos(@Body params: RequestMultipleParams):Observable<ResponsePage<SmallVideoVo>>

}
