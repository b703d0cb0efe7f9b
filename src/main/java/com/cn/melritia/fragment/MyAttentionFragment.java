/*
 * Shows the signed-in user's followed anchors in a pull-to-refresh list, and swaps in a list of
 * recommended anchors from the application cache when that list is empty. onResume and the pull
 * gestures call loadPage, whose callback fills anchorList, recomputes paging, rebuilds the
 * application-wide stringCache and picks between the two layouts through showRecommend.
 * changeAttention sends follow or unfollow requests from the row buttons of either list, then
 * edits the list or triggers refresh. Login state, read from SharedPreferencesUtils, decides
 * whether the empty view offers login or a reload, and the pull handlers and onResume check it
 * before loading.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.listener.Go2LoginCallback;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Lifecycle order matters: onCreate makes anchorList and the image options, onCreateView builds
 * the list and its adapter, onActivityCreated attaches the empty view, and onResume loads data.
 */
public class MyAttentionFragment extends YFragmentV4 {
	private YCommonAdapter<Anchorinfo> adapter;
	private List<Anchorinfo> anchorList;
	private PullToRefreshListView attentionListView;
	/**
	 * Decides whether the next successful load replaces anchorList or appends to it; pull-down and
	 * onResume set it true, pull-up sets it false.
	 */
	private boolean firstPage = true;
	/**
	 * Time in milliseconds of the last start or end of a refresh; refresh() uses it to
	 * force-finish a refresh that has run for over 40 seconds.
	 */
	private long lastRefreshTime = 0;
	/**
	 * nextPage is the page the next pull-up asks for and pageCount the total derived from the
	 * server count; pull-up stops once nextPage exceeds pageCount.
	 */
	private int nextPage = 1;
	private int pageCount = 1;
	/**
	 * With 500 rows per page, any count up to 500 gives pageCount 1, so a pull-up after the first
	 * load shows the no-more-data toast.
	 */
	private int pageSize = 500;
	private Go2LoginCallback loginCallback;//登录回调
	private ImageView unLoginIcon;//未登录icon
	private TextView unLoginHintText;//未登录提示
	private TextView unLoginText;//未登录文本
	private TextView noDataText;//无数据文本
	
	private DisplayImageOptions displayOptions;//网络图片加载控制参数
	
	private View recommendLayout;										//推荐主播布局
	private List<Anchorinfo> recommendList;										//推荐主播布局数据集
	private YCommonAdapter<Anchorinfo> recommendAdapter;				//推荐主播布局适配器
	
	
	/**
	 * Follows (attitude 1) or unfollows (attitude 0) targetId for the current uid and token.
	 * position is used only when unfollowing, as the anchorList index to drop; the recommend rows
	 * pass 0 because they follow. A reply that fails to parse shows the failure toast, status 0 is
	 * success, and any other status shows the server's decr text.
	 */
	private void changeAttention(final int position,final String targetId,final boolean isCancel){
		String uid = MelritiaApplication.getInstance().getUid();
		String token = MelritiaApplication.getInstance().getToken();
		int attitude = isCancel?0:1;
		
		MelriTiaManager.getInstance().followAnchor(getActivity(), uid, targetId, token, attitude, new OnGetDataListener() {
			
			@Override
			public void onSuccess(Object... result) {
				Result r = JsonUtil.parseJSonObject(Result.class, (String)result[0]);
				if(r == null){
					showToast(isCancel?R.string.toast_unAttention_fail:R.string.toast_attention_fail);
					return;
				}
				if(r.status==0){
					showToast(isCancel?R.string.toast_unAttention_succeed:R.string.toast_attention_succeed);
					// Errors while updating the list are only logged; the success toast has
					// already been shown.
					try {
						if(isCancel){
							if(anchorList!=null){
								anchorList.remove(position);
								adapter.dataChange(anchorList);
								// Removing the last followed anchor switches to the recommend
								// layout.
								if(anchorList.size()<1){
									showRecommend(true);
								}
							}
							// Unfollowing also drops the anchor from the shared stringCache so
							// other screens see the change without a reload.
							MelritiaApplication.getInstance().stringCache.remove(targetId);
						}else {
							// After a follow the recommend layout is hidden and the followed list
							// reloaded so it includes the new anchor; refresh() only starts a
							// reload when the list is idle.
							showRecommend(false);
							refresh();
						}
					} catch (Exception e) {
						NSLogUtils.e(e.getMessage());
					}
					
					
				}else {
					showMsgToast(r.decr);
				}
			}
			
			@Override
			public void onFail() {
				
			}
		});
	}
	
	
	/**
	 * true shows the recommend layout and hides the followed list, false does the reverse;
	 * exceptions are logged.
	 */
	private void showRecommend(boolean isShow){
		try {
		if(isShow){
			// A ViewStub inflates only once, so the result is kept in recommendLayout and later
			// calls just toggle visibility; the stub is looked up in the activity's views.
			if (recommendLayout == null) {
				recommendLayout = ((ViewStub) getActivity().findViewById(R.id.attention_viewStub_recommendLayout)).inflate();
				attentionListView.setVisibility(View.GONE);
				initRecommendList();
			}else {
				recommendLayout.setVisibility(View.VISIBLE);
				attentionListView.setVisibility(View.GONE);
				// If the recommend list was empty before, the cache is read again so anchors
				// loaded since then can appear.
				if(recommendList.size()<1){
					recommendList = MelritiaApplication.getInstance().getAnchorListCache();
					recommendAdapter.dataChange(recommendList);
				}
			}
		}else {
			attentionListView.setVisibility(View.VISIBLE);
			if(recommendLayout != null)
				recommendLayout.setVisibility(View.GONE);
			
		}
		} catch (Exception e) {
			NSLogUtils.e(e.getMessage());
		}
	}
	
	
	/** 加载页 */
	private void loadPage(int nextPage2, boolean isFromUser) {
		
		// Requests page nextPage2 with pageSize rows; isFromUser is passed on to getAttentionPage,
		// true from pull gestures and false from onResume.
		Page p = MelriTiaManager.getInstance().buildPage(nextPage2, pageSize);
		
		
		String uid = MelritiaApplication.getInstance().getUid();
		String token = MelritiaApplication.getInstance().getToken();
		MelriTiaManager.getInstance().getAttentionPage(getActivity(), uid, token, p, isFromUser, false, new OnGetDataListener() {

			@Override
			public void onSuccess(Object... result) {
				try {
				// The refresh is ended and the empty view updated before parsing, so both reset
				// even when the reply is rejected below.
				onRefreshViewComplete();
				updateLoginState();
				Result r = JsonUtil.parseJSonObject(Result.class, (String)result[0]);
				// A missing reply or non-zero status leaves the current list untouched.
				if (r == null
						|| r.status != 0)
					return;
				// The same JSON string is parsed twice: the "data" array gives the anchors and the
				// top-level object gives the Page with the total count.
				List<Anchorinfo> anchorList2 = (List) JsonUtil.parseJSonList(
						Anchorinfo.class, (String)result[0],"data");
				Page page = JsonUtil.parseJSonObject(Page.class, (String)result[0]);
				if (page != null) {
					/* 总条数 */
					int totalCount = YValidateUtil.isEmpty(page.getCount()) ? 0
							: Integer.parseInt(page.getCount());
					/* 总页数 */
					MyAttentionFragment.this.pageCount = (totalCount / MyAttentionFragment.this.pageSize);
					if (totalCount % MyAttentionFragment.this.pageSize > 0)
						MyAttentionFragment.this.pageCount += 1;
				}
				if (anchorList2 != null) {
					// The first page replaces anchorList and sets nextPage to 2; later pages
					// append and advance nextPage by one.
					if (MyAttentionFragment.this.firstPage) {
						MyAttentionFragment.this.anchorList = anchorList2;
						MyAttentionFragment.this.nextPage = 2;
					} else {
						MyAttentionFragment.this.anchorList.addAll(anchorList2);
						MyAttentionFragment.this.nextPage += 1;
					}
					// stringCache is rebuilt from the whole list, mapping each followed anchor's
					// user id to the current uid, so it matches anchorList after each load.
					MelritiaApplication.getInstance().stringCache.clear();
					for (Anchorinfo anchor : MyAttentionFragment.this.anchorList) {
						MelritiaApplication.getInstance().stringCache
						.put(anchor.getUserId(), uid);
					}
					
					adapter.dataChange(anchorList);
					// The recommend layout shows only when the loaded list is empty.
					showRecommend(anchorList.size()<1);
				}
			} catch (Exception e) {
				NSLogUtils.e(e.getMessage());
			}
			}

			@Override
			public void onFail() {
				try {
					// On failure the refresh is still ended so the pull header does not stay open.
					onRefreshViewComplete();
					updateLoginState();
				} catch (Exception e) {
					NSLogUtils.e(e.getMessage());
				}
			}
		});
		
		
	
	}
	
	/** 初始化网络图片显示参数 */
	private void initDisplayOptions(){
		// Loading, empty and failed avatars all fall back to the default user icon; images are
		// cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel, no alpha) and drawn
		// as circles. Both adapters use these options.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_user_default)
		.showImageForEmptyUri(R.drawable.icon_user_default)
		.showImageOnFail(R.drawable.icon_user_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		/*设置图片以如何的编码方式显示  */
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new CircleBitmapDisplayer())
		.build();
	}
	
	/** 初始化空数据或未登录视图 */
	private void initEmptyView() {
		// Must run after onCreateView because it attaches the view to attentionListView;
		// onActivityCreated calls it.
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View emptyView = inflater.inflate(R.layout.layout_emptydata_or_unlogin_view, null, false);
		unLoginText = (TextView) emptyView.findViewById(R.id.empty_unLogin);
		noDataText = (TextView) emptyView.findViewById(R.id.empty_noData);
		unLoginHintText = (TextView) emptyView.findViewById(R.id.empty_unLogin_hint);
		unLoginIcon = (ImageView) emptyView.findViewById(R.id.empty_unLogin_icon);
		
		//初始化点击响应
		unLoginText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Uses the host activity stored in onAttach.
				loginCallback.onGoToLogin();
			}
		});
		
		
		noDataText.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		updateLoginState();
		
		// The list shows this view whenever its adapter is empty.
		attentionListView.setEmptyView(emptyView);
	}
	
	/** 按登录状态切换空视图 */
	private void updateLoginState(){
		// Returns early until initEmptyView has found the views, and while the fragment is
		// detached, so late callbacks change nothing.
		if(unLoginText == null || getHost()==null || getActivity() == null) return;
		// Logged in shows only the no-data text, which reloads on tap; logged out shows the login
		// text, hint and icon and hides the recommend layout.
		if(SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()){
			unLoginText.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
			unLoginHintText.setVisibility(View.GONE);
			unLoginIcon.setVisibility(View.GONE);
		}else {
			unLoginText.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
			unLoginHintText.setVisibility(View.VISIBLE);
			unLoginIcon.setVisibility(View.VISIBLE);
			showRecommend(false);
		}
	}
	/* 初始化推荐主播数据 */
	private void initRecommendList() {
		// Runs once, right after the stub inflates.
		ListView recommendListView = (ListView) recommendLayout.findViewById(R.id.default_listView);
		recommendList = MelritiaApplication.getInstance().getAnchorListCache();
		// Each row's button follows that anchor through changeAttention with isCancel false.
		recommendListView.setAdapter(recommendAdapter = new YCommonAdapter<Anchorinfo>(getActivity(),recommendList, R.layout.lv_item_my_attention_2_recommend) {
					@Override
					public void convert(YViewHolder holder, final Anchorinfo item) {
						holder.setImageUrl(R.id.attentionOrHistory_lv_item_avatar, item.getIcon(), displayOptions, ImageLoader.getInstance());
						holder.getView(R.id.attentionOrHistory_lv_item_attention).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								changeAttention(0, item.getUserId(), false);
							}
						});
						holder.setText(R.id.attentionOrHistory_lv_item_name, item.getNickName()+"");
						holder.setText(R.id.attentionOrHistory_lv_item_signature, item.getRemark()+"");

					}
				});

		recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// This plain ListView uses the click position directly as the index; room id
					// and user id must both be non-empty before startLive is called.
					String targetRoomId = recommendList.get(position).getRoomId();
					String targetid = recommendList.get(position).getUserId();
					if(YValidateUtil.isEmpty(targetRoomId)){
						showMsgToast("找不到该房间");
						return;
					}
					if(YValidateUtil.isEmpty(targetid)){
						showMsgToast("主播信息错误");
						return;
					}
					LiveStartActionHelper.startLive(getActivity(), targetRoomId, targetid, recommendList.get(position).getNickName(), recommendList.get(position).getIcon(), recommendList.get(position).getUserLevel(), recommendList.get(position).getAnchorLevel(), recommendList.get(position).getAnchorType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void refresh() {
		//列表空闲时开始刷新，否则在超时或头部不可见时结束刷新
		if (this.attentionListView != null){
			// Starting a refresh narrows the mode to pull-from-start; onRefreshViewComplete later
			// restores both directions.
			if(attentionListView.getState() == PullToRefreshBase.State.RESET && !attentionListView.isRefreshing()){
				this.lastRefreshTime = System.currentTimeMillis();
				this.attentionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				this.attentionListView.setRefreshing(true);
			}else {
				// 40000 ms is 40 seconds; a refresh running that long, or one whose header is
				// invisible, is ended here instead of being started again.
				if((System.currentTimeMillis()-lastRefreshTime>40000)||(this.attentionListView.getHeaderLayout().getVisibility()==View.INVISIBLE)){
					this.lastRefreshTime = System.currentTimeMillis();
					attentionListView.onRefreshComplete();
				}
			}
		}
	}

	/**
	 * Used from onResume when logged out; empties anchorList in place and hands it to the adapter
	 * so the empty view appears.
	 */
	public void clearList() {
		updateLoginState();
		try {
			if (anchorList != null) {
				anchorList.clear();
				adapter.dataChange(anchorList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initEmptyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			loginCallback = (Go2LoginCallback) activity;
		} catch (ClassCastException e) {
			// The host activity must implement Go2LoginCallback, because the login prompt calls
			// goToLogin on it.
			throw new ClassCastException(activity.toString() + "未实现Go2LoginCallback接口");
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		// Created here so the adapter built in onCreateView has a non-null list before the first
		// load.
		anchorList = new ArrayList<Anchorinfo>();
		initDisplayOptions();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View localView = inflater.inflate(R.layout.layout_my_attention, container, false);
		this.attentionListView = ((PullToRefreshListView) localView.findViewById(R.id.listView));
		
		this.attentionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A logged-out pull ends the gesture at once and shows a login prompt instead of
				// loading.
				if(!SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()){
					onPullUpToRefresh2Main();

					showToast(R.string.toast_please_login_first);
					return;
				}
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), 524305);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				lastRefreshTime = System.currentTimeMillis();
				// A pull-down always reloads from page 1 and replaces the list.
				MyAttentionFragment.this.firstPage = true;
				loadPage(1, true);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()){
					onPullUpToRefresh2Main();

					showToast(R.string.toast_please_login_first);
					return;
				}
				MyAttentionFragment.this.firstPage = false;
				// Example: after a first load with a count of 300, pageCount is 1 and nextPage is
				// 2, so the pull-up ends with the no-more-data toast.
				if (MyAttentionFragment.this.nextPage <= MyAttentionFragment.this.pageCount) {
					loadPage(MyAttentionFragment.this.nextPage, true);
					return;
				}else {
					onPullUpToRefresh2Main();
					showToast(R.string.toast_noMoreData);
				}
			}
		});
		this.attentionListView.setAdapter(adapter=new YCommonAdapter<Anchorinfo>(getActivity(),anchorList, R.layout.lv_item_new_my_attention) {

					@Override
					public void convert(final YViewHolder holder, final Anchorinfo anchor) {
						holder.setImageUrl(R.id.attentionOrHistory_lv_item_avatar, anchor.getIcon(),displayOptions,ImageLoader.getInstance());
						holder.getView(R.id.attentionOrHistory_lv_item_cancelAttention).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// holder.getPosition() is the row's position, used as the index
								// changeAttention removes from anchorList.
								changeAttention(holder.getPosition(), anchor.getUserId(),
										true);
							}
						});
						holder.setText(R.id.attentionOrHistory_lv_item_name, anchor.getNickName()+"");
						holder.setText(R.id.attentionOrHistory_lv_item_signature, anchor.getRemark()+"");
						// Status 1 shows the now-live badge; any other value hides it.
						if(anchor.getStatus() == 1)
							holder.getView(R.id.attentionOrHistory_lv_item_nowLive).setVisibility(View.VISIBLE);
							else
							holder.getView(R.id.attentionOrHistory_lv_item_nowLive).setVisibility(View.GONE);
					}
				});

		this.attentionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Positions from this list are one higher than the anchorList index, so
					// position 1 maps to index 0; the recommend list does not shift.
					String targetRoomId = anchorList.get(position - 1).getRoomId();
					String targetid = anchorList.get(position - 1).getUserId();
					if(YValidateUtil.isEmpty(targetRoomId)){
						showMsgToast("找不到该房间");
						return;
					}
					if(YValidateUtil.isEmpty(targetid)){
						showMsgToast("主播信息错误");
						return;
					}
					LiveStartActionHelper.startLive(getActivity(), targetRoomId, targetid, anchorList.get(position - 1).getNickName(), anchorList.get(position - 1).getIcon(), anchorList.get(position - 1).getUserLevel(), anchorList.get(position - 1).getAnchorLevel(), anchorList.get(position - 1).getAnchorType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	
		// Pauses image loading while the list scrolls and flings.
		this.attentionListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
		

		return localView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onRefreshViewComplete() {
		super.onRefreshViewComplete();
		if(this.attentionListView != null){
			// Restores both pull directions, which refresh() narrows to pull-from-start, and
			// stamps lastRefreshTime.
			this.attentionListView.setMode(PullToRefreshBase.Mode.BOTH);
			this.attentionListView.onRefreshComplete();
			this.lastRefreshTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume resets paging and reloads page 1 with isFromUser false, or clears the list
		// when logged out, so the list follows login changes made elsewhere.
		nextPage = 1;
		pageCount = 1;
		this.firstPage = true;
		
		if(!SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()){
			clearList();
		}else {
			updateLoginState();
			loadPage(1 ,false);
		}
		
		
	}
}
