/*
 * Pushes a Pager's items into a BaseQuickAdapter: page 1 or lower replaces the list, later pages
 * append, and isEnd chooses between ending and completing load-more.
 */
@file:JvmName("PagerKt")

package com.cn.melritia.entity

import com.ajguan.library.EasyRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter

fun <T> Pager<T>.bindAdapter(adapter: BaseQuickAdapter<T, *>) {
    if (pageNum <= 1) {
        adapter.setNewData(list.toMutableList())
    } else {
        adapter.addData(list.toMutableList())
    }
    if (isEnd) {
        adapter.loadMoreEnd()
    } else {
        adapter.loadMoreComplete()
    }
}

/**
 * Also calls refreshComplete on the layout for a first page only; later pages leave the layout
 * untouched.
 */
fun <T> Pager<T>.bindAdapter(adapter: BaseQuickAdapter<T, *>,easyRefreshLayout:EasyRefreshLayout) {
    if (pageNum <= 1) {
        easyRefreshLayout.refreshComplete()
        adapter.setNewData(list.toMutableList())
    } else {
        adapter.addData(list.toMutableList())
    }
    if (isEnd) {
        adapter.loadMoreEnd()
    } else {
        adapter.loadMoreComplete()
    }
}
