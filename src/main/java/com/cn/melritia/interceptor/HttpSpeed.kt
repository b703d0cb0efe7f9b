/*
 * Three no-argument callbacks marking the start, progress and finish of an HTTP transfer.
 */
package com.cn.melritia.interceptor

interface HttpSpeed {
    fun onStart()
    fun onProgress()
    fun onFinish()
}
