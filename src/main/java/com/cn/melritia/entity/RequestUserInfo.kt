/*
 * Request body that Gson writes with the user id under "a".
 */
package com.cn.melritia.entity

import com.google.gson.annotations.SerializedName

data class RequestUserInfo(
    @SerializedName(value = "a") private val userId:String
)
