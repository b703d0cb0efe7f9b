package com.cn.melritia.dialog;

import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.entity.WeekStarDetailVo;

/**
 * Row binding for the ranking: gift name, received count and remark, all in opaque white.
 */
class DialogWeekStarDetail$1 extends RecyclerViewAdapter<WeekStarDetailVo> {

    @Override
    public void convert(RecyclerViewHolder holder, WeekStarDetailVo weekStarDetailVo) {
        holder.setText(R.id.item_week_star_gift_name, weekStarDetailVo.getGiftName());
        // The count is turned into text with String.valueOf before binding.
        holder.setText(R.id.item_week_star_gift_num, String.valueOf(weekStarDetailVo.getReceiveNum()));
        holder.setText(R.id.item_week_star_rank, weekStarDetailVo.getRemark());
        holder.setTextColor(R.id.item_week_star_gift_name,0xFFFFFFFF);
        holder.setTextColor(R.id.item_week_star_gift_num,0xFFFFFFFF);
        holder.setTextColor(R.id.item_week_star_rank,0xFFFFFFFF);
    }

    protected DialogWeekStarDetail$1() {
        super(null, 0, null);
    }
}
