/*
 * Builds the shared request parameter maps. Every map starts with device properties under
 * deviceproperties, and the variants add a page object, the session token and the user id. The
 * page variants fix the page size at 36 and differ only in whether a Page or a PageNew is built.
 * All device data live in one shared DeviceProperties object that loadDeviceProperties refills on
 * each call.
 */
package com.cn.melritia.http

import com.cn.melritia.MelritiaApplication
import com.cn.melritia.entity.RequestSession
import com.cn.melritia.entity.RequestUserInfo
import com.cn.melritia.helper.OAIDHelper
import com.cn.melritia.util.Utils

//***************************参数对象***************************
/**
 * 获取默认公用的RequestParams
 */
@JvmName("defaultRequestMultipleParams")
fun defaultRequestMultipleParams(): RequestMultipleParams {
    val params = RequestMultipleParams.obtain()
    val deviceProperties = loadDeviceProperties()
    // The same DeviceProperties instance goes into every map, so maps built earlier also see
    // values refreshed by later calls.
    params["deviceproperties"] = deviceProperties
    return params
}

@JvmName("defaultNewPageRequestMultipleParams")
fun defaultNewPageRequestMultipleParams(page: Int): RequestMultipleParams {
    val params = defaultRequestMultipleParams()
    val pageParams = defaultNewPageRequestParams(page)
    return params.plus("page" to pageParams)
}

@JvmName("defaultNewPageRequestMultipleWithUidParams")
fun defaultNewPageRequestMultipleWithUidParams(page: Int): RequestMultipleParams {
    val params = defaultNewPageRequestMultipleParams(page)
    val requestUserInfo = defaultRequestUserInfo()
    val requestSession = defaultRequestSession()
    // Adds the same two keys as defaultRequestMultipleWithUidParams in the opposite order; because
    // these are map keys, the contents match apart from the page entry.
    return params.plus("userbaseinfo" to requestUserInfo).plus("session" to requestSession)
}

@JvmName("defaultNewPageRequestParams")
fun defaultNewPageRequestParams(page: Int): PageNew {
    // Only pageNum follows the argument; for example page 2 gives pageNum 2 with pagelimit 36.
    return PageNew(pageNum = page, pagelimit = 36)
}

@JvmName("defaultPageRequestMultipleParams")
fun defaultPageRequestMultipleParams(page: Int): RequestMultipleParams {
    val params = defaultRequestMultipleParams()
    val pageParams = defaultPageRequestParams(page)
    return params.plus("page" to pageParams)
}

@JvmName("defaultPageRequestParams")
fun defaultPageRequestParams(page: Int): Page {
    return Page(pageNum = page, pagelimit = 36)
}

/**
 * 获取带用户信息的RequestParams
 */
@JvmName("defaultRequestMultipleWithUidParams")
fun defaultRequestMultipleWithUidParams(): RequestMultipleParams {
    val params = defaultRequestMultipleParams()
    return params.plus("session" to defaultRequestSession())
        .plus("userbaseinfo" to defaultRequestUserInfo())
}

/**
 * 获取默认公用的RequestSession
 */
@JvmName("defaultRequestSession")
fun defaultRequestSession(): RequestSession {
    // The token is read when this is called, so a map keeps whatever token the application held at
    // that moment.
    val sessionId = MelritiaApplication.getInstance().token
    return RequestSession(sessionId)
}

/**
 * 获取用户基础信息
 */
@JvmName("defaultRequestUserInfo")
fun defaultRequestUserInfo(): RequestUserInfo {
    val userId = MelritiaApplication.getInstance().uid
    return RequestUserInfo(userId)
}

/**
 * A single module-level instance that is changed in place and never copied, so all params maps
 * share it.
 */
private val deviceProperties = DeviceProperties()

/**
 * 初始化DeviceProperties
 */
fun loadDeviceProperties(): DeviceProperties {
    deviceProperties.imei = MelritiaApplication.getInstance().channel
    deviceProperties.oaid = OAIDHelper.oaid
    deviceProperties.umid = Utils.getUmengId()
    return deviceProperties
}
