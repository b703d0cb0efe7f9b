package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.entity.MoreInfo;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;

/**
 * Grid adapter for the menu. Only the type 11 entry can show the point badge.
 */
class DialogMoreFunction$1 extends YCommonAdapter<MoreInfo> {
    DialogMoreFunction outer;

    @Override
    public void convert(YViewHolder holder, MoreInfo info) {
        holder.setText(R.id.act2live_classifyAct_gv_item_title, info.name);
        holder.setImageResource(R.id.act2live_classifyAct_gv_item_image, info.resImage);
        holder.getView(R.id.act2live_classifyAct_gv_item_point).setVisibility((info.type == 11) ? View.VISIBLE : View.GONE);
        // For type 11 the badge stays visible until lastCheckInTime falls on today, matching the
        // toast check in onItemClick.
        if (info.type == 11) {
            if (!YDatetime.isToday(outer.lastCheckInTime)) {
                holder.getView(R.id.act2live_classifyAct_gv_item_point).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.act2live_classifyAct_gv_item_point).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.act2live_classifyAct_gv_item_point).setVisibility(View.GONE);
        }
}

    protected DialogMoreFunction$1() {
        super(null,null, 0);
    }
}
