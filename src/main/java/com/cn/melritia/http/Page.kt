/*
 * Paging fields serialized under the keys a, b and c, each nullable and null by default.
 */
package com.cn.melritia.http

import com.google.gson.annotations.SerializedName

data class Page(
    @SerializedName("a")
    var count:Int? = null,

    @SerializedName("b")
    var pageNum:Int? = null,

    @SerializedName("c")
    var pagelimit:Int? = null
)
