/*
 * Shows one category of anchors (kindId) as a paged pull-to-refresh grid under an auto-scrolling
 * banner, and opens a live room when a cell is tapped. newInstance packs kindId and an optional
 * preloaded list with its page total into the arguments. onCreate sets up state, onCreateView
 * builds the views and adapters, and onActivityCreated, which runs after it and needs
 * anchorAdapter, either shows the preloaded list or requests page 1, then requests banners. Each
 * successful anchor load replaces or appends to anchorList according to isFirstPage, recomputes
 * maxPage, publishes the list to the application and restarts TimerUpdateService.
 */
package com.cn.melritia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.BannerAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.custom.AutoScrollViewPager;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.DecoratePackageVo;
import com.cn.melritia.entity.GwFilesVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshGridView;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播界面分类
 */
public class LiveTypeFragment extends YFragmentV4 {

	private PullToRefreshGridView gridView;
	private YCommonAdapter<Anchorinfo> anchorAdapter;
	/**
	 * Medal adapters keyed by anchor user id, so a recycled grid cell reuses one adapter per
	 * anchor; the map is emptied whenever page 1 replaces the list.
	 */
	private ArrayMap<String, RecyclerViewAdapter> medalAdapters;
	private List<Anchorinfo> anchorList;
	private DisplayImageOptions imageOptions;

	private int kindId;
	/**
	 * Set to true by pull-down and false by pull-up; loadAnchors reads it on success to choose
	 * between replacing and appending.
	 */
	private boolean isFirstPage = true;
	/**
	 * Time of the last refresh start or end, read by autoRefresh to decide when a refresh counts
	 * as stuck (over 40000 ms).
	 */
	private long lastRefreshTime = 0;
	private int pageSize = 36;
	/**
	 * Pull-up requests nextPage only while nextPage <= maxPage; both are reset in
	 * onActivityCreated and updated by loadAnchors.
	 */
	private int nextPage = 1;
	private int maxPage = 1;

	/**
	 * Starts with one placeholder item, so bannerList.size() is not zero when onCreateView takes a
	 * modulo by it.
	 */
	private List<GwFilesVo> bannerList;
	private AutoScrollViewPager bannerPager;
	private BannerAdapter bannerAdapter;

	/**
	 * The class loader is set so the Anchorinfo parcelables in preList can be read back;
	 * prePageTotal is used only when preList is non-empty.
	 */
	public static LiveTypeFragment newInstance(int kindId, int prePageTotal, ArrayList<Parcelable> preList) {
		LiveTypeFragment f = new LiveTypeFragment();
		Bundle args = new Bundle();
		args.setClassLoader(Anchorinfo.class.getClassLoader());
		args.putInt("kindId", kindId);
		args.putInt("preMaxPage", prePageTotal);
		args.putParcelableArrayList("preAnchorList", preList);
		f.setArguments(args);
		return f;
	}

	private void openWebview(String url, String title) {
		Intent in = new Intent();
		in.setClass(getActivity(), WebviewActivity.class);
		in.putExtra("url", url);
		in.putExtra("title", title);
		startActivity(in);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kindId = getArguments().getInt("kindId");
		anchorList = new ArrayList<>();
		bannerList = new ArrayList<>();
		// Placeholder banner with mediaType 0 and no other fields, kept until loadBanners delivers
		// real items.
		GwFilesVo banner = new GwFilesVo();
		banner.setMediaType(0);
		bannerList.add(banner);
		medalAdapters = new ArrayMap<>();
		// Used only for the remote activity logo in grid cells; RGB_565 drops alpha to save
		// memory.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Paging state is reset each time the activity is created, before deciding where the data
		// comes from.
		nextPage = 1;
		maxPage = 1;
		isFirstPage = true;
		anchorList = getArguments().getParcelableArrayList("preAnchorList");
		if (anchorList != null && anchorList.size() > 0) {
			// A non-empty preloaded list counts as page 1 already loaded, so nextPage becomes 2;
			// with preMaxPage 3, pull-ups load pages 2 and 3 and then only show the no-more-data
			// toast.
			maxPage = getArguments().getInt("preMaxPage");
			nextPage = 2;
			anchorAdapter.dataChange(anchorList);
			MelritiaApplication.getInstance().setAnchorList(anchorList);
		} else {
			if (anchorList == null) {
				anchorList = new ArrayList<>();
			}
			// isFirstPage is true here, so the result replaces anchorList instead of appending.
			loadAnchors(1);
		}
		loadBanners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_live_type, container, false);
		gridView = (PullToRefreshGridView) v.findViewById(R.id.gridView);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 刷新主播列表时，更新刷新时间
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				lastRefreshTime = System.currentTimeMillis();
				isFirstPage = true;
				loadAnchors(1);
				// Banners are refetched only while the first entry has no begin time, which is
				// true of the placeholder, so a banner load that returned nothing is retried on
				// each pull-down.
				if (bannerList.size() < 1 || YValidateUtil.isEmpty(bannerList.get(0).getBeginTime())) {
					loadBanners();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Marks the coming result to be appended to the current list.
				isFirstPage = false;
				if (nextPage <= maxPage) {
					loadAnchors(nextPage);
				} else {
					// With no pages left, no request is made.
					onPullUpToRefresh2Main();
					showMsgToast(R.string.toast_noMoreData);
				}
			}
		});
		bannerPager = (AutoScrollViewPager) v.findViewById(R.id.verticalPager);
		bannerPager.setCycle(true);
		bannerPager.setInterval(2000);
		bannerPager.setAutoScrollDurationFactor(8);
		// Starts near the middle of the int range at a multiple of the banner count, so cycling
		// can move either way from the first banner; with 2 banners, 1073741823 % 2 = 1 gives
		// 1073741822.
		bannerPager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 % bannerList.size()));
		bannerPager
				.setAdapter(bannerAdapter = new BannerAdapter(getActivity(), bannerList, true, BannerAdapter.BANNER_LIVE));
		bannerAdapter.setOnClickViewPagerListener(new BannerAdapter.OnClickViewPagerListener() {

			@Override
			public void onClickViewPagerItem(View v, int position) {
				// position indexes the bannerList field, which loadBanners may have replaced since
				// the adapter was built.
				openWebview(bannerList.get(position).getUrl(), bannerList.get(position).getTitle());
			}
		});

		gridView.setAdapter(anchorAdapter = new YCommonAdapter<Anchorinfo>(getActivity(), anchorList,
				R.layout.gv_item_live_type) {

			@Override
			public void convert(YViewHolder viewHolder, Anchorinfo item) {
				viewHolder.setImageUrl(R.id.live_lv_item_showImg, item.getShowImg(), defaultOptions, ImageLoader.getInstance());
				// Status 1 means live: specialType picks the badge, and any value other than 1, 2
				// or 3 falls back to gv_live_icon; every other status shows the playback icon.
				if (item.getStatus() == 1) {// 直播中
					switch (item.getSpecialType()) {
						case 0:
							viewHolder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive, R.drawable.gv_live_icon);
							break;
						case 1:
							viewHolder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive, R.drawable.live_special_type_1);
							break;
						case 2:
							viewHolder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive, R.drawable.live_special_type_2);
							break;
						case 3:
							viewHolder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive, R.drawable.live_special_type_3);
							break;
						default:
							viewHolder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive, R.drawable.gv_live_icon);
							break;
					}
				} else {
					viewHolder.setImageResource(R.id.attentionOrHistory_lv_item_nowLive, R.drawable.gv_live_playback_icon);
				}
				// Only the exact string "y" shows the badge; visibility is set in both branches
				// because cells are recycled.
				if ("y".equals(item.getIsDecorated()))
					viewHolder.getView(R.id.live_lv_item_decorated).setVisibility(View.VISIBLE);
				else
					viewHolder.getView(R.id.live_lv_item_decorated).setVisibility(View.GONE);
				if ("y".equals(item.getIsGoddessDecorated()))
					viewHolder.getView(R.id.live_lv_item_isGoddessDecorated).setVisibility(View.VISIBLE);
				else
					viewHolder.getView(R.id.live_lv_item_isGoddessDecorated).setVisibility(View.GONE);
				// actType 1 shows a fixed drawable, actType 2 loads leftLogoUrl only when it is
				// non-empty, and anything else hides the icon.
				if (item.getActType() == 1) {
					viewHolder.getView(R.id.attentionOrHistory_lv_item_actIcon).setVisibility(View.VISIBLE);
					viewHolder.setImageResource(R.id.attentionOrHistory_lv_item_actIcon, R.drawable.live_special_winter);
				} else if (item.getActType() == 2 && !YValidateUtil.isEmpty(item.getLeftLogoUrl())) {
					viewHolder.getView(R.id.attentionOrHistory_lv_item_actIcon).setVisibility(View.VISIBLE);
					viewHolder.setImageUrl(R.id.attentionOrHistory_lv_item_actIcon, item.getLeftLogoUrl(), imageOptions, ImageLoader.getInstance());
				} else {
					viewHolder.getView(R.id.attentionOrHistory_lv_item_actIcon).setVisibility(View.GONE);
				}
				// Errors while building medals are logged so the audience count and nickname below
				// are still bound.
				try {
					// 显示勋章信息
					RecyclerViewAdapter medalAdapter = medalAdapters.get(item.getUserId());
					// The adapter is built once per user id from that item's decorate list, so
					// later changes to the list for the same user appear only after page 1 clears
					// the map.
					if (medalAdapter == null) {
						medalAdapter = new RecyclerViewAdapter<DecoratePackageVo>(getActivity(),
								R.layout.rv_item_live_medal, item.getDecorateList()) {

							@Override
							public void convert(RecyclerViewHolder viewHolder, DecoratePackageVo item) {
								viewHolder.loadImage(R.id.imageView, item.getLightenImg(), defaultOptions, ImageLoader.getInstance());
							}
						};
						medalAdapters.put(item.getUserId(), medalAdapter);
					}
					// A new horizontal layout manager is made on every bind, since each
					// RecyclerView needs its own.
					viewHolder.setRecyclerView(R.id.medal_recyclerView, createHorizontalLayoutManager(), medalAdapter);
				} catch (Exception ex) {
					NSLogUtils.e(ex.getMessage());
				}
				viewHolder.setText(R.id.live_lv_item_audienceCount, "" + item.getAudienceCount());
				viewHolder.setText(R.id.live_lv_item_nickName, "" + item.getNickName());
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The grid position indexes anchorList directly; the room id is checked before the
				// user id, each with its own toast.
				String roomId = anchorList.get(position).getRoomId();
				String userId = anchorList.get(position).getUserId();// targetId
				if (YValidateUtil.isEmpty(roomId)) {
					showMsgToast("找不到该房间");
				} else if (YValidateUtil.isEmpty(userId)) {
					showMsgToast("主播信息错误");
				} else {
					LiveStartActionHelper.startLive(getActivity(), roomId, userId, anchorList.get(position).getNickName(), anchorList.get(position).getIcon(), anchorList.get(position).getUserLevel(), anchorList.get(position).getAnchorLevel(), anchorList.get(position).getAnchorType());
				}
			}
		});
		setEmptyView();
		return v;
	}

	private LinearLayoutManager createHorizontalLayoutManager() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		return linearLayoutManager;
	}

	/**
	 * The empty view, shown while the grid has no items, starts a refresh when tapped.
	 */
	private void setEmptyView() {
		LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.layout_emptydata, null, false);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				autoRefresh();
			}
		});
		gridView.setEmptyView(view);
	}

	/**
	 * 启动主播时更服务
	 */
	private void startTimerUpdateService() {
		Intent serviceIntent = new Intent(getActivity(), TimerUpdateService.class);
		serviceIntent.setExtrasClassLoader(Anchorinfo.class.getClassLoader());
		// Hands the current list to TimerUpdateService; called after every successful anchor load.
		serviceIntent.putParcelableArrayListExtra("anchorInfo", (ArrayList<Anchorinfo>) anchorList);
		getActivity().startService(serviceIntent);
	}

	/**
	 * 进入第一个播放直播
	 */
	public void enterFirstLiveRoom() {
		// Does nothing once the fragment is detached, because the toasts and startLive need the
		// activity.
		if (getActivity() == null)
			return;
		if (anchorList != null && anchorList.size() > 0) {
			int index = 0;
			// Picks the first anchor with status 1; if none is live, index stays 0 and the first
			// anchor is used.
			for (int i = 0; i < anchorList.size(); i++) {
				if (1 == anchorList.get(i).getStatus()) {
					// 优先进入直播中的房间
					index = i;
					break;
				}
			}
			String roomId = anchorList.get(index).getRoomId();
			String showName = anchorList.get(index).getUserId();// targetId
			if (YValidateUtil.isEmpty(roomId)) {
				showMsgToast("找不到该房间");
			} else if (YValidateUtil.isEmpty(showName)) {
				showMsgToast("主播信息错误");
			} else {
				LiveStartActionHelper.startLive(getActivity(), roomId, showName, anchorList.get(index).getNickName(), anchorList.get(index).getIcon(), anchorList.get(index).getUserLevel(), anchorList.get(index).getAnchorLevel(), anchorList.get(index).getAnchorType());
			}
		} else {
			showMsgToast(R.string.live_noData_tip2);
		}
	}

	/**
	 * 快速刷新主播列表
	 */
	public void autoRefresh() {
		if (gridView == null)
			return;
		// When idle, forces a header refresh; PULL_FROM_START restricts pulling to the header
		// until onRefreshViewComplete restores BOTH.
		if (gridView.getState() == PullToRefreshBase.State.RESET && !gridView.isRefreshing()) {
			lastRefreshTime = System.currentTimeMillis();
			gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			gridView.setRefreshing(true);
		} else if (System.currentTimeMillis() - lastRefreshTime > 40000
				|| gridView.getHeaderLayout().getVisibility() == View.INVISIBLE) {
			lastRefreshTime = System.currentTimeMillis();
			gridView.onRefreshComplete();
		}
	}

	/**
	 * 加载第page页主播数据
	 * 
	 * @param page
	 */
	private void loadAnchors(int page) {
		if (getActivity() != null) {
			// Pages are 36 items each.
			Page pageInfo = MelriTiaManager.getInstance().buildPage(page, pageSize);
			MelriTiaManager.getInstance().requestAnchorList(getActivity(), 1, kindId, pageInfo, new OnGetDataListener() {

				@Override
				public void onSuccess(Object... value) {
					try {
						// The refresh indicator is ended first, whether or not the response
						// parses.
						onRefreshViewComplete();
						Result r = JsonUtil.parseJSonObject(Result.class, (String) value[0]);
						if (r != null && r.status == 0) {
							List<Anchorinfo> items = (List<Anchorinfo>) (List<?>) JsonUtil.parseJSonList(
									Anchorinfo.class, (String) value[0], "data");
							Page pageInfo = JsonUtil.parseJSonObject(Page.class, (String) value[0]);
							NSLogUtils.i("主页page信息", pageInfo);
							if (pageInfo != null) {
								// maxPage is total divided by pageSize, rounded up: 80 gives 80/36
								// = 2 with remainder 8, so 3; a missing count gives 0, so pull-up
								// makes no request.
								int total = YValidateUtil.isEmpty(pageInfo.getCount()) ? 0 : Integer.parseInt(pageInfo
										.getCount());
								maxPage = total / pageSize;
								maxPage += (total % pageSize > 0) ? 1 : 0;
							}
							if (items != null) {
								if (isFirstPage) {
									// Replacing the rows drops cached medal adapters, and the next
									// pull-up asks for page 2.
									medalAdapters.clear();
									anchorList = items;
									nextPage = 2;
								} else {
									// Appending advances nextPage by one, so a failed or empty
									// response leaves it unchanged.
									anchorList.addAll(items);
									nextPage += 1;
								}
								// Application, adapter and service all receive the same list
								// instance.
								MelritiaApplication.getInstance().setAnchorList(anchorList);
								anchorAdapter.dataChange(anchorList);
								startTimerUpdateService();
							}
						}
					} catch (Exception ex) {
						NSLogUtils.e(ex.getMessage());
					}
				}

				@Override
				public void onFail() {
					try {
						onRefreshViewComplete();
					} catch (Exception ex) {
						NSLogUtils.e(ex.getMessage());
					}
				}
			});
		}
	}

	/**
	 * A failed banner request keeps the current list, so the placeholder or the previous banners
	 * stay shown.
	 */
	private void loadBanners() {
		MelriTiaManager.getInstance().sendBannerRequest(getActivity(), 0, new OnGetDataListener() {

			@Override
			public void onSuccess(Object... value) {
				Result r = JsonUtil.parseJSonObject(Result.class, (String) value[0]);
				if (r != null && r.status == 0) {
					List<GwFilesVo> items = (List<GwFilesVo>) (List<?>) JsonUtil.parseJSonList(GwFilesVo.class,
							(String) value[0], "list");
					if (items != null) {
						try {
							// Results that arrive before onCreateView has made the adapter are
							// discarded.
							if (bannerAdapter != null) {
								bannerList = items;
								// An empty response is swapped for a placeholder so the pager
								// always has one page.
								if(bannerList.size()<1){
									GwFilesVo banner = new GwFilesVo();
									banner.setMediaType(0);
									bannerList.add(banner);
								}
								bannerAdapter.dataChange(bannerList);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFail() {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerPager != null) {
			// Auto-scrolling runs only while the fragment is resumed and stops in onPause.
			bannerPager.startAutoScroll();// 只在该fragment运行时，不需要在用手指拖动viewpage情况下循环滚动
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (bannerPager != null) {
			bannerPager.stopAutoScroll();// 只在该fragment运行时，不需要在用手指拖动viewpage情况下循环滚动
		}
	}

	@Override
	public void onRefreshViewComplete() {
		super.onRefreshViewComplete();
		if (gridView != null) {
			// Restores both pull directions after autoRefresh limited them, and stamps the end
			// time that autoRefresh compares against.
			gridView.setMode(PullToRefreshBase.Mode.BOTH);
			gridView.onRefreshComplete();
			lastRefreshTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
