/*
 * Connects an RxJava stream to download callbacks: each value reaching onNext goes to
 * onDownLoadSuccess, an error goes to onDownLoadFail, and completion does nothing. saveFile runs
 * on the calling thread, while its progress calls are posted to the main thread.
 */
package com.cn.melritia.http

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Observer of a file download: saveFile writes the response body to disk (reporting the percent
 * done on the main thread), and the saved file or the failure comes back through the callbacks.
 */
abstract class FileDownloadObserver<T> : DisposableObserver<T>() {

    override fun onNext(t: T) {
        onDownLoadSuccess(t)
    }

    override fun onError(e: Throwable) {
        onDownLoadFail(e)
    }

    override fun onComplete() {
    }

    abstract fun onDownLoadSuccess(t: T)

    abstract fun onDownLoadFail(throwable: Throwable)

    /** progress: percent done (0-100); total: body length in bytes, -1 when unknown. */
    abstract fun onProgress(progress: Int, total: Long)

    @Throws(IOException::class)
    fun saveFile(responseBody: ResponseBody, destFileDir: String, destFileName: String): File {
        val dir = File(destFileDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, destFileName)
        // OkHttp returns -1 when the length is unknown. A length of 0 is also treated as unknown
        // below, so progress stays at 0.
        val total = responseBody.contentLength()
        var sum = 0L
        var lastProgress = -1
        // use closes both streams even when a read or write throws. The IOException then reaches
        // the caller, and the file written so far stays on disk.
        responseBody.byteStream().use { input ->
            FileOutputStream(file).use { output ->
                val buffer = ByteArray(8192)
                while (true) {
                    val len = input.read(buffer)
                    if (len == -1) break
                    output.write(buffer, 0, len)
                    sum += len
                    // sum is a Long, so sum * 100 does not overflow for large files. With total
                    // 1000 and sum 250, this gives 25.
                    val progress = if (total > 0) (sum * 100 / total).toInt() else 0
                    // Reporting only when the value changes limits posts to at most 101 for a
                    // known length, instead of one per 8 KB read.
                    if (progress != lastProgress) {
                        lastProgress = progress
                        AndroidSchedulers.mainThread().scheduleDirect { onProgress(progress, total) }
                    }
                }
                output.flush()
            }
        }
        return file
    }
}
