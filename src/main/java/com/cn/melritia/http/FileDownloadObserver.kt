package com.cn.melritia.http

import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Observer of a file download: saveFile writes the body and reports the percentage written
 * through onProgress; the saved file reaches onDownLoadSuccess, an error onDownLoadFail.
 */
abstract class FileDownloadObserver<T> : DisposableObserver<T>() {

    abstract fun onDownLoadSuccess(t: T)

    abstract fun onDownLoadFail(throwable: Throwable)

    abstract fun onProgress(progress: Int, total: Long)

    override fun onNext(t: T) {
        onDownLoadSuccess(t)
    }

    override fun onError(e: Throwable) {
        onDownLoadFail(e)
    }

    override fun onComplete() {
    }

    /** Writes the body to destFileDir/destFileName and returns that file. */
    @Throws(IOException::class)
    fun saveFile(responseBody: ResponseBody, destFileDir: String, destFileName: String): File {
        val dir = File(destFileDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, destFileName)
        val total = responseBody.contentLength()
        responseBody.byteStream().use { input ->
            FileOutputStream(file).use { output ->
                val buffer = ByteArray(2048)
                var written = 0L
                while (true) {
                    val len = input.read(buffer)
                    if (len == -1) break
                    output.write(buffer, 0, len)
                    written += len
                    if (total > 0) {
                        onProgress((written * 100 / total).toInt(), total)
                    }
                }
                output.flush()
            }
        }
        return file
    }
}
