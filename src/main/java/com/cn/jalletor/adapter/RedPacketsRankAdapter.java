package com.cn.jalletor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jalletor.R;
import com.cn.jalletor.entity.RedpacketReceiveVo;

import java.util.List;

/**
 * Who got how much of a red packet; the host loads each avatar through displayAvatar.
 */
public class RedPacketsRankAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<RedpacketReceiveVo> records;

    public RedPacketsRankAdapter(Context context, List<RedpacketReceiveVo> records) {
        this.inflater = context == null ? null : LayoutInflater.from(context);
        this.records = records;
    }

    public void setData(List<RedpacketReceiveVo> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /** Loads the avatar at url into the view; the host overrides it. */
    public void displayAvatar(ImageView imageView, String url) {
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = (inflater != null ? inflater : LayoutInflater.from(parent.getContext()))
                    .inflate(R.layout.red_packets_lv_item_rank, parent, false);
        }
        RedpacketReceiveVo record = records.get(position);
        displayAvatar((ImageView) convertView.findViewById(R.id.red_packets_item_avatar), record.avatarUrl);
        ((TextView) convertView.findViewById(R.id.red_packets_item_name)).setText(record.name);
        ((TextView) convertView.findViewById(R.id.red_packets_item_date)).setText(record.date);
        ((TextView) convertView.findViewById(R.id.red_packets_item_money)).setText(record.money);
        return convertView;
    }
}
