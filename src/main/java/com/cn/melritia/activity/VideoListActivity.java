/*
 * Shows a pull-to-refresh grid of videos, with a no-data view set as the grid's empty view.
 * initViews wires the pull listeners and an adapter over an empty list. Tapping the empty view
 * calls refreshIfStale, which starts a pull-from-start refresh when the grid is idle or closes a
 * refresh that is stuck. onRefreshViewComplete then allows both pull directions again.
 */
package com.cn.melritia.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.melritia.custom.YActivity;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase.Mode;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase.State;
import com.cn.bravatix.pulltorefresh.PullToRefreshGridView;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的视频列表Activity
 */
public class VideoListActivity extends YActivity{
	//下拉刷新GridView
	private PullToRefreshGridView gridView;
	/**
	 * True for a pull-down refresh and false for a pull-up load.
	 */
	private boolean isRefreshing = true;
	/**
	 * Time in milliseconds of the last refresh start or finish, compared with 40000 ms in
	 * refreshIfStale.
	 */
	private long lastRefreshTime = 0;
	private int pageSize = 10;
	private int currentPage = 1;
	private int totalPages = 1;

	/**
	 * 显示空数据视图
	 */
	private void showEmptyView(){
		// Inflated without a parent so it can be handed to setEmptyView.
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_emptydata, null, false);
		((TextView)view.findViewById(R.id.empty_noData)).setText(R.string.videoList_nodata_prompt);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshIfStale();
			}
		});
		gridView.setEmptyView(view);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		gridView =  (PullToRefreshGridView)findViewById(R.id.gridView);
		gridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {//下拉刷新
				// Label shows abbreviated date and time of this pull.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				lastRefreshTime = System.currentTimeMillis();
				isRefreshing = true;
				onPullUpToRefresh2Main();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {//上拉加载
				isRefreshing = false;
				// Both branches make the same call; once currentPage exceeds totalPages a
				// no-more-data toast is also shown.
				if(currentPage <= totalPages){//请求更多数据
					onPullUpToRefresh2Main();
				}else{//没有更多数据
					onPullUpToRefresh2Main();
					showMsgToast(R.string.toast_noMoreData);
				}
			}
		});
		List<String> datas = new ArrayList<String>();
		gridView.setAdapter(new YCommonAdapter<String>(VideoListActivity.this, datas, R.layout.gv_item_videolist){
			@Override
			public void convert(YViewHolder holder, String data) {
			
			}
		});
	}
	
	/**
	 * 刷新适配器
	 */
	public void refreshIfStale(){
		// gridView is null until initViews has run.
		if(gridView != null){
			final State state = gridView.getState();
			// When idle, pulling is limited to the start and a refresh is triggered in code.
			if (state == State.RESET && !gridView.isRefreshing()) {
				lastRefreshTime = System.currentTimeMillis();
				gridView.setMode(Mode.PULL_FROM_START);
				gridView.setRefreshing(true);

			}else if (((System.currentTimeMillis() - lastRefreshTime) > 40000) ||
					gridView.getHeaderLayout().getVisibility() == View.INVISIBLE){
				lastRefreshTime = System.currentTimeMillis();
				//刷新
				gridView.onRefreshComplete();
			}
		}
	}
	
	@Override
	public void onRefreshViewComplete() {
		super.onRefreshViewComplete();
		if(gridView != null){
			// Restores pulling from both ends after refreshIfStale limited it to PULL_FROM_START.
			gridView.setMode(Mode.BOTH);
			gridView.onRefreshComplete();
			lastRefreshTime = System.currentTimeMillis();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videolist);
		initTitleBar();
		setTitleText(getString(R.string.activity_videoList_title));
		
		// Must run before showEmptyView, which sets its view on gridView.
		initViews();
		showEmptyView();
	}
	
}
