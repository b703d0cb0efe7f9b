/*
 * Extends the single-layout adapter with one selected position. On every bind, after convert, it
 * calls selectItem or unSelectItem so the subclass can style the chosen row.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class RecyclerViewAdapter2Select<T> extends RecyclerViewAdapter<T> {

    /**
     * -1 means no row is selected, since positions start at 0.
     */
    private int selectItem = -1;

    public abstract void selectItem(RecyclerViewHolder holder, T data);

    public abstract void unSelectItem(RecyclerViewHolder holder, T data);

    public RecyclerViewAdapter2Select(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        // Only stores the position; rows change style when they are next bound.
        this.selectItem = selectItem;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder viewHolder, final int position) {
        final T data = mData.get(position);
        viewHolder.itemView.setTag(data);
        //为条目View设置值, 交给子类
        convert(viewHolder, data);

        // Both outcomes are applied on each bind because a recycled holder may still carry the
        // other state.
        if (selectItem == position) {
            selectItem(viewHolder, data);
        } else {
            unSelectItem(viewHolder, data);
        }

        // Unlike the base class, no long-click listener is attached here, so
        // setOnLongClickListener has no effect on these rows.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }

    }


}
