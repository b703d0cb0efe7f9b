/*
 * Decodes an SVGA animation from a local file through the shared SVGAParser, using an MD5 of the
 * file path as the cache key. Any exception thrown while starting the decode reaches the
 * callback's onError on the main thread.
 */
package com.cn.melritia.util

import android.os.Handler
import android.os.Looper

import com.cn.selvenor.util.NSLogUtils
import com.opensource.svgaplayer.SVGAParser

import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset
import java.security.MessageDigest

object SVGAParserExt {
    private const val tag = "SVGAParserExt"
    fun parse(file: File, callback: SVGAParser.ParseCompletion){
        try {
            // The hashed text is the absolute path plus a separator plus the name, so /a/b.svga
            // becomes /a/b.svga/b.svga.
            val dlPath = file.absolutePath + File.separator + file.name
            val cacheKey = md5(dlPath)
            SVGAParser.shareParser().decodeFromInputStream(FileInputStream(file), cacheKey, callback,
                true)
        }catch (e:Exception){
            invokeErrorCallback(e,callback)
        }
    }

    private fun md5(content: String): String {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(content.toByteArray(Charset.forName("UTF-8")))
        val messageDigest = digest.digest()
        // Each digest byte becomes two lowercase hex digits, giving a 32-character key.
        return messageDigest.joinToString("") { "%02x".format(it) }
    }

    private fun invokeErrorCallback(error: Exception, completion: SVGAParser.ParseCompletion?) {
        error.printStackTrace()
        NSLogUtils.eTag("NSLogEffects", tag, "================ parser error ================", error)
        // Posting to the main looper makes onError run on the main thread whatever thread parse
        // was called on.
        Handler(Looper.getMainLooper()).post {
            completion?.onError()
        }
    }
}
