/*
 * Holds a stream id and its video width and height, fixed when built with defaults of empty and
 * zero, plus a pk message id that can be set later.
 */
package com.cn.melritia.zego

/**
 * @Description 即构视频信息
 *
 */
class ZGVideoInfo(
    private val streamId: String = "",
    private val width: Int = 0,
    private val height: Int = 0
) {

    /**
     * pk的消息id
     */
    private var pkMsgId: String = ""

    /**
     * 获取播放的流id
     */
    fun getStreamId(): String {
        return streamId
    }

    /**
     * 获取视频的宽度
     */
    fun getWidth(): Int {
        return width
    }

    /**
     * 获取视频的高度
     */
    fun getHeight(): Int {
        return height
    }

    /**
     * 设置pk消息id
     */
    fun setPkMsgId(msgId: String) {
        this.pkMsgId = msgId
    }

    /**
     * 获取pk消息id
     */
    fun getPkMsgId(): String {
        return pkMsgId
    }

    override fun toString(): String {
        return "ZGVideoInfo(streamId='$streamId', width=$width, height=$height, pkMsgId='$pkMsgId')"
    }


}
