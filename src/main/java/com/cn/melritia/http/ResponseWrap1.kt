/*
 * Envelope for responses that carry a "result" status, a T from "userbaseinfo" and a V from
 * "session".
 */
package com.cn.melritia.http

import com.google.gson.annotations.SerializedName

data class ResponseWrap1<T, V>(
        @SerializedName("result")
        var responseStatus: ResponseStatus? = null,
        @SerializedName("userbaseinfo")
        var data: T?,
        @SerializedName("session")
        var data1: V?)
