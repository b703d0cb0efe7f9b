/*
 * Adds single-selection styling to YCommonAdapter: getView binds each row with convert, then calls
 * selectItem on the row matching the stored index and unSelectItem on every other row.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;

import java.util.List;

public abstract class YCommonAdapter2Select<T> extends YCommonAdapter<T> {

	/**
	 * Starts at -1, which matches no position, so nothing is styled as selected until
	 * setSelectItem is called.
	 */
	private int selectItem = -1; //用于记录选择的position

	public YCommonAdapter2Select(Context context, List<T> mData, int layoutId) {
		super(context, mData, layoutId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YViewHolder viewHolder = getViewHolder(position, convertView,
				parent);
		convert(viewHolder, getItem(position));
		// unSelectItem runs on every other row so a recycled view that was once selected is reset.
		if (selectItem == position) {
			selectItem(viewHolder, getItem(position));
		} else {
			unSelectItem(viewHolder, getItem(position));
		}
		return viewHolder.getConvertView();

	}

	public abstract void selectItem(YViewHolder holder, T item);

	public abstract void unSelectItem(YViewHolder holder, T item);

	public int getSelectItem() {
		return selectItem;
	}

	/**
	 * Only stores the index; rows change when getView next binds them.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
