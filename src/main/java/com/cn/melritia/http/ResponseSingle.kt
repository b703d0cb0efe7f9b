/*
 * Response carrying only the status, which Gson reads from the result key.
 */
package com.cn.melritia.http

import com.google.gson.annotations.SerializedName

data class ResponseSingle(
        @SerializedName("result")
        var responseStatus: ResponseStatus? = null
)
