/*
 * Process-wide singleton that holds the currently playing video info and an integer room source.
 * The video info has plain nullable accessors. The source can be set through a filtered setter
 * that locks at 0 or through an unfiltered setter that always writes.
 */
package com.cn.melritia.controller

import com.cn.selvenor.util.NSLogUtils
import com.cn.melritia.zego.ZGVideoInfo

/**
 * @描述: 直播间状态机
 *
 */
object RoomStateMachine {

    private var currentVideoInfo: ZGVideoInfo? = null

    /**
     * 设置正在播放的视频资源信息
     * @param videoInfo ZGVideoInfo
     */
    fun setVideoInfo(videoInfo: ZGVideoInfo?) {
        this.currentVideoInfo = videoInfo
    }

    /**
     * 作用：获取正在播放的视频资源信息
     * @return ZGVideoInfo :包含视频资源内容信息
     */
    fun getVideoInfo(): ZGVideoInfo? {
        return currentVideoInfo
    }

    /**
     * 作用：设置来源（当前来源为0时，只接受来源3）
     * @param source Int
     */
    fun setSourceFiltered(source:Int){
        // With the current source at 0, setting 5 is only logged and the source stays 0, while
        // setting 3 replaces it. From any nonzero source, every value is accepted, including 0.
        if (RoomStateMachine.source==0&&source!=3){
            NSLogUtils.i("RoomStateMachine--目前是忽略来源--过滤不修改--来源：$source")
        }else{
            this.source = source
            NSLogUtils.i("RoomStateMachine---设置来源（过滤）：",this.source )
        }
    }
    /**
     * Apart from the filtered setter with 3, this is the only way to leave source 0, because it
     * bypasses the lock.
     */
    fun setSourceUnfiltered(source:Int){
        this.source = source
        NSLogUtils.i("RoomStateMachine---设置来源（不过滤）：",this.source )
    }

    /**
     * 作用：获取来源
     * @return Int
     */
    fun getSource():Int{
        return source
    }

    /** 来源
     * **/
    private var source = 14
}
