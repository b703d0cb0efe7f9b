/*
 * Subscribes to the streams built by RxHelper and hands each item to doNext. Any failure becomes
 * an ApiException that is logged, passed to doError and optionally shown as a toast. The
 * disposable saved in onSubscribe is disposed once the stream completes or errors.
 */
package com.cn.melritia.http

import com.cn.selvenor.util.ToastUtil
import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.network.NetworkImpl
import com.cn.bravatix.util.HandlerUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

class RxObserver<T>(
        private var doNext: ((T) -> Unit)? = null
) : Observer<T> {
    private var mDisposable: Disposable? = null
    private var showToast: Boolean = true
    /**
     * Stays null when only the primary constructor is used, so errors are then only logged and
     * toasted.
     */
    private var doError: ((ApiException) -> Unit)? = null

    constructor(doNext: ((T) -> Unit)?, doError: ((ApiException) -> Unit)?) : this(doNext) {
        this.doError = doError
    }

    constructor(doNext: ((T) -> Unit)?, doError: ((ApiException) -> Unit)?, showToast: Boolean) : this(doNext) {
        this.showToast = showToast
        this.doError = doError
    }


    private fun doNetWorkFailed(apiException: ApiException) {
        NSLogUtils.eTag("NSLogHttp", "${"Http error --> "}${apiException.code} || ${apiException.message}")

        // doError runs before the toast inside the posted Runnable; showToast false suppresses
        // only the toast, not the callback.
        HandlerUtil.postOnMainThread(Runnable {
            doError?.invoke(apiException)
            if (showToast)
                ToastUtil.showToast(MelritiaApplication.getInstance(), apiException.message)
        })
    }

    override fun onComplete() {
        mDisposable?.apply {
            if (!isDisposed) {
                mDisposable!!.dispose()
            }
        }
    }

    override fun onSubscribe(disposable: Disposable) {
        mDisposable = disposable
    }

    override fun onNext(t: T) {
        this.doNext?.invoke(t)
    }

    override fun onError(e: Throwable) {
        when {
            // Checked first, so while the device is offline every error, including an ApiException
            // from the server, is reported as ERROR_NETWORK_LINK.
            !NetworkImpl.isNetworkAvailable(MelritiaApplication.getInstance()) -> {
                doNetWorkFailed(ApiException(ApiException.ERROR_NETWORK_LINK, "网络不给力，请检查网络哦~"))
            }
            e is UnknownHostException -> {
                doNetWorkFailed(ApiException(ApiException.ERROR_UNKNOWN_HOST, "未知主机，请检查网络哦~"))
            }
            e is HttpException -> {
                // A 404 gets its own code; any other HTTP status keeps its numeric code and the
                // exception's message.
                if (e.code() == 404) {
                    doNetWorkFailed(ApiException(ApiException.ERROR_NOT_FOUND, "404 Not Found，请检查网络哦~"))
                } else {
                    doNetWorkFailed(ApiException(e.code(), e.message()))
                }
            }
            e is SocketTimeoutException -> {
                doNetWorkFailed(ApiException(ApiException.ERROR_SOCKET_TIME_OUT, "请求超时，请稍后再试..."))
            }
            e is ConnectException -> {
                doNetWorkFailed(ApiException(ApiException.ERROR_CONNECTION, "网络连接异常,请检查网络哦~"))
            }
            // Must stay ahead of the ApiException branch, since an ApiNullException is also an
            // ApiException; a new instance is reported in place of e.
            e is ApiNullException -> doNetWorkFailed(ApiNullException())
            e is ApiException -> doNetWorkFailed(e)
            else -> {
                (e as java.lang.Throwable).printStackTrace()
                doNetWorkFailed(ApiException(ApiException.ERROR_UNKNOWN, "网络未知异常,请检测服务端接口返回~"))
            }
        }
        mDisposable?.apply {
            if (!isDisposed) {
                mDisposable!!.dispose()
            }
        }
    }

}
