/*
 * Builds the full web addresses of the user and privacy agreement pages. Each address joins the
 * configured www domain, a fixed article path, and query parameters taken from the app's package
 * name, channel and string resources. The result is logged before it is returned, and the bare
 * paths can also be read on their own.
 */
package com.cn.melritia.util

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.RequestDomainConfig

object AgreePromptUtil {

    private var userAgreementPath: String = "/gw/article/goArticleDetails.htm?type=appUserAgr&id=370"

    private var privacyAgreementPath: String = "/gw/article/goArticleDetails.htm?type=appPrivacyAgr&id=371"


    fun getPrivacyAgreementPath(): String {
        return privacyAgreementPath
    }

    /**
     * 隐私协议地址
     */
    fun buildPrivacyAgreementUrl(): String {
        val url = buildAgreementUrl(privacyAgreementPath)
        NSLogUtils.e("隐私协议", url)
        return url
    }

    /**
     * 用户协议地址
     */
    fun buildUserAgreementUrl(): String {
        val url = buildAgreementUrl(userAgreementPath)
        NSLogUtils.e("用户协议", url)
        return url
    }

    private fun buildAgreementUrl(path: String): String {
        val packageName = MelritiaApplication.getInstance().packageName
        val channel = Utils.getChannel(MelritiaApplication.getInstance())
        val appName = MelritiaApplication.getInstance().getString(R.string.app_name)
        val copyright = MelritiaApplication.getInstance().getString(R.string.about_bottom_copyright)
        return (RequestDomainConfig.getInstance().wwwUrl + path
                + "&companyName=%s&appName=%s&packageName=%s&channel=%s")
                .format(copyright, appName, packageName, channel)
    }

    fun getUserAgreementPath(): String {
        return userAgreementPath
    }
}
