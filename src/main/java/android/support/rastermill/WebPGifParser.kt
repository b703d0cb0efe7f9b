/*
 * Decodes animated WebP or GIF data into FrameSequenceDrawable objects from a URL, an asset or any
 * InputStream, and caches the raw bytes under cacheDir, keyed by the MD5 hex of the source URL.
 * decodeFromURL checks that cache first. On a miss, FileDownloader buffers the whole response and
 * passes it to decodeFromInputStream. That method unzips "PK\3\4" archives into a key directory,
 * or writes the plain bytes to a key file, and then decodes. Every result reaches the caller
 * through ParseCompletion, posted to the main looper, while the work runs on the shared companion
 * pool. A Context must be supplied by the constructor or init before any decode call, or the calls
 * only log and return.
 */
package android.support.rastermill

import android.content.Context
import android.net.http.HttpResponseCache
import android.os.Handler
import android.os.Looper

import com.cn.selvenor.util.NSLogUtils

import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipInputStream

/**
 * 解析 WebP / Gif 文件（或包含它们的 zip 包），并以 url 的 MD5 为 key 缓存至 cacheDir
 */
class WebPGifParser(context: Context?) {

    /**
     * Process-wide state lives here: the worker pool, the thread counter and the shared parser.
     * Every instance uses the same pool.
     */
    companion object {

        private const val TAG = "WebPGifParser"

        /**
         * 配置线程池
         */
        internal var threadPoolExecutor: ExecutorService = Executors.newCachedThreadPool(ThreadFactory { r ->
            val count = threadNum.getAndIncrement()
            // threadNum is read only when the pool creates a thread, which happens after the
            // companion has finished initializing, so declaring it further down is fine.
            Thread(r, "WebPGifParser-Thread-$count")
        })

        /**
         * 对外方法
         * 设置外部线程池
         */
        fun setThreadPoolExecutor(executor: ThreadPoolExecutor) {
            // Only tasks submitted after this call go to the new executor. Work already queued
            // stays on the previous pool.
            threadPoolExecutor = executor
        }

        /**
         * 对外方法
         * @return shareParser
         */
        fun shareParser(): WebPGifParser {
            // The shared instance is built with a null context, so its decode methods log and
            // return until init is called on it.
            return mShareParser
        }

        /**
         * 内部成员
         * 线程编号计数
         */
        internal val threadNum = AtomicInteger(0)

        /**
         * 内部成员
         * 共享 Parser
         */
        private var mShareParser = WebPGifParser(null)
    }

    /**
     * 应用 Context, 用于获取缓存目录和 assets
     */
    private var mContext:Context? = context?.applicationContext

    /**
     * Volatile so that values written by setFrameSize on one thread are seen by the others.
     */
    @Volatile
    private var mFrameWidth:Int = 0
    @Volatile
    private var mFrameHeight:Int = 0

    /**
     * 可被外部修改的 FileDownloader
     */
    open class FileDownloader {
        /**
         * In the shown code this only stops the warning that is logged when no HttpResponseCache
         * is installed.
         */
        var noCache = false
        /**
         * Runs the download on the pool and returns at once with a cancel lambda. Cancelling sets
         * the captured flag, the read loop stops at its next check, and afterwards neither
         * complete nor failure is called.
         */
        open fun resume(url: URL, complete: (InputStream) -> Unit, failure: (Exception) -> Unit): () -> Unit {
            var canceled = false
            val cancelBlock: () -> Unit = { canceled = true }
            threadPoolExecutor.execute {
                try {
                    NSLogUtils.i(TAG,"================ WebP or Gif file download start ================")

                    if(HttpResponseCache.getInstalled() == null && !noCache) {
                        NSLogUtils.w(TAG,"WebPGifParser can not handle cache before install HttpResponseCache. ")
                        NSLogUtils.w(TAG,"在配置 HttpResponseCache 前 WebPGifParser 无法缓存.")
                    }

                    // A connection that is not HTTP, such as one from a file: URL, ends the task
                    // without calling complete or failure.
                    val urlConnection: HttpURLConnection = url.openConnection() as? HttpURLConnection ?: return@execute
                    // 20 * 1000 ms = 20 s, and it limits only the connect phase.
                    urlConnection.connectTimeout = 20 * 1000
                    urlConnection.requestMethod = "GET"
                    urlConnection.connect()
                    val input:InputStream = urlConnection.inputStream
                    // The whole body is buffered in memory first, so complete gets a stream that
                    // no longer depends on the connection.
                    input.use { ins ->
                        val data = ByteArrayOutputStream().use {
                            val buf = ByteArray(4096)
                            var numOfRead = 0

                            while (true) {
                                if (canceled) {
                                    NSLogUtils.i(TAG,"================ WebP or Gif file download canceled ================")
                                    break
                                }
                                numOfRead = ins.read(buf, 0, buf.size)
                                if (numOfRead == -1) {
                                    break
                                }
                                it.write(buf, 0, numOfRead)
                            }
                            return@use it.toByteArray()
                        }
                        // A cancel seen during or right after the loop drops the partly read data
                        // silently.
                        if (canceled) {
                            NSLogUtils.i(TAG,"================ WebP or Gif file download canceled ================")
                        } else {
                            // Closing a ByteArrayInputStream has no effect, so
                            // decodeFromInputStream can still read this stream later on its own
                            // pool thread.
                            ByteArrayInputStream(data).use {
                                NSLogUtils.i(TAG,"================ WebP or Gif file download complete ================")
                                complete.invoke(it)
                            }
                        }
                    }
                } catch (e: Exception) {
                    NSLogUtils.e(TAG,"================ WebP or Gif file download fail ================")
                    NSLogUtils.e(TAG,"error: ${e.message}")
                    e.printStackTrace()
                    failure.invoke(e)
                }
            }
            return cancelBlock
        }
    }

    /**
     * 用于外部修改的下载器
     */
    var fileDownloader= WebPGifParser.FileDownloader()

    /**
     * Both methods are invoked on the main thread, through invokeCompleteCallback and
     * invokeErrorCallback.
     */
    interface ParseCompletion {
        fun onComplete(drawable: FrameSequenceDrawable)
        fun onError()
    }

    /**
     * 以 url 的 MD5 作为缓存 key
     */
    private fun buildCacheKey(url: URL): String {
        return buildCacheKey(url.toString())
    }

    /**
     * MD5 gives 16 bytes and so 32 lowercase hex characters. "%02x" formats a Byte as unsigned, so
     * -1 becomes "ff" and 10 becomes "0a".
     */
    private fun buildCacheKey(urlStr: String): String {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(urlStr.toByteArray(Charset.forName("UTF-8")))
        val messageDigest = digest.digest()
        // Create Hex String
        var hexString = ""
        for (aMessageDigest in messageDigest) {
            val h = String.format("%02x", aMessageDigest)
            hexString += h
        }
        return hexString
    }

    /**
     * One path serves both cache forms: a directory of extracted zip entries, or a single file
     * holding the raw bytes.
     */
    private fun buildCacheDir(cacheKey:String):File {
        val path  = "${mContext?.cacheDir?.absolutePath}/$cacheKey/"
        return File(path)
    }

    /**
     * 判断是否缓存
     */
    private fun isCached(cacheKey: String):Boolean {
        // Returns true for either a file or a directory at the key path.
        return buildCacheDir(cacheKey = cacheKey).exists()
    }

    /**
     * 解析并 InputStream (在缓存中存在)
     */
    private fun decodeFromCacheKey(cacheKey: String, completion: (ParseCompletion)?) {

        NSLogUtils.i(TAG,"================ decode from cache ================")

        NSLogUtils.i(TAG,"decodeFromCacheKey called with cacheKey : $cacheKey")
        // The completion is never called on this path.
        if(mContext == null) {
            NSLogUtils.e(TAG,"在配置 WebPGifParser context 前, 无法解析 WebP or Gif 文件。")
            return
        }

        try {
            // The same path may be a directory produced by unzip; then the first extracted file
            // in it is decoded.
            val path  = "${mContext?.cacheDir?.absolutePath}/$cacheKey/"
            // File.listFiles has no fixed order, so "first" means whichever regular file it lists
            // first. If the directory holds no files, f itself is opened, and the exception that
            // follows goes to the error callback.
            val file = File(path).let { f -> if (f.isDirectory) f.listFiles()?.firstOrNull { it.isFile } ?: f else f }
            invokeCompleteCallback(FrameSequenceDrawable(file.inputStream()), completion)
        }catch (e:Exception) {
            invokeErrorCallback(e, completion)
        }
    }

    /**
     * 解析 InputStream (在缓存中不存在)
     */
    fun decodeFromInputStream(inputStream: InputStream, cacheKey: String, callback: (ParseCompletion)?, closeInputStream:Boolean = false) {

        // Returns without calling the callback and without closing the stream.
        if(mContext == null) {
            NSLogUtils.e(TAG,"在配置 WebPGifParser context 前, 无法解析 WebP or Gif 文件。")
            return
        }

        NSLogUtils.i(TAG,"================ decode from input stream ================")

        // The stream is read later on a pool thread, so the caller must keep it open unless
        // closeInputStream hands over closing.
        threadPoolExecutor.execute {
            try {
                val bytes = readAsBytes(inputStream) ?: run {
                    NSLogUtils.e(TAG,"readAsBytes(inputStream) cause exception")
                    return@execute
                }

                // Matches the 4-byte zip local-header signature. Because of the size > 4 test, an
                // input of exactly 4 bytes is treated as plain image data.
                if ((bytes.size > 4) &&
                        bytes[0] == 'P'.toByte() &&
                        bytes[1] == 'K'.toByte() &&
                        bytes[2] == 3.toByte() &&
                        bytes[3] == 4.toByte()) { // zip files start with "PK";
                    NSLogUtils.i(TAG,"decode from zip file")
                    // unzip creates the directory before extracting, so the directory can exist
                    // while files are still being written. isUnzipping sends such readers into the
                    // lock, where they wait. The recheck inside the lock lets only one thread
                    // unzip a given key.
                    if(!buildCacheDir(cacheKey).exists() || isUnzipping) {
                        synchronized(fileLock) {
                            if(!buildCacheDir(cacheKey).exists()) {
                                isUnzipping = true
                                NSLogUtils.i(TAG,"no cached, prepare to unzip")

                                ByteArrayInputStream(bytes).use {
                                    unzip(it, cacheKey)
                                    isUnzipping = false
                                    NSLogUtils.i(TAG,"unzip success")
                                }
                            }
                        }
                    }
                    // Decodes the extracted file on this pool thread, and the result is posted to
                    // the main thread.
                    decodeFromCacheKey(cacheKey, callback)
                } else {
                    NSLogUtils.i(TAG,"decode from input stream, inflate start")

                    // 不存在缓存，进行缓存
                    val cacheDir = buildCacheDir(cacheKey)
                    // Stores the bytes so a later decodeFromURL finds them through isCached. An
                    // existing entry is never overwritten.
                    if(!cacheDir.exists()) {
                        NSLogUtils.i(TAG,"cache file", cacheKey)
                        FileOutputStream(cacheDir).use {
                            it.write(bytes)
                        }
                        NSLogUtils.i(TAG,"cache file succeed", cacheKey)
                    }

                    // Decodes from the bytes in memory rather than reading the cache file back.
                    val sequence = FrameSequence.decodeByteArray(bytes)
                    invokeCompleteCallback(FrameSequenceDrawable(sequence), callback)
                }
            } catch (e: Exception) {
                invokeErrorCallback(e, callback)
            } finally {
                // decodeFromAssets passes true because it opened the stream itself. decodeFromURL
                // keeps the default false.
                if(closeInputStream) {
                    inputStream.close()
                }
            }
        }
    }

    /**
     * Extracts entries flat into the key directory. A failure logs, deletes the target and
     * rethrows, so decodeFromInputStream reports it through the error callback.
     */
    private fun unzip(inputStream: InputStream, pathStr: String) {
        NSLogUtils.i(TAG,"================ unzip prepare ================")
        val targetPath = buildCacheDir(pathStr)
        targetPath.mkdirs()
        try {
            BufferedInputStream(inputStream).use {
                ZipInputStream(it).use { zipInputStream ->
                    while (true) {
                        val zipEntry = zipInputStream.nextEntry ?: break
                        if (zipEntry.name.contains("../")) { // 防止路径穿越
                            continue
                        }
                        // Directory entries end in "/", so this check skips them as well as any
                        // file inside a folder.
                        if (zipEntry.name.contains("/")) { // 跳过子目录中的文件
                            continue
                        }
                        FileOutputStream(File(targetPath, zipEntry.name)).use {
                            val buf = ByteArray(2048)
                            var actual = 0
                            while (true) {
                                actual = zipInputStream.read(buf)
                                // read returns -1 at the end of the current entry, which ends the
                                // copy.
                                if (actual <= 0) break
                                it.write(buf, 0, actual)
                            }
                        }
                        // Logged once for each extracted entry, not once for the archive.
                        NSLogUtils.i(TAG,"================ unzip complete ================")
                        zipInputStream.closeEntry()
                    }
                }
            }
        } catch (e:Exception) {
            NSLogUtils.e(TAG,"================ unzip error ================")
            NSLogUtils.e(TAG,"error", e)
            targetPath.delete()
            throw e
        }
    }

    /**
     * 从 assets 解析
     */
    fun decodeFromAssets(name: String, callback: (ParseCompletion)?) {

        // Returns without calling the callback.
        if(mContext == null) {
            NSLogUtils.e(TAG,"在配置 WebPGifParser context 前, 无法解析 WebP or Gif 文件。")
            return
        }

        // This outer catch covers only submitting the task, such as a rejected execution. Failures
        // inside the task are caught on the pool thread.
        try {
            NSLogUtils.i(TAG,"================ decode from assets ================")
            // Assets are opened on a pool thread, so exceptions from open are caught there and
            // reported through the callback.
            threadPoolExecutor.execute {
                try {
                    this.mContext?.assets?.run {
                        val inputStream = this.open(name)
                        if (inputStream != null) {
                            decodeFromInputStream(inputStream, buildCacheKey("file:///assets/$name"), callback, true)
                        }
                    }
                } catch (e: Exception) {
                    invokeErrorCallback(e, callback)
                }
            }
        } catch (e:Exception) {
            invokeErrorCallback(e, callback)
        }
    }

    /**
     * A null completion means the drawable is built but nobody is notified.
     */
    private fun invokeCompleteCallback(drawable:FrameSequenceDrawable, completion: (ParseCompletion)?) {
        Handler(Looper.getMainLooper()).post {
            NSLogUtils.i(TAG,"================ parser complete ================")
            completion?.onComplete(drawable)
        }
    }

    /**
     * Logs on the calling thread, then posts onError to the main thread, so callers see errors on
     * the same thread as successes.
     */
    private fun invokeErrorCallback(e: Exception, completion: (ParseCompletion)?) {

        e.printStackTrace()

        NSLogUtils.e(TAG,"================ parser error ================")
        NSLogUtils.e(TAG,"error", e)

        Handler(Looper.getMainLooper()).post {
            completion?.onError()
        }
    }

    /**
     * 从 URL 解析, 未缓存时先下载, 返回取消下载的方法
     */
    fun decodeFromURL(url: URL, callback: (ParseCompletion)?): (() -> Unit)? {

        if(mContext == null) {
            NSLogUtils.e(TAG,"在配置 WebPGifParser context 前, 无法解析 WebP or Gif 文件。")
            return null
        }

        NSLogUtils.i(TAG,"================ decode from url ================")
        var cancelFuncation: (() -> Unit)? = null

        // The cache check runs on the caller's thread. On a hit nothing is downloaded, so no
        // cancel function is returned.
        if(isCached(buildCacheKey(url))) {
            NSLogUtils.i(TAG,"this url cached")
            threadPoolExecutor.execute {
                decodeFromCacheKey(buildCacheKey(url), callback)
            }
        } else {
            NSLogUtils.i(TAG,"no cached, prepare to download")
            // complete runs on a downloader pool thread, and decodeFromInputStream then submits a
            // second task to do the decoding.
            cancelFuncation = fileDownloader.resume(url, {
                decodeFromInputStream(it, buildCacheKey(url), callback)
            }, {
                invokeErrorCallback(it, callback)
            })
        }
        // Null when the data was cached. On a download it cancels only the transfer, not a decode
        // that has already started.
        return cancelFuncation
    }

    /**
     * 工具方法, 将 InputStream 转换为 byte[]
     */
    private fun readAsBytes(inputStream: InputStream): ByteArray? {
        // Reads 2048-byte chunks until read returns 0 or -1. It always returns an array, and read
        // errors propagate to the caller's catch.
        ByteArrayOutputStream().use { outPut ->
            val buff  = ByteArray(1024*2)
            var hasRead = 0
            while (true) {
                hasRead = inputStream.read(buff,0, buff.size)
                if (hasRead > 0) {
                    outPut.write(buff,0, hasRead)
                } else {
                    break
                }
            }
            return outPut.toByteArray()
        }
    }

    /**
     * WebPGifParser.init(context)
     */
    fun init(context: Context) {
        // Stores the application context rather than the one passed in, so a short-lived Context
        // given here is not kept.
        this.mContext = context.applicationContext
    }

    fun setFrameSize(frameWidth:Int, frameHeight:Int) {
        this.mFrameWidth = frameWidth
        this.mFrameHeight = frameHeight
    }
}

/**
 * 是否正在解压, 所有 WebPGifParser 共享
 */
@Volatile
private var isUnzipping = false

/**
 * 解压时使用的锁
 */
private val fileLock = 1
