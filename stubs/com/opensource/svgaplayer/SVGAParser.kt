// Stand-in for SVGAPlayer (com.opensource.svgaplayer), a renderer: the parser reads the file it is given
// (a zip holding movie.spec or movie.binary, or a zlib-packed movie) and hands back an SVGAVideoEntity with
// the movie's bytes, or calls onError when it can't read it. Callbacks run on the main thread.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URL
import java.util.zip.Inflater
import java.util.zip.ZipInputStream
import kotlin.concurrent.thread

class SVGAParser(private var context: Context?) {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        val ctx = context
        if (ctx == null) {
            post { callback?.onError() }
            return
        }
        thread {
            try {
                decodeFromInputStream(ctx.assets.open(name), name, callback, true)
            } catch (e: Exception) {
                post { callback?.onError() }
            }
        }
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?): (() -> Unit)? {
        var cancelled = false
        // Nothing is cached, so every call downloads the file again, unlike SVGAPlayer, which
        // keeps it under a key made from the url.
        thread {
            try {
                val stream = url.openStream()
                if (!cancelled) decodeFromInputStream(stream, url.toString(), callback, true)
            } catch (e: Exception) {
                if (!cancelled) post { callback?.onError() }
            }
        }
        return { cancelled = true }
    }

    fun decodeFromInputStream(inputStream: InputStream, cacheKey: String, callback: ParseCompletion?, closeInputStream: Boolean = false) {
        val movie: ByteArray? = try {
            read(inputStream.readBytes())
        } catch (e: Exception) {
            null
        } finally {
            if (closeInputStream) inputStream.close()
        }
        post {
            if (movie == null) callback?.onError() else callback?.onComplete(SVGAVideoEntity(movie, cacheKey))
        }
    }

    /**
     * This only finds and returns the movie's raw bytes, whereas SVGAPlayer goes on to parse them
     * into sprites, images and frames.
     */
    private fun read(bytes: ByteArray): ByteArray? {
        if (bytes.size > 4 && bytes[0] == 'P'.code.toByte() && bytes[1] == 'K'.code.toByte()) {
            ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    if (entry.name.endsWith("movie.spec") || entry.name.endsWith("movie.binary")) return zip.readBytes()
                    entry = zip.nextEntry
                }
            }
            return null
        }
        val inflater = Inflater()
        inflater.setInput(bytes)
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        while (!inflater.finished()) {
            val count = inflater.inflate(buffer)
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) return null
            out.write(buffer, 0, count)
        }
        inflater.end()
        return out.toByteArray()
    }

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    companion object {
        private val shared = SVGAParser(null)

        @JvmStatic
        fun shareParser(): SVGAParser = shared
    }
}
