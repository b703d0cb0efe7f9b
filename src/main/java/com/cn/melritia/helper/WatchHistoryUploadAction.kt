/*
 * Sends a watched room id, together with the default uid parameters, to the watch-history service.
 * The request is bound to the given lifecycle provider, so it ends with that owner's lifecycle.
 * Success is logged at debug level, and ApiException failures are logged under the NSLogHttp tag.
 */
package com.cn.melritia.helper

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.http.Api
import com.cn.melritia.http.ApiException
import com.cn.melritia.http.ResponseStatus
import com.cn.melritia.http.RxHelper
import com.cn.melritia.http.RxObserver
import com.cn.melritia.http.defaultRequestMultipleWithUidParams
import com.cn.melritia.util.SharedPreferencesUtils
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

/**
 * 负责将用户的观看历史上报到服务端。
 * 房间号为空或未登录时直接忽略。
 */
class WatchHistoryUploadAction(private val lifecycleProvider: LifecycleProvider<*>) {

    fun submitWatchHistory(roomId: String?) {
        // Nothing is sent for a null or empty roomId, or when the stored login state is false.
        if (roomId.isNullOrEmpty() || !SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isLoggedIn) {
            return
        }
        // The "+" returns a new map with roomId added, and it would replace a "roomId" key already
        // present in the defaults.
        val params = defaultRequestMultipleWithUidParams() + ("roomId" to roomId)
        // bindToLifecycle is applied before compose, so lifecycle events of the provider dispose
        // the whole request chain.
        Api.watchHistoryService.uploadWatchHistory(params)
                .bindToLifecycle(lifecycleProvider)
                .compose(RxHelper.handleSingleResult())
                .subscribe(
                    RxObserver(
                        { _: ResponseStatus? -> NSLogUtils.dTag("上报成功：roomId=$roomId") },
                        { e: ApiException? -> NSLogUtils.eTag("NSLogHttp", e) },
                        false
                    )
                )
    }
}
