/*
 * Builds the grow-tree page URL from the app's web domain, with userId appended raw after "?".
 */
package com.cn.melritia.helper

import com.cn.melritia.MelritiaApplication

/**
 * URL 构造工具类。
 */
object UrlHelper {

    fun buildGrowTreeUrl(userId: String): String =
        "${MelritiaApplication.getInstance().webDomain}/activity/grow_tree/index.html?$userId"
}
