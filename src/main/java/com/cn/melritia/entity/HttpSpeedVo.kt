/*
 * Immutable data holder pairing a URL string with a Long speed.
 */
package com.cn.melritia.entity

data class HttpSpeedVo(
        val url: String,
        val speed: Long
)
