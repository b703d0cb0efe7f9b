/*
 * Paged response that reads its status from result and its items from list, or from data when the
 * payload uses that key.
 */
package com.cn.melritia.http

import com.google.gson.annotations.SerializedName

data class ResponsePage<T>(
        @SerializedName("result")
        var responseStatus: ResponseStatus? = null,

        @SerializedName(value = "list",alternate = ["data"])
        var list: List<T>? = null,

        var page: Page?=null
)
