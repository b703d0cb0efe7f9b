/*
 * Extends YCommonAdapter for a sticky-header grid: subclasses map each item to a long header id
 * and bind a header view built from the layout given at construction, while rows still bind
 * through the base adapter.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public abstract class StickyGridHeaderAdapter<T> extends YCommonAdapter<T> implements StickyGridHeadersSimpleAdapter {

    private int headLayout;

    public StickyGridHeaderAdapter(Context context, List<T> data, int itemLayoutId, int headLayout) {
        super(context, data, itemLayoutId);
        this.headLayout = headLayout;
    }

    @Override
    public long getHeaderId(int position) {
        // The id is whatever getHeaderConvert returns for the item at that position, so items
        // mapped to the same value share an id.
        return getHeaderConvert(mDatas.get(position));
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        YViewHolder viewHolder = YViewHolder.get(mContext, convertView, parent, headLayout,
                position);
        T item = getItem(position);
        headerConvert(viewHolder, item);
        return viewHolder.getConvertView();
    }

    public abstract void headerConvert(YViewHolder holder, T t);

    public abstract long getHeaderConvert(T t);

}
