/*
 * Feeds a list of share channels to a grid or list view, one cell per channel showing its icon
 * resource and its name. getView inflates the item layout only when no recycled view is offered.
 * It keeps the icon and label views in a ViewHolder stored as the view's tag, so recycled cells
 * skip the findViewById lookups.
 */
package com.cn.garvelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.garvelio.R;
import com.cn.garvelio.entity.SDKShareChannel;

import java.util.List;

public class SDKAdapter2Share extends BaseAdapter {

    /**
     * Held by reference and not copied, so getCount and getItem always read the caller's current
     * list.
     */
    protected List<SDKShareChannel> channels;
    protected LayoutInflater inflater;

    public SDKAdapter2Share(Context context, List<SDKShareChannel> channels) {
        this.channels = channels;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names a channel only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.social_sdk_gv_item_share, parent, false);
            holder = new ViewHolder();
            // The tag is set on every newly inflated view, and the else branch relies on this when
            // it casts the tag of a recycled view back to ViewHolder.
            convertView.setTag(holder);
            holder.icon = (ImageView) convertView.findViewById(R.id.social_sdk_imageView);
            holder.label = (TextView) convertView.findViewById(R.id.social_sdk_textView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(channels.get(position).getIcon());
        holder.label.setText(channels.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
