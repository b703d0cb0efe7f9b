/*
 * Holds a share icon and share text, both nullable.
 */
package com.cn.melritia.entity

data class LiveHomeShareVo(
    var icon:String?,
    var content:String?,//分享内容
)
