/*
 * Retries a request once after any exception, and for reportable failures on hosts other than the
 * excluded ones tells a single listener whether the failing host is the default API host.
 * RetryAndChangeObservable turns that listener into an Rx stream, which OkHttpFactory throttles to
 * decide when to switch on HttpDNS.
 */
package com.cn.melritia.interceptor

import com.cn.melritia.RequestDomainConfig
import com.cn.melritia.util.Utils
import io.reactivex.Observable
import io.reactivex.Observer
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 错误拦截器，用于切换iP或者切换域名
 */
class RetryAndChangeIpInterceptor : Interceptor {

  private var listener: RetryAndChangeListener? = null

   interface RetryAndChangeListener {
    fun onChange(isDefaultHost: Boolean)
  }

  fun setListener(retryAndChangeListener: RetryAndChangeListener) {
    listener = retryAndChangeListener
  }

  /**
   * 错误拦截器，当网络请求失败时通知监听器，并重试一次请求
   */
  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    // checkAndChangeIp returns null on every path, so both reportable and other exceptions fall
    // through to one more proceed; an exception from that second attempt propagates to the caller.
    return try {
      chain.proceed(request)
    } catch (e: Exception) {
      if (Utils.isReportableException(e)) {
        checkAndChangeIp(chain)
      } else null
    } ?: chain.proceed(request)

  }

   private fun checkAndChangeIp(chain: Interceptor.Chain): Response? {
    val url = chain.request().url()
    val zService = url.scheme() + "://" + url.host()
    if (RequestDomainConfig.getInstance().zserviceUrl == zService) {
      return null
    }
    if (url.toString().contains("U9998")) {
      return null
    }
    if (url.toString().contains("C66")) {
      return null
    }

    if (RequestDomainConfig.getInstance().domainJsonUrl == url.toString()) {
      return null
    }
    // Called on the thread running the request.
    listener?.onChange(RequestDomainConfig.getInstance().apiUrl == zService)

    return null

  }

  class RetryAndChangeObservable(private val retryAndChangeIpInterceptor: RetryAndChangeIpInterceptor) : Observable<Boolean>() {
    override fun subscribeActual(observable: Observer<in Boolean>) {
      // Each subscription replaces the interceptor's single listener, so only the latest
      // subscriber receives values.
      retryAndChangeIpInterceptor.setListener(object : RetryAndChangeListener {
        override fun onChange(isDefaultHost: Boolean) {
          observable.onNext(isDefaultHost)
        }

      })
    }

  }
}
