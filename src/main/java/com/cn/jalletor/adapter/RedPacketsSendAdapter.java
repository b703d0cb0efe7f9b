package com.cn.jalletor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.jalletor.R;
import com.cn.jalletor.entity.RedpacketSendVo;

import java.util.List;

/**
 * The red packets the user sent: name, time, amount and how many were grabbed.
 */
public class RedPacketsSendAdapter extends BaseQuickAdapter<RedpacketSendVo, BaseViewHolder> {

    public RedPacketsSendAdapter(int layoutResId, List<RedpacketSendVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedpacketSendVo item) {
        helper.setText(R.id.red_packets_item_name, item.name);
        helper.setText(R.id.red_packets_item_date, item.date);
        helper.setText(R.id.red_packets_item_money, item.money);
        helper.setText(R.id.red_packets_item_count, item.countText);
    }
}
