/*
 * Carries a user id, a password and the bound mobile and email for Gson, which writes them under
 * one-letter JSON keys; each field defaults to null.
 */
package com.cn.melritia.entity

import com.google.gson.annotations.SerializedName

data class UserBaseRequest(
    @SerializedName("a")
    var userId: String? = null,
    @SerializedName("b")
    var pwd: String? = null,
    @SerializedName("c")
    var bindMobile: String? = null,
    @SerializedName("d")
    var bindEmail: String? = null
)
