/*
 * Binds one chat message per row. isSend picks which of the send and receive layouts is visible,
 * and the matching avatar and text are filled in. Sent messages use the application's cached icon;
 * received ones use the sender's avatar or a default drawable. Both avatar ids are registered for
 * child clicks on every row.
 */
package com.cn.melritia.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.entity.im.forsocket.MsgData
import com.cn.melritia.util.Reflect2SmileUtils
import com.cn.melritia.util.setImageDefaultUserIconUrl

class IMMessageSingleAdapter(layoutResId: Int, data: List<MsgData>) :
        BaseQuickAdapter<MsgData, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: MsgData) {
        // setVisible switches between VISIBLE and INVISIBLE, so exactly one of the two layouts
        // shows in each row.
        helper.setVisible(R.id.singleChat_send_item_layout, item.isSend)
        helper.setVisible(R.id.singleChat_receive_item_layout, !item.isSend)
        //消息发送
        val sendAvatar = helper.getView<ImageView>(R.id.singleChat_send_item_avatar)
        //消息接受
        val receiveAvatar = helper.getView<ImageView>(R.id.singleChat_receive_item_avatar)
        //点击事件
        helper.addOnClickListener(R.id.singleChat_send_item_avatar)
        helper.addOnClickListener(R.id.singleChat_receive_item_avatar)

        if (item.isSend) {  //是自己
            // When the application icon is null, the send avatar is not set during this bind.
            MelritiaApplication.getInstance().icon?.let {
                sendAvatar.setImageDefaultUserIconUrl(it)
            }
            item.content?.let {
                helper.setText(R.id.singleChat_send_item_msg, Reflect2SmileUtils.getSmiledText(mContext, it))
            }

        } else { //是别人的
            //头像
            if (item.user?.avatar.isNullOrEmpty()) {
                receiveAvatar.setImageResource(R.drawable.icon_user_default)
            } else {
                item.user?.avatar?.let {
                    receiveAvatar.setImageDefaultUserIconUrl(it)
                }
            }
            //消息内容
            item.content?.let {
                helper.setText(R.id.singleChat_receive_item_msg, Reflect2SmileUtils.getSmiledText(mContext, it))
            }

        }
    }
}
