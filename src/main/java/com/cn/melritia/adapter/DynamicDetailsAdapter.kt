/*
 * Binds comment rows for a post's detail list: each CommentVo sets the avatar, its indent, the
 * nickname, an anchor tag, the content and the time. Replies get a transparent marker and a
 * formatted reply prefix before the emoji-rendered text. The anchor tag compares each comment's
 * userId with the id passed to setAnchorId.
 */
package com.cn.melritia.adapter

import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.melritia.R
import com.cn.melritia.entity.CommentVo
import com.cn.melritia.util.Reflect2SmileUtils
import com.cn.melritia.util.SpannableUtils
import com.cn.melritia.util.YDatetime
import com.cn.melritia.util.setImageDefaultUserIconUrl
import com.cn.bravatix.util.YUnitUtil

class DynamicDetailsAdapter(i: Int, data: List<CommentVo>) : BaseQuickAdapter<CommentVo, BaseViewHolder>(i, data) {
    /**
     * The pixel margins are converted from dp once, on first access during a bind, and reused for
     * every row.
     */
    private val level1Margin by lazy { YUnitUtil.dipToPx(mContext, 20f) }
    private val level2Margin by lazy { YUnitUtil.dipToPx(mContext, 68f) }
    /**
     * Stays null until setAnchorId is called.
     */
    private var anchorId: String? = null

    /**
     * 设置主播id
     *
     * @param anchorId
     */
    fun setAnchorId(anchorId: String) {
        this.anchorId = anchorId
    }


    override fun convert(helper: BaseViewHolder, item: CommentVo) {

        val avatar = helper.getView<ImageView>(R.id.item_dynamic_detail_avatar)
        avatar.setImageDefaultUserIconUrl(item.avatar)

        (avatar.layoutParams as ConstraintLayout.LayoutParams).leftMargin = if (item.isLevelTwo == true) level2Margin else level1Margin

        helper.setText(R.id.item_dynamic_detail_nickname, item.nickname)
        helper.setGone(R.id.item_dynamic_detail_anchor, item.userId == anchorId)

        val content = helper.getView<TextView>(R.id.item_dynamic_detail_content)
        if (item.toNickname.isNullOrEmpty()) {
            content.text = Reflect2SmileUtils.getSmiledText(mContext, (item.content.trim()))
        } else {
            // The text is cleared first because the view is recycled, and append would otherwise
            // add to the previous row's text.
            content.text = ""
            content.append(SpannableUtils.makeTextTransparent("i"))
            // The reply resource is formatted with toNickname, and the trimmed, emoji-rendered
            // content is appended after it.
            val str = String.format(mContext.getString(R.string.dynamic_comment_reply2item), item.toNickname)
            content.append(str)
            content.append(Reflect2SmileUtils.getSmiledText(mContext, item.content.trim()))
        }

        helper.setText(R.id.item_dynamic_detail_time, YDatetime.formatSmartDateTime(item.commentTime))

        helper.addOnClickListener(R.id.item_dynamic_detail_avatar)
        helper.addOnClickListener(R.id.item_dynamic_detail_more)
    }
}
