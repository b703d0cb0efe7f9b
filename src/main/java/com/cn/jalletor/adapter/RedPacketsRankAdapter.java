/*
 * A list adapter for one red packet's receivers. It inflates one row layout per item and fills the
 * name and amount, leaving the avatar to the abstract displayAvatar so each caller chooses how
 * images load. setData replaces the record list rather than merging into it, and a null list is
 * treated as empty.
 */
package com.cn.jalletor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jalletor.entity.RedpacketReceiveVo;
import com.cn.melritia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Who got how much of one red packet; the dialog that shows it loads the avatars
 * (displayAvatar).
 */
public abstract class RedPacketsRankAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Never null, because both the constructor and setData swap null for an empty list.
     */
    private List<RedpacketReceiveVo> records;

    public RedPacketsRankAdapter(Context context, List<RedpacketReceiveVo> records) {
        this.context = context;
        // The given list is kept rather than copied, so outside changes to it show after
        // notifyDataSetChanged.
        this.records = records == null ? new ArrayList<RedpacketReceiveVo>() : records;
    }

    public abstract void displayAvatar(ImageView imageView, String url);

    public void setData(List<RedpacketReceiveVo> records) {
        this.records = records == null ? new ArrayList<RedpacketReceiveVo>() : records;
        // Redraws the list at once with the new records.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public RedpacketReceiveVo getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a record across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every field is set again below, so no old values
        // remain.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.red_packets_lv_item_rank, parent, false);
        RedpacketReceiveVo item = getItem(position);
        ((TextView) view.findViewById(R.id.red_packets_item_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.red_packets_item_money)).setText(item.money);
        // Called on every bind, recycled rows included, with the row's ImageView and the item's
        // avatar URL.
        displayAvatar((ImageView) view.findViewById(R.id.red_packets_item_avatar), item.avatarUrl);
        return view;
    }
}
