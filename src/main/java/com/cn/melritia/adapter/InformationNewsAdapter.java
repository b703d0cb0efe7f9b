/*
 * Binds inbox conversation rows from MsgData: message text with smiley conversion, the time, the
 * sender name and avatar, unread badges, and marker views chosen by msgId. All binding runs inside
 * one try block. An exception at any step is printed, and the rest of that row's views keep
 * whatever a previous item set.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2SmileUtils;

import java.util.List;

public class InformationNewsAdapter extends RecyclerViewAdapter<MsgData> {
    private Drawable manDrawable, womanDrawable;

    public InformationNewsAdapter(Context context, int layoutId, List<MsgData> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(RecyclerViewHolder holder, MsgData item) {
        try {
            // The content is converted with the application instance, so this step does not depend
            // on the adapter's own context.
            holder.setText(
                    R.id.inbox_lv_item_msg,
                    Reflect2SmileUtils.getSmiledText(
                            MelritiaApplication.getInstance(),
                            item.getContent()));
            holder.setText(R.id.inbox_lv_item_time,item.getTimestamp());

            // Falls back to the user id when the nickname is null or empty, since
            // TextUtils.isEmpty treats both the same.
            if (TextUtils.isEmpty(item.getUser()
                    .getNickname())) {
                holder.setText(R.id.inbox_lv_item_nickname, item.getUser()
                        .getUserId());
            } else {
                holder.setText(R.id.inbox_lv_item_nickname, item.getUser()
                        .getNickname());
            }

            ImageLoaderUtilsKt.setImageOfficialAvatarIconUrl((ImageView) holder.getView(R.id.inbox_lv_item_avatar),
                    item.getUser().getAvatar());

            //是否直播
            boolean isImLive = "007".equals(item.msgId)
                    || "008".equals(item.msgId);
            // Rows whose msgId is 007 or 008 show unread state in inbox_lv_item_count2, and all
            // other rows in inbox_lv_item_count. With no unread messages both are hidden.
            if (item.getUnReadCount() > 0) {
                holder.getView(R.id.inbox_lv_item_count).setVisibility(isImLive ? View.GONE : View.VISIBLE);
                holder.getView(R.id.inbox_lv_item_count2).setVisibility(isImLive ? View.VISIBLE : View.GONE);
            } else {
                holder.getView(R.id.inbox_lv_item_count).setVisibility(View.GONE);
                holder.getView(R.id.inbox_lv_item_count2).setVisibility(View.GONE);
            }

            // The count text is written even when the badge is hidden; count2 is only toggled and
            // never receives text here.
            holder.setText(R.id.inbox_lv_item_count, String.valueOf(item.getUnReadCount()));
            //官方公告
            holder.getView(R.id.inbox_lv_item_official).setVisibility(isImLive ? View.VISIBLE : View.GONE);
            // Only msgId 009 shows the newBag view; every other row hides it.
            holder.getView(R.id.inbox_lv_item_newBag).setVisibility("009".equals(item.msgId) ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
