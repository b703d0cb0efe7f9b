/*
 * Uploads each file found directly in the log directory as its own multipart request, and logs
 * success or failure by file name.
 */
package com.cn.melritia.util

import com.cn.melritia.http.Api
import com.cn.melritia.http.RxHelper
import com.cn.melritia.http.RxObserver
import com.cn.melritia.http.toMultipartBody
import com.cn.selvenor.util.LogCatHelper
import com.cn.selvenor.util.NSLogUtils
import java.io.File

/**
 * Sends the app's log files (the directory LogCatHelper writes) to the backend, one C73 upload
 * per file; the settings screen offers it while logging is on.
 */
object UploadLogHelper {

    @JvmStatic
    fun uploadLog() {
        // A missing log directory, or one that cannot be listed, ends the call quietly;
        // subdirectories are skipped, not searched.
        val dir = LogCatHelper.getInstance().logDir ?: return
        val files = File(dir).listFiles() ?: return
        for (file in files) {
            if (!file.isFile) continue
            // Each upload is subscribed separately, so one failure does not stop the rest.
            Api.uploadService.uploadAppLog(file.name, file.toMultipartBody())
                .compose(RxHelper.handleSingleResult())
                .subscribe(RxObserver({ NSLogUtils.i("上传日志成功", file.name) },
                    { NSLogUtils.e("上传日志失败", file.name, it.message) }))
        }
    }
}
