/*
 * Wraps an OkHttp request body so that each write made while it is sent reports the bytes written
 * so far and the total length to an optional listener on the main thread. writeTo wraps the given
 * sink in a counting forwarding sink and buffers it. It then lets the inner body write into that
 * buffer and flushes, so the last buffered bytes also pass through the counter. Length and content
 * type come straight from the inner body.
 */
package com.cn.melritia.http

import com.cn.bravatix.util.HandlerUtil
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import java.io.IOException

class ProgressRequestBody(private val requestBody: RequestBody,val uploadProgressListener: UploadProgressListener?=null)
    :RequestBody(){

    private var bufferedSink:BufferedSink?=null
    private fun sink(sink: BufferedSink):ForwardingSink{

        return object : ForwardingSink(sink) {
            var totalBytesCount:Long=0
            var writtenBytesCount:Long=0
            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                //记录当前上传的数据
                writtenBytesCount += byteCount
                // The total is fetched once, on the first write, and reused after that; a body
                // reporting -1 for an unknown length passes -1 to the listener.
                if(totalBytesCount==0L){
                    totalBytesCount=contentLength()
                }

                // The posted lambda reads the counters when it runs, not when it is posted, so the
                // listener may see a larger count than this single write produced.
                HandlerUtil.postOnMainThread(Runnable {
                    uploadProgressListener?.onProgress(writtenBytesCount,totalBytesCount)
                })

            }


        }
    }

    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        // The buffered sink is built on each call's sink, so a retried writeTo writes to the sink
        // it is given, and the byte counts start again for each attempt.
        bufferedSink=Okio.buffer(this.sink(sink))

        requestBody.writeTo(bufferedSink!!)

        bufferedSink!!.flush()
    }
}
