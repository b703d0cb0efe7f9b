/*
 * Binds gift items for the first-recharge screen, setting each cell's image and name and giving
 * the cell a width based on its position. The width pattern depends on the total item count, so
 * the adapter keeps its own reference to the data list and updates it whenever setNewData replaces
 * the data.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.melritia.R;
import com.cn.melritia.entity.PackageGiftVo;
import com.cn.bravatix.util.YUnitUtil;

import java.util.List;

public class FirstRechargeAdapter extends BaseQuickAdapter<PackageGiftVo, BaseViewHolder> {

	private Context context;
	/**
	 * Read in convert to choose the width pattern; setNewData keeps it in step with the base
	 * adapter's data.
	 */
	private List<PackageGiftVo> dataList;
	
	public FirstRechargeAdapter(int layoutResId, @Nullable List<PackageGiftVo> data, Context context) {
		super(layoutResId, data);
		this.context = context;
		this.dataList = data;
	}


	@Override
	public void setNewData(@Nullable List<PackageGiftVo> data) {
		super.setNewData(data);
		
		this.dataList = data;
	}
	
	@Override
	protected void convert(BaseViewHolder helper, PackageGiftVo item) {
		LinearLayout lLayout = helper.getView(R.id.lLayout);
		// The cast requires the items to be laid out by a StaggeredGridLayoutManager.
		ViewGroup.MarginLayoutParams margin = (StaggeredGridLayoutManager.LayoutParams)lLayout
				.getLayoutParams();
		// With more than 5 items, even positions get 67.5dp and odd ones 90dp; with 5 or fewer,
		// odd positions get 135dp and even ones 90dp, so position 3 in a list of 4 is 135dp wide.
		if (dataList.size() > 5) 
			margin.width = YUnitUtil.dipToPx(context,
					helper.getAdapterPosition() % 2 == 0 ? 67.5f : 90f);
		else 
			margin.width = YUnitUtil.dipToPx(context,
					helper.getAdapterPosition() % 2 != 0 ? 135f : 90f);
		
		// Setting the params again applies the new width to the cell.
		lLayout.setLayoutParams(margin);
		
        helper.setImageResource(com.jj.shows.R.id.imageView, item.imageRes);//设置ImageView资源
        helper.setText(com.jj.shows.R.id.textView, item.name);//设置TextView文本
        
	}
}
