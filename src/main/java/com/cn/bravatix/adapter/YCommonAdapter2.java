/*
 * A BaseAdapter for lists whose rows use several layouts. The subclass's itemViewType returns an
 * index into itemLayoutIdArray, and getView passes that index to YViewHolder2.get. That call
 * inflates the matching layout for a new row or reuses the holder tagged on a recycled one, and
 * convert then fills the holder with the row's item.
 */
package com.cn.bravatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 说明：万能适配器(多条目类型)
 * 使用：extends，并重写convert(),完成数据的获取
 * 注意：使用本Adapter时，itemLayoutIdArray参数为多个单条目layoutID的静态数组
 */
public abstract class YCommonAdapter2<T> extends BaseAdapter {
    protected final int[] itemLayoutIdArray;
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;

    public YCommonAdapter2(Context context, List<T> mDatas, int[] array) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.itemLayoutIdArray = array;
    }

    /**
     * A null list is ignored. Otherwise the new list replaces the old one and the list view is
     * refreshed.
     */
    public void dataChange(List<T> pDatas) {
        if (null != pDatas) {
            this.mDatas = pDatas;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return this.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YViewHolder2 holder = getViewHolder(position, convertView, parent, getItemViewType(position));
        this.convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public YViewHolder2 getViewHolder(int position, View convertView, ViewGroup parent, int itemType) {
        return YViewHolder2.get(this.mContext, convertView, parent, itemType, itemLayoutIdArray, position);
    }

    /**
     * The type count is the array length, so every value from itemViewType must lie between 0 and
     * length minus one. For example, three layouts give types 0, 1 and 2, and each type is used as
     * the index of its layout id.
     */
    @Override
    public int getViewTypeCount() {
        return itemLayoutIdArray.length;
    }

    /**
     * 单条目数据操作方法
     */
    public abstract void convert(YViewHolder2 holder, T item);

    /**
     * 此方法，应返回positon对应item的类型,
     * 返回值应为该数组itemLayoutIdArray对应layoutID的下标
     */
    public abstract int itemViewType(int position);
}
