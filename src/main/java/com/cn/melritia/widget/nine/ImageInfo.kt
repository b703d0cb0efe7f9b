/*
 * Holds one grid image's thumbnail and full-size URLs plus view size and position; the two-URL
 * constructor sets all geometry to zero.
 */
package com.cn.melritia.widget.nine

data class ImageInfo (
    val thumbnailUrl: String?,
    val bigImageUrl: String?,
    val imageViewHeight: Int,
    val imageViewWidth: Int,
    val imageViewX: Int,
    val imageViewY: Int) {

    constructor(thumbnailUrl: String, bigImageUrl: String) : this(thumbnailUrl, bigImageUrl,0,0,0,0) {

    }


}
