/*
 * Paged response with its status under the result key and its page read straight into a Pager.
 */
package com.cn.melritia.http

import com.cn.melritia.entity.Pager
import com.google.gson.annotations.SerializedName

data class ResponseNewPage<T>(
        @SerializedName("result")
        var responseStatus: ResponseStatus? = null,

        var page: Pager<T>?=null
)
