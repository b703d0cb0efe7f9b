/*
 * Status block that Gson fills from the JSON keys "a", "b" and "page".
 */
package com.cn.melritia.http

import com.google.gson.annotations.SerializedName

data class ResponseStatus(@SerializedName("a")
public var code: Int = 0,
                           @SerializedName("b")
                           public var message: String? = null,
                           public var page: Page? = null) {

    /**
     * Only a code of 0 counts as success.
     */
    val isSuccess: Boolean
        get() = code == 0
}
