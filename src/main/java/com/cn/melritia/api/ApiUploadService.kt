/*
 * Declares multipart upload endpoints that return RxJava Observables: one app log file, one image,
 * and lists of image parts sent to three batch endpoints that answer with SubmitImageVo or
 * ImagesVo lists. Every call carries the same logEnable header.
 */
package com.cn.melritia.api

import com.cn.melritia.entity.ImagesVo
import com.cn.melritia.entity.SubmitImageVo
import com.cn.melritia.http.ResponseSingle
import com.cn.melritia.http.ResponseWrap

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * 文件上传api
 */
interface ApiUploadService {

    /**
     * fn is appended as a query parameter next to the type query already in the path.
     */
    @Headers("logEnable:skip")
    @Multipart
    @POST("/C73/0/?type=applog")
    fun uploadAppLog(@Query("fn")fn:String, @Part file: MultipartBody.Part): Observable<ResponseSingle>

    @Headers("logEnable:skip")
    @POST("/F1/0/")
    @Multipart
    fun uploadImage(@Part file: MultipartBody.Part):Observable<ResponseSingle>

    @Headers("logEnable:skip")
    @POST("/F3/0/")
    @Multipart
    fun submitImagesF3(@Part files: List<MultipartBody.Part>):Observable<ResponseWrap<List<SubmitImageVo>>>

    @Headers("logEnable:skip")
    @POST("/F2/0/")
    @Multipart
    fun submitImagesF2(@Part files: List<MultipartBody.Part>):Observable<ResponseWrap<List<SubmitImageVo>>>

    @Headers("logEnable:skip")
    @POST("/F4/0/")
    @Multipart
    fun uploadImages(@Part files: List<MultipartBody.Part>):Observable<ResponseWrap<List<ImagesVo>>>
}
