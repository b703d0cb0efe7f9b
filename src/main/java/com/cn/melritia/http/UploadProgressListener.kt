/*
 * Callback receiving progress as a done count against a total.
 */
package com.cn.melritia.http

interface UploadProgressListener {
    fun onProgress(done: Long, total: Long)
}
