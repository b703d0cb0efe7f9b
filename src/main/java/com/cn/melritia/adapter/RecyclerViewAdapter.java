/*
 * Generic RecyclerView adapter that inflates one layout for every row and leaves filling it to the
 * subclass's convert. Each bind tags the row view with its data item, calls convert, then attaches
 * whichever click and long-click listeners were registered beforehand.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private Context mContext;
    /**
     * Public so subclasses can read it directly; getItemCount and binding both index into it.
     */
    public List<T> mData;
    private int mLayoutId;
    public OnItemClickListener mOnItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }


    public RecyclerViewAdapter(Context mContext, int mLayoutId, List<T> mData) {
        this.mContext = mContext;
        this.mData = mData;
        this.mLayoutId = mLayoutId;
    }

    /**
     * 刷新界面
     */
    public void dataChange(List<T> data) {
        // A null list is ignored and the old data stays. Otherwise the reference is replaced, not
        // copied, and every row is redrawn.
        if (data != null) {
            this.mData = data;
            this.notifyDataSetChanged();
        }

    }


    public abstract void convert(RecyclerViewHolder holder, T data);


    @Override
    public int getItemCount() {
        return mData.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }



    @Override
    public void onBindViewHolder(final RecyclerViewHolder viewHolder, final int position) {
        final T data = mData.get(position);
        // The tag lets click handlers recover the bound item from the row view.
        viewHolder.itemView.setTag(data);
        //为条目View设置值, 交给子类
        convert(viewHolder, data);

        // Listeners are attached only during binding, so rows bound before a listener was
        // registered get it on their next bind. The position reported is the one captured at that
        // bind.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
        if (onItemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(viewHolder.itemView, position);
                    // Returning false leaves the long press unconsumed, so the normal click
                    // listener can still fire on release.
                    return false;
                }
            });
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses mLayoutId.
        return RecyclerViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }
}
