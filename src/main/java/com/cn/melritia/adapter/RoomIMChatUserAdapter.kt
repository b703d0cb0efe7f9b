/*
 * Binds one private-chat conversation row: nickname, last message with emoticon markup rendered,
 * avatar, an unread badge and a level badge. The level source depends on userType: 1 uses
 * anchorLevel, 2 uses a fixed official-user key, and any other value uses userLevel. A marker is
 * shown when the row's userId equals the anchor id given to the constructor.
 */
package com.cn.melritia.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.melritia.R
import com.cn.melritia.entity.SingleChatUserInfo
import com.cn.melritia.util.Reflect2LevelAnchorUtils
import com.cn.melritia.util.Reflect2LevelUserUtils
import com.cn.melritia.util.Reflect2SmileUtils
import com.cn.melritia.util.Reflect2UserTypeUtils
import com.cn.melritia.util.setImageDefaultUserIconUrl

class RoomIMChatUserAdapter(resId: Int, data: List<SingleChatUserInfo>, private val currentAnchorId: String) :
    BaseQuickAdapter<SingleChatUserInfo, BaseViewHolder>(
        resId,
        data
    ) {

    override fun convert(helper: BaseViewHolder, item: SingleChatUserInfo) {
        helper.setText(R.id.inbox_lv_item_nickname, item.nickname)
        // A null last message is passed on as an empty string.
        helper.setText(R.id.inbox_lv_item_msg, Reflect2SmileUtils.getSmiledText(mContext, item.lastChatMsg ?: ""))

        val headImg = helper.getView<ImageView>(R.id.inbox_lv_item_avatar)
        headImg.setImageDefaultUserIconUrl(item.avatar)

        // The count text is always set, but the badge shows only when the count is positive. For
        // example, 0 is hidden and 3 shows "3".
        helper.setText(R.id.inbox_lv_item_count, item.unReadCount.toString())
        helper.setVisible(R.id.inbox_lv_item_count, item.unReadCount > 0)

        when (item.userType) {
            1 -> {
                // With a null anchorLevel, no level text is set in this branch.
                item.anchorLevel?.also {
                    helper.setText(
                        R.id.inbox_lv_item_level, Reflect2LevelAnchorUtils.getSmiledText(
                            mContext,
                            it
                        )
                    )
                }
            }

            2 -> {
                helper.setText(R.id.inbox_lv_item_level, Reflect2UserTypeUtils.getSmiledText(mContext, "isOfficialUser"))
            }

            else -> {
                // Used for every userType other than 1 and 2; a null userLevel sets no level text.
                item.userLevel?.also {
                    helper.setText(R.id.inbox_lv_item_level, Reflect2LevelUserUtils.getSmiledText(mContext, it))
                }
            }
        }
        // The ids are compared by string equality against the value fixed when the adapter was
        // created.
        helper.setVisible(R.id.inbox_lv_item_currentAnchor, item.userId == currentAnchorId)
    }
}
