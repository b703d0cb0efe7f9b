/*
 * A generic base for list adapters that keeps the data list, an inflater and a default icon, and
 * turns scroll events into a hook for loading content. getView returns null here, so a subclass
 * must supply the rows. When the list stops scrolling, onScrollStateChanged calls loadVisibleView,
 * which subclasses override to load only the items on screen. The data can be replaced or extended
 * through setData, updateData and addData, and getdownloadUrl builds a request URL from the app's
 * service domain and session token.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BaseImageAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {
	protected List<T> mData;
	protected Context mContext;
	protected LayoutInflater mInflater;

	protected Drawable mDefaultIcon = null;

	public BaseImageAdapter(Context context, List<T> list) {
		super();
		mContext = context;
		// A null list becomes an empty one, so getCount and getItem work from the start.
		if (list == null) {
			this.mData = new ArrayList<T>();
		} else {
			this.mData = list;
		}
		// The launcher icon is the fallback; the three-argument constructor replaces it when it is
		// given a non-null drawable.
		mDefaultIcon = mContext.getResources().getDrawable(R.mipmap.ic_launcher);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public BaseImageAdapter(Context context, List<T> list, Drawable pic) {
		this(context, list);
		if (pic != null) {
			mDefaultIcon = pic;
		}
	}


	@Override
	public int getCount() {
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			loadVisibleView(view);
			break;
		}

	}

	/**
	 * 滚动停止时调用，子类在此加载可见item
	 * 
	 * @param view
	 */
	public void loadVisibleView(AbsListView view) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list itself.
	 */
	public void setData(List<T> list) {
		mData = list;
	}
	
	
	/**
	 * A null list is ignored.
	 */
	public void  updateData(List<T> list){
		if(list!=null){
			mData = list;
			this.notifyDataSetChanged();
		}
	}

	
	
	/**
	 * When data already exists, both lists are copied into a new list, so the old list and the
	 * caller's list are left unchanged; when mData is null, the given list is taken as is and no
	 * refresh is sent.
	 */
	public void addData(List<T> list){
		if(mData==null){
			mData = list;
		}else{
			List<T> moreObjects = new ArrayList<>();
			moreObjects.addAll(mData);
			moreObjects.addAll(list);
		    
			mData = moreObjects;
			this.notifyDataSetChanged();
		}
	}
	
	public Drawable getDefaultIcon() {
		return mDefaultIcon;
	}
	
	
	/**
	 * Joins the service domain, a slash, the path and a '?', then adds msgId and the current
	 * session token as query parameters.
	 */
	protected String getdownloadUrl(String path,String msgId){
		String middle = path + "?";
		String headUrl = MelritiaApplication.getInstance().serviceDomain+"/"+middle;
		ArrayMap<String, Object> params = new ArrayMap<String,Object>();
		params.put("msgId", msgId);
		params.put("sessionId", MelritiaApplication.getInstance().getToken());
		return Utils.buildUrlWithParams(headUrl, params);
	}
}
