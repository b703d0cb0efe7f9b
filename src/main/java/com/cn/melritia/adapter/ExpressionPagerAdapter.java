/*
 * Pages through a fixed list of views built beforehand, such as expression panels, adding each one
 * to the ViewPager when it is needed and removing it afterwards. Adding and removing are wrapped
 * so that any error is only logged. After a data change, notifyDataSetChanged records the page
 * count, and getItemPosition answers POSITION_NONE that many times so that each existing page is
 * recreated; after that it falls back to the default answer.
 */
package com.cn.melritia.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cn.selvenor.util.NSLogUtils;

import java.util.List;

public class ExpressionPagerAdapter extends PagerAdapter {

	private List<View> views;

    public ExpressionPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View collectionView, int position) {
		try {
			((ViewPager) collectionView).addView(views.get(position));
		}catch (Exception e){
			NSLogUtils.INSTANCE.e("ExpressionPagerAdapter",e.getMessage());
		}
		// The view is returned even if adding it failed, so the pager still has a key for this
		// position.
		return views.get(position);
	}

	@Override
	public void destroyItem(View collectionView, int position, Object view) {
        try {
			((ViewPager) collectionView).removeView((View) view);
		}catch (Exception e){
        	NSLogUtils.INSTANCE.e("ExpressionPagerAdapter",e.getMessage());
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	/**
	 * 数据变化后，让当前的每个页面都返回 POSITION_NONE 以便重新创建
	 */
	private int mChildCount = 0;
	@Override
	public void notifyDataSetChanged() {  
	    // For example, with 3 pages the next three getItemPosition calls return POSITION_NONE and
	    // later calls get the default answer.
	    mChildCount = getCount();  
	    super.notifyDataSetChanged();  
	}  
	@Override  
	public int getItemPosition(Object object)   {  
	    if ( mChildCount > 0) {  
	        mChildCount --;  
	        return POSITION_NONE;  
	    }  
	    return super.getItemPosition(object);  
	}


	/**
	 * A null list is ignored.
	 */
	public void changeData(List<View> views){
		if(views!=null){
			this.views = views;
			notifyDataSetChanged();
		}
	}

}
