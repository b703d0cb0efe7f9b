/*
 * A list adapter over year strings with one highlighted position. getView inflates or reuses a
 * row, sets the year, and marks and colours the row by comparing its position with
 * selectedPosition.
 */
package com.cn.jalletor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.jalletor.R;

import java.util.List;

/**
 * The years to pick a red packet history from; the selected one is highlighted.
 */
public class RedPacketsSelectTimeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> years;
    /**
     * -1 means no year is highlighted.
     */
    private int selectedPosition = -1;

    public RedPacketsSelectTimeAdapter(Context context, List<String> years) {
        this.inflater = LayoutInflater.from(context);
        this.years = years;
    }

    public void setSelectedPosition(int position) {
        // This only stores the position; the caller must call notifyDataSetChanged to redraw the
        // rows.
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem and getView are never asked for one.
        return years == null ? 0 : years.size();
    }

    @Override
    public Object getItem(int position) {
        return years.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.red_packets_lv_item_time, parent, false);
        }
        TextView yearText = (TextView) convertView.findViewById(R.id.red_packets_time_item_year);
        yearText.setText(years.get(position));
        boolean selected = position == selectedPosition;
        yearText.setSelected(selected);
        // Both the selected state and the colour are set on every bind, so a recycled row never
        // keeps the highlight of a year it showed before.
        yearText.setTextColor(selected ? Color.parseColor("#FA3C3C") : Color.parseColor("#333333"));
        return convertView;
    }
}
