/*
 * Holds one lazily built HttpProxyCacheServer for the whole process, set up with a 1 GiB cache
 * limit and MyFileNameGenerator to name the cached files.
 */
package com.cn.melritia.jzvd

import android.content.Context

import com.danikula.videocache.HttpProxyCacheServer

object MediaHttpProxy {
    private var server: HttpProxyCacheServer? = null

    private fun createServer(context: Context): HttpProxyCacheServer {
        return HttpProxyCacheServer.Builder(context).apply {
            //缓存文件最大1G
            maxCacheSize(1024 * 1024 * 1024.toLong())
            fileNameGenerator(MyFileNameGenerator())
        }.build()
    }

    /**
     * Only the context from the first call builds the server, and contexts passed in later calls
     * are ignored.
     */
    fun getServer(context: Context): HttpProxyCacheServer {
        if (server == null) {
            server = createServer(context)
        }
        return server!!
    }
}
