/*
 * Turns a raw response into typed results, reading it from the first element of the argument array
 * with toString(). Each parser first reads the envelope as Result. A status of 0 means success;
 * any other status shows Result.decr as a toast and gives null or an empty pager. The pager
 * parsers use parseData for this check, then read the same text again as a JSONObject to get the
 * page object under key1 and its item list under key2.
 */
package com.cn.melritia.manager.http

import com.cn.bravatix.BaseApplication
import com.cn.selvenor.util.ToastUtil
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.JsonParseInterface
import com.cn.melritia.entity.JsonUtil
import com.cn.melritia.entity.LikesPager
import com.cn.melritia.entity.Page
import com.cn.melritia.entity.Pager
import com.cn.melritia.entity.Result

import org.json.JSONObject

fun <T> parseData(obj: Array<out Any?>, clazz: Class<T>): T? {
    if (obj.isEmpty()) {
        return null
    }
    val responseInfo = obj[0].toString()
    val result = JsonUtil.parseJSonObject(Result::class.java, responseInfo) as Result
    if (result.status == 0) {
        return when (clazz) {
            // Passing Any::class.java only checks the status and returns a placeholder object,
            // which the pager parsers use as a success flag.
            Any::class.java -> {
                Any() as T
            }
            else -> {
                JsonUtil.parseJSonObject(clazz as Class<out JsonParseInterface>, responseInfo) as? T
            }
        }
    } else {
        ToastUtil.showToast(BaseApplication.getAppContext(), result.decr)
    }
    return null
}

/**
 * Unlike the other parsers, this returns the envelope whatever its status and shows no toast.
 */
fun parseResult(obj: Array<out Any?>): Result? {
    if (obj.isEmpty()) {
        return null
    }
    val responseInfo = obj[0].toString()
    return JsonUtil.parseJSonObject(Result::class.java, responseInfo) as Result
}

fun parseJsonObject(obj : Array<out Any?>) : JSONObject? {
    if (obj.isEmpty()) {
        return null
    }
    val responseInfo = obj[0].toString()
    val result = JsonUtil.parseJSonObject(Result::class.java, responseInfo) as Result
    return if (result.status == 0) {
        JSONObject(responseInfo)
    } else {
        ToastUtil.showToast(BaseApplication.getAppContext(), result.decr)
        null
    }
}

fun <T> parsePager(obj: Array<out Any?>, clazz: Class<T>,
                   key1: String, key2: String): Pager<T> {
    val any = parseData(obj, Any::class.java)
    if (any == null) {
        return emptyPager<T>()
    } else {
        val gsonString = obj[0].toString()
        val jsonObject = JSONObject(gsonString)
        // getString throws if key1 is absent, whereas parseLikesPager uses optString here.
        val page = jsonObject.getString(key1)
        val tmpPage = JsonUtil.parseJSonObject(Page::class.java, page)
        return if (tmpPage == null) {
            emptyPager<T>()
        } else {
            val list = JsonUtil.parseJSonList(clazz as Class<out JsonParseInterface>, page, key2) as? List<T>
            if (list == null) {
                emptyPager<T>()
            } else {
                Pager<T>(tmpPage.count.toInt(), tmpPage.pageNum.toInt(),
                    tmpPage.pagelimit.toInt(), list)
            }
        }
    }
}

fun parseLikesPager(obj : Array<out Any?>, key1 : String, key2 : String) : LikesPager {
    val any = parseData(obj, Any::class.java)
    return if (any == null) {
        LikesPager(emptyPager<Anchorinfo>(), 0, 0, -1)
    } else {
        val gsonString = obj[0].toString()
        val jsonObject = JSONObject(gsonString)
        // Missing counters default to 0, and zanState defaults to -2, which differs from the -1
        // used when parsing fails.
        val viewNum = jsonObject.optLong("viewNum")
        val commentSize = jsonObject.optInt("commentSize")
        val zanState = jsonObject.optInt("zanState", -2)
        val page = jsonObject.optString(key1)
        val tmpPage = JsonUtil.parseJSonObject(Page::class.java, page)
        if (tmpPage == null) {
            LikesPager(emptyPager<Anchorinfo>(), viewNum, commentSize, zanState)
        } else {
            val list = JsonUtil.parseJSonList(Anchorinfo::class.java, page, key2) as? List<Anchorinfo>
            if (list == null) {
                // A missing list drops the parsed counters, whereas a missing page object keeps
                // them.
                LikesPager(emptyPager<Anchorinfo>(), 0, 0, -1)
            } else {
                LikesPager(
                    Pager<Anchorinfo>(tmpPage.count.toInt(), tmpPage.pageNum.toInt(),
                    tmpPage.pagelimit.toInt(), list), viewNum, commentSize, zanState)
            }
        }
    }
}

/**
 * Uses the same argument order as the filled pagers: count 0, page 0, limit 1 and no items.
 */
private fun <T> emptyPager() : Pager<T> = Pager<T>(0, 0, 1,
    emptyList<T>())
