/*
 * Holds one page of a server list, with Gson mapping the JSON names; isEnd tells whether this page
 * is the last.
 */
package com.cn.melritia.entity

import com.google.gson.annotations.SerializedName

data class Pager<T>(
    @SerializedName("count") var count: Int,
    @SerializedName("pageNum") var pageNum: Int,
    @SerializedName("pageLimit") var pagelimit: Int,
    @SerializedName(value = "list", alternate = ["data"]) var list: List<T>
) {
    /**
     * Ceiling division: count 25 with limit 10 leaves remainder 5, so 3 pages; count 20 gives 2. A
     * pagelimit of 0 throws ArithmeticException.
     */
    private val maxPager: Int
        get() {
            val result = count % pagelimit <= 0
            var num = if (result) count / pagelimit else count / pagelimit + 1
            return num
        }

    /**
     * With count 0, maxPager is 0, so every page counts as the end.
     */
    val isEnd: Boolean
        get() = pageNum >= maxPager
}
