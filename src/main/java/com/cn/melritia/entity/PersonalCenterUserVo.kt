/*
 * Child row of item type 1, paired with the header's type 0.
 */
package com.cn.melritia.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class PersonalCenterUserVo(
    val name: String?,
    val image: String?
   ) : MultiItemEntity {

    override fun getItemType(): Int = 1
}
