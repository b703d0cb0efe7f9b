/*
 * Renders a two-level medal list with item type 0 for group titles and type 1 for individual
 * medals, each with its own layout. Type 0 items are cast to PersonalCenterUserTitleVo and type 1
 * items to PersonalCenterUserVo, so an item whose type and class do not match would fail the cast.
 * A title row shows its icon resource at the start of the text and marks an empty group with a
 * suffix. Its indicator is selected when the group is expanded and is visible only when the group
 * has sub-items.
 */
package com.cn.melritia.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cn.melritia.R
import com.cn.melritia.entity.PersonalCenterUserTitleVo
import com.cn.melritia.entity.PersonalCenterUserVo
import com.cn.melritia.util.setImageDefaultLoadIconUrl

class PersonalCenterUserInfoAdapter(data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(
    data
) {

    init {
        addItemType(0, R.layout.item_title_personal_center_user_medal)
        addItemType(1, R.layout.item_personal_center_user_medal)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item.itemType == 0) {
            val entity = item as PersonalCenterUserTitleVo
            val title = helper.getView<TextView>(R.id.medal_title)
            // For titles, image is a drawable resource id; for medal rows the same-named field is
            // passed to the URL image loader instead.
            val iconId = ContextCompat.getDrawable(mContext, entity.image)
            title.setCompoundDrawablesWithIntrinsicBounds(iconId, null, null, null)
            val needSubList = entity.subItems
            // A group named "A" with a null or empty subItems list shows "A" plus the fixed
            // suffix, while a non-empty group shows just "A".
            val titleName = if (needSubList.isNullOrEmpty()) entity.name + " 未获得勋章" else entity.name
            title.text = titleName
            val icon = helper.getView<View>(com.jj.shows.R.id.imageView)
            icon.isSelected = entity.isExpanded
            helper.setVisible(com.jj.shows.R.id.imageView, !needSubList.isNullOrEmpty())
        } else if (item.itemType == 1) {
            val entity = item as PersonalCenterUserVo
            val imageView = helper.getView<ImageView>(com.jj.shows.R.id.imageView)
            imageView.setImageDefaultLoadIconUrl(entity.image)
            helper.setText(com.jj.shows.R.id.textView, entity.name)
        }
    }
}
