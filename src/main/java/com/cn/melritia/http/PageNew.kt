/*
 * Paging request with a page number and page size, written by Gson under the pageNum and pagelimit
 * keys.
 */
package com.cn.melritia.http

import com.google.gson.annotations.SerializedName

data class PageNew(
        @SerializedName("pageNum")
        var pageNum: Int? = null,

        @SerializedName("pagelimit")
        var pagelimit: Int? = null
)
