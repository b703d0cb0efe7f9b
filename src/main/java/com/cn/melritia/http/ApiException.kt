/*
 * An exception that carries a numeric error code and can be invoked to show its message as a
 * toast. The companion lists the codes used for network and data failures.
 */
package com.cn.melritia.http

import com.cn.bravatix.BaseApplication
import com.cn.selvenor.util.ToastUtil

/**
 * The code is also passed on as the message of the cause, so code 404 gives a cause whose message
 * is "404".
 */
open class ApiException(val code: Int, message: String) : Exception(message, Throwable(code.toString())) {

    private var showToast: Boolean = true

    /**
     * Calling e(false) stores the flag and skips the toast. A null message also skips it.
     */
    operator fun invoke(showToast: Boolean){
        this.showToast = showToast
        this.message?.let { message->
            doError(message)
        }
    }

    companion object {

        const val ERROR_NETWORK_LINK = 400

        const val ERROR_SOCKET_TIME_OUT = 402

        const val ERROR_CONNECTION = 403

        const val ERROR_UNKNOWN_HOST = 401

        const val ERROR_NULL_DATA = 405

        const val ERROR_NOT_FOUND = 404

        const val ERROR_UNKNOWN = 499
    }

    private fun doError(message: String) {
        if (showToast) {
            ToastUtil.showToast(BaseApplication.getAppContext(), message)
        }
    }
}
