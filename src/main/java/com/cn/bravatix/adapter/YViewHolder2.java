/*
 * A YViewHolder whose layout is chosen per row. The constructor inflates itemLayoutIdArray[type]
 * and tags the root with itself, and get reuses the holder found in a recycled view's tag,
 * updating its position.
 */
package com.cn.bravatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 说明：多条目ViewHolder
 */
public class YViewHolder2 extends YViewHolder {


    /**
     * super(position) skips the parent's inflation so that the layout can be chosen here by type.
     */
    YViewHolder2(Context context, ViewGroup parent, int type, int[] itemLayoutIdArray, int position) {
        super(position);
        this.mConvertView = LayoutInflater.from(context).inflate(itemLayoutIdArray[type], parent, false);
        this.mConvertView.setTag(this);
    }

    public static YViewHolder2 get(Context context, View convertView, ViewGroup parent, int type, int[] itemLayoutIdArray, int position) {
        if (convertView == null) {
            return new YViewHolder2(context, parent, type, itemLayoutIdArray, position);
        }
        YViewHolder2 holder = (YViewHolder2) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }
}
