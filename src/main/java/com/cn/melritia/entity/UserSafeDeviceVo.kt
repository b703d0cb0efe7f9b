/*
 * Holds one device entry with id, name, authTime and currentDevice; every field is nullable.
 */
package com.cn.melritia.entity

data class UserSafeDeviceVo(
    val authTime: Long?,
    val deviceName: String?,
    val id: Int?,
    val currentDevice: Int?
)
