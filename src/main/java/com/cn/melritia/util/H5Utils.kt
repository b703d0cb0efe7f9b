/*
 * Builds and reads the data exchanged with H5 pages. obtainParameter packs the user id, token,
 * channel and service domain from the application singleton, together with caller-given values,
 * into one JSON string. encodeUrlQuery re-encodes the query values of a URL, and parseAnchorInfo
 * turns a JSON string into an Anchorinfo. The functions share no state, and each catches its own
 * parsing errors instead of throwing them.
 */
package com.cn.melritia.util

import android.net.Uri
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.entity.Anchorinfo
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

object H5Utils {
    /**
     * 组装参数
     */
    fun obtainParameter(channelUrl: String?, inAnchorInfo: String?): String {
        val application = MelritiaApplication.getInstance()

        val userId = application.uid
        val token = application.token
        val channelId = application.channel
        // This value is sent under key "f" as a fixed 1 and is not read from anywhere.
        val versionCode = 1

        val jObject = JSONObject()
        try {
            jObject.put("a", userId)
            jObject.put("b", token)
            // A null channel URL or null anchor info is stored as an empty string, so keys "c" and
            // "d" are written even for null input.
            jObject.put("c", channelUrl ?: "")
            jObject.put("d", inAnchorInfo ?: "")
            jObject.put("e", channelId)
            jObject.put("f", versionCode)
            jObject.put("g", application.serviceDomain)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val parameter = jObject.toString()
        // The log gets a copy parsed back from the string with "a" (user id) and "b" (token)
        // removed, while the returned string keeps both.
        NSLogUtils.i("H5--obtainParameter", JSONObject(parameter).apply { remove("a"); remove("b") })
        return parameter
    }

    /**
     * 转码url
     */
    fun encodeUrlQuery(inUrl: String): String {
        var url = inUrl
        try {
            val uri = Uri.parse(url)
            // The encoded query is split on "&" and then on "=". A piece without exactly one "=",
            // such as "flag" or "x=1=2", is left unchanged.
            val params = uri.encodedQuery
            NSLogUtils.i("url转码--params：$params")
            if (!params.isNullOrEmpty()) {
                val paramsArray = params.split("&")
                paramsArray.map { param ->
                    param.split("=").let { paramArray ->
                        if (paramArray.isNotEmpty() && paramArray.size == 2) {
                            val paramName = paramArray[0]
                            val paramValue = paramArray[1]
                            val regex = "(?<=[?&])$paramName=[^&]*"
                            // Every "name=value" right after a "?" or "&" anywhere in the URL is
                            // rewritten, so "id" leaves "userid" alone. For example "a=b c" becomes
                            // "a=b+c", because URLEncoder encodes a space as "+".
                            url = url.replace(Regex(regex), "$paramName=" + URLEncoder.encode(paramValue, "UTF-8"))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        NSLogUtils.i("url转码--url：$url")
        return url
    }

    /**
     * 解析主播信息string
     */
    fun parseAnchorInfo(inAnchorInfo: String): Anchorinfo? {
        var anchorinfo: Anchorinfo? = null
        try {
            val jsonObject = JSONObject(inAnchorInfo)
            anchorinfo = Anchorinfo().apply {
                // optString gives "" for a missing key, so a JSON object without these fields
                // still yields an Anchorinfo. Only input that is not a JSON object returns null,
                // and the raw input is logged in both cases.
                roomId = jsonObject.optString("roomId")
                userId = jsonObject.optString("userId")
                nickName = jsonObject.optString("nickName")
                icon = jsonObject.optString("icon")
                userLevel = jsonObject.optString("userLevel")
                anchorLevel = jsonObject.optString("anchorLevel")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        NSLogUtils.i("H5--analysisParameter", inAnchorInfo)
        return anchorinfo
    }
}
