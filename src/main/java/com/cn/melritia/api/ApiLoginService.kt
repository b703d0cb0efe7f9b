package com.cn.melritia.api

import com.cn.melritia.entity.UserSafeDeviceVo
import com.cn.melritia.http.RequestMultipleParams
import com.cn.melritia.http.ResponseSingle
import com.cn.melritia.http.ResponseWrap

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 *  登录相关api
 */
interface ApiLoginService {

    /**
     * 登录请求
     */
    @POST("/U280/1/")
    @Headers("Content-Encoding:gzip")
    fun postLoginRequest(@Body params: RequestMultipleParams):Observable<ResponseSingle>

    /**
     * 设备保护列表
     */
    @POST("/U279/1/")
    @Headers("Content-Encoding:gzip")
    fun fetchSafeDeviceList(@Body params: RequestMultipleParams):Observable<ResponseWrap<List<UserSafeDeviceVo>>>

}
