package com.cn.melritia.jzvd

import android.text.TextUtils

import com.danikula.videocache.ProxyCacheUtils
import com.danikula.videocache.file.FileNameGenerator

class MyFileNameGenerator : FileNameGenerator {
    override fun generate(url: String): String {
        val extension =  getFileExtension(url)
        val lastIndexOf = url.lastIndexOf('.')
        // When the last dot is past index 18, the name is also derived from the whole URL,
        // so two URLs ending the same way still map to different cache files.
        if (url.length > 18 && lastIndexOf > 18) {
            return ProxyCacheUtils.computeMD5(url) + if (TextUtils.isEmpty(extension)) "" else ".$extension"
        }
        // Otherwise the name is derived from the whole URL, with any short extension appended.
        var name = ProxyCacheUtils.computeMD5(url)
        if (!TextUtils.isEmpty(extension)) {
            name += "." + extension
        }
        return name
    }

    private fun getFileExtension(url: String) : String {
        var dotIndex = url.lastIndexOf('.');
        //没有.，不处理
        if (dotIndex != -1) {
            val lastSlashIndex = url.lastIndexOf('/')
            //.在/之后，不处理
            if (dotIndex > lastSlashIndex) {
                //.后面最多只允许拼上4个字符
                if (dotIndex + 2 + 4 > url.length) {
                    dotIndex++;
                    return url.substring(dotIndex, url.length);
                }
            }
        }
        return "";
    }

    companion object
}
