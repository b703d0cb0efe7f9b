/*
 * Binds each sent red packet record to a row of the given layout by setting its name, date and
 * amount. The base quick adapter does inflation, recycling and list handling.
 */
package com.cn.jalletor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.jalletor.entity.RedpacketSendVo;
import com.cn.melritia.R;

import java.util.List;

/**
 * Rows of the sent red packets history: the packet, when it was sent, and its amount.
 */
public class RedPacketsSendAdapter extends BaseQuickAdapter<RedpacketSendVo, BaseViewHolder> {

    public RedPacketsSendAdapter(int layoutResId, List<RedpacketSendVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedpacketSendVo item) {
        // Uses the same view ids as the received list, so both can share one row layout.
        helper.setText(R.id.red_packets_item_name, item.name);
        helper.setText(R.id.red_packets_item_date, item.date);
        helper.setText(R.id.red_packets_item_money, item.money);
    }
}
