/*
 * Converts a paged response into a Pager, turning a missing page or any missing field into 0 and a
 * missing list into an empty list.
 */
package com.cn.melritia.http

import com.cn.melritia.entity.Pager

/**
 * 将ResponsePage转换为Pager
 */
fun <T> ResponsePage<T>.toPager(): Pager<T> {
    val count = page?.count ?: 0
    val pageNum = page?.pageNum ?: 0
    val pagelimit = page?.pagelimit ?: 0
    val list = this.list ?: emptyList()
    return Pager(count, pageNum, pagelimit, list)
}
