/*
 * A BaseAdapter for lists whose rows all use one layout. getView asks YViewHolder.get for a
 * holder, which either inflates mItemLayoutId or reuses the holder tagged on a recycled view, and
 * then hands it, with the row's item, to the subclass's convert to fill in. Count and items are
 * read straight from mDatas, so a new list should go through dataChange, which also refreshes the
 * view.
 */
package com.cn.bravatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 说明：原始Adapter(单条目类型)
 * 使用：extends，并重写convert()，完成ViewHolder的取值
 */
public abstract class YCommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;

    public YCommonAdapter(Context context, List<T> mDatas, int layoutID) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.mItemLayoutId = layoutID;
    }

    /**
     * A null list is ignored: the old data stays and no refresh happens.
     */
    public void dataChange(List<T> list) {
        if (null != list) {
            this.mDatas = list;
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return this.mDatas.size();
    }

    public T getItem(int position) {
        return this.mDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public abstract void convert(YViewHolder holder, T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YViewHolder viewHolder = getViewHolder(position, convertView, parent);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    public YViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return YViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }
}
