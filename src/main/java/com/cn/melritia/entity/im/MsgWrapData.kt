/*
 * Pairs a socket message with an integer type and local user id.
 */
package com.cn.melritia.entity.im

import com.cn.melritia.entity.im.forsocket.MsgData

data class MsgWrapData(val message: MsgData, val type: Int, val localUserId: String)
