/*
 * Expandable header row in a multi-type list, item type 0 at level 0, whose children are
 * PersonalCenterUserVo rows of type 1.
 */
package com.cn.melritia.entity

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

class PersonalCenterUserTitleVo : AbstractExpandableItem<PersonalCenterUserVo>, MultiItemEntity {
    val name: String
    val image: Int

    constructor(
        name: String,
        image: Int
           ) : super() {
        this.name = name
        this.image = image
    }

    override fun getItemType(): Int = 0

    override fun getLevel(): Int = 0
}
