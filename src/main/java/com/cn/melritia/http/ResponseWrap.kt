/*
 * Generic envelope that pairs a "result" status with a payload of type T.
 */
package com.cn.melritia.http

import com.google.gson.annotations.SerializedName

data class ResponseWrap<T>(@SerializedName("result")
                                                     public var responseStatus: ResponseStatus? = null,
                                                     @SerializedName(value = "list", alternate = arrayOf("imgs", "userbaseinfo", "safeDeviceList"))
                                                     public var data: T?)
