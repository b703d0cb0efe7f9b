/*
 * Three POST calls share a RequestMultipleParams body labelled gzip: one sends a visit record, one
 * clears the history, and one fetches a page of UserRoomVisitRecordVo. No request is sent until
 * the returned Observable is subscribed.
 */
package com.cn.melritia.api

import com.cn.melritia.entity.UserRoomVisitRecordVo
import com.cn.melritia.http.RequestMultipleParams
import com.cn.melritia.http.ResponseNewPage
import com.cn.melritia.http.ResponseSingle

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 观看历史
 */
interface ApiWatchHistoryService {

    @POST("/U270/1/")
    @Headers("Content-Encoding:gzip")
    fun uploadWatchHistory(@Body params: RequestMultipleParams):Observable<ResponseSingle>

    @POST("/U277/1/")
    @Headers("Content-Encoding:gzip")
    fun clearHistory(@Body params: RequestMultipleParams):Observable<ResponseSingle>

    /**
     * 获取观看记录
     */
    @POST("/U271/1/")
    @Headers("Content-Encoding:gzip")
    fun getHistoryPage(@Body params: RequestMultipleParams):Observable<ResponseNewPage<UserRoomVisitRecordVo>>
}
