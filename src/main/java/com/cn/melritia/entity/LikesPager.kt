/*
 * Mutable holder of an optional Anchorinfo pager with nullable viewNum, commentSize and zanState.
 */
package com.cn.melritia.entity

data class LikesPager(var pager: Pager<Anchorinfo>?,
                      var viewNum: Long?,
                      var commentSize: Int?,
                      var zanState: Int?
)
