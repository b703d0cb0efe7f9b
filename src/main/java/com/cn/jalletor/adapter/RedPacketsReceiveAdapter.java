/*
 * Binds each received red packet record to a row of the given layout by setting its name, date and
 * amount text. The base quick adapter handles inflation, recycling and the data list.
 */
package com.cn.jalletor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.jalletor.entity.RedpacketReceiveVo;
import com.cn.melritia.R;

import java.util.List;

/**
 * Rows of the received red packets history: who sent it, when, and how much was received.
 */
public class RedPacketsReceiveAdapter extends BaseQuickAdapter<RedpacketReceiveVo, BaseViewHolder> {

    public RedPacketsReceiveAdapter(int layoutResId, List<RedpacketReceiveVo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedpacketReceiveVo item) {
        // The layout passed to the constructor must contain these three ids.
        helper.setText(R.id.red_packets_item_name, item.name);
        helper.setText(R.id.red_packets_item_date, item.date);
        helper.setText(R.id.red_packets_item_money, item.money);
    }
}
