/*
 * Request body that Gson writes with the session id under "b".
 */
package com.cn.melritia.entity

import com.google.gson.annotations.SerializedName

data class RequestSession(
    @SerializedName(value = "b") private val sessionId:String
)
