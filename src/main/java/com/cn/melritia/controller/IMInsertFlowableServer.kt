/*
 * Describes a service that inserts incoming socket messages, with a release hook and an inserting
 * flag that callers can read and set.
 */
package com.cn.melritia.controller

import com.cn.melritia.entity.im.forsocket.MsgData

interface IMInsertFlowableServer {
    fun insertMessage(message: MsgData)
    fun release()
    fun isInserting(): Boolean
    fun setInserting(isInserting: Boolean)
}
