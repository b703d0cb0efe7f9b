/*
 * Fetches the user's cumulative recharge amount with a session POST and caches it in local user
 * info under the key totalRechargeMoney. Every request is tagged with TAG, so cancelRequests drops
 * any request still in flight. getTotalRechargeMoney cancels first, so only the newest call can
 * write the cached value. Network errors are ignored, and the old cached value stays as it was.
 */
package com.cn.melritia.controller

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.manager.MelriTiaManager
import com.cn.melritia.util.LocalUserInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

/**
 * @描述: 活动控制
 */
object GameActController {

    /**
     * TAG is both the OkHttp cancellation tag and the request tag passed to postSessionRequest, so
     * the two must stay the same string.
     */
    private var TAG: String = "GameActController"

    /**
     * 作用: 取消请求
     */
    fun cancelRequests(){
        OkHttpUtils.getInstance().cancelTag(TAG)
    }

    fun getTotalRechargeMoney(){
        // Cancelling first stops an older, slower response from overwriting the value written by a
        // newer request.
        cancelRequests()
        MelriTiaManager.getInstance().postSessionRequest(
            MelritiaApplication.getInstance(),
            TAG, object : StringCallback() {
                // Failures are dropped silently and nothing is written, so readers keep seeing the
                // last stored amount.
                override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                }
                override fun onResponse(response: String?, id: Int) {
                    try {
                        // A malformed body throws JSONException, which is caught below, so nothing
                        // is stored.
                        val json = JSONObject(response)
                        // A missing totalAmount gives 0, so a body of {} overwrites any cached
                        // amount with 0.
                        val totalRechargeMoney = json.optLong("totalAmount",0)
                        NSLogUtils.i("NSLogUser","用户累计充值金额",totalRechargeMoney)
                        LocalUserInfo.getInstance(MelritiaApplication.getInstance()).putLong("totalRechargeMoney", totalRechargeMoney)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        NSLogUtils.eThrow(e)
                    }

                }
            })
    }


}
