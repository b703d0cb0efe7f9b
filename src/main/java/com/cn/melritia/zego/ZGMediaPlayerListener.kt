/*
 * Receives the three player events that ZGMediaPlayerHelper forwards.
 */
package com.cn.melritia.zego

 interface ZGMediaPlayerListener {

    fun onVideoBegin()

    fun onPlayError()

    fun onPlayResume()
}
