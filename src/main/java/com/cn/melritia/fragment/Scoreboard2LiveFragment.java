/*
 * Shows a paged ranking of users for one live room in a pull-to-refresh list, with a footer line
 * showing the current user's own intimacy value. onCreate reads userId and roomId from the
 * arguments, onCreateView wires the list, adapter and clicks, and onActivityCreated requests page
 * 1. Each scoreboard response, success or failure, ends the refresh indicator and then calls
 * loadMyGold, which fetches the user's total for this room and rewrites the footer. The pull
 * listeners and the response callback share firstPage, nextPage and pageCount, and firstPage
 * decides whether a response replaces or extends anchors.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.activity.LevelDescribeActivity;
import com.cn.melritia.activity.NewPersonalInfoActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.OnlineUserInfo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import android.text.Html;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间看吧
 * 
 */
public class Scoreboard2LiveFragment extends YFragmentV4 {
	// 刷新控件
	private PullToRefreshListView listView;
	/**
	 * Backed by anchors; draws each entry's rank, avatar, gold and nick name.
	 */
	private YCommonAdapter<Anchorinfo> adapter;
	/**
	 * Ranked entries in display order; replaced by a first-page response and appended to by later
	 * pages.
	 */
	private List<Anchorinfo> anchors;
	/**
	 * Both come from the fragment arguments and are passed unchanged to both requests.
	 */
	private String userId, roomId;

	// 亲密度TextView
	private TextView intimacyView;
	/**
	 * Built once in onCreate and shared by the list avatars and the bottom user avatar, so both
	 * are drawn circular with the same default icon.
	 */
	private DisplayImageOptions imageOptions;
	// 页码
	private boolean firstPage = true;
	/**
	 * Time the last refresh started or finished; refreshData uses it to decide whether a running
	 * refresh has gone on too long.
	 */
	private long lastRefreshTime = 0;

	/**
	 * Items per request, and also the divisor that turns the server's total count into pageCount.
	 */
	private int pageSize = 20;
	/**
	 * Page to request on the next pull-up; set to 2 after a first page and incremented after each
	 * appended page.
	 */
	private int nextPage = 1;
	/**
	 * Total pages from the last successful response; pull-up stops loading once nextPage exceeds
	 * it.
	 */
	private int pageCount = 1;

	/**
	 * 设置亲密度文字
	 * 
	 * @param text
	 * @param bHighlight
	 */
	private void setIntimacyText(String text, boolean bHighlight) {
		// Inserts text into one of two string resources and renders the result as HTML; the
		// highlight form is used when the user appears in the ranking. Any error is printed and
		// the old text stays.
		try {
			// Skips when the view is not created or the fragment has no activity, which can happen
			// when a network callback returns late.
			if (intimacyView != null && getResources() != null && getActivity() != null) {
				if (bHighlight) {
					intimacyView.setText(Html.fromHtml(String.format(getString(R.string.live_scoreboard_intimacy_OnTheList), text)));
				} else {
					intimacyView.setText(Html.fromHtml(String.format(getString(R.string.live_scoreboard_intimacy), text)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initImageOptions() {
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_user_default).showImageForEmptyUri(R.drawable.icon_user_default).showImageOnFail(R.drawable.icon_user_default).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer()).build();
	}

	/**
	 * 加载看吧
	 * 
	 * @param pageIndex
	 *            下拉刷新为1，上拉加载为第几页
	 */
	private void loadScoreboard(final int pageIndex) {
		// Compared with each entry's user id so that the user's own row switches the footer to the
		// highlight form.
		final String myUserId = MelritiaApplication.getInstance().getUid();
		Page page = MelriTiaManager.getInstance().buildPage(pageIndex, pageSize);

		// The firstPage flag, not pageIndex, decides between replace and append, so callers must
		// set it before calling.
		MelriTiaManager.getInstance().requestScoreBoard(getActivity(), "t", userId, page, new OnGetDataListener() {

			@Override
			public void onSuccess(Object... objects) {
				try {
					// Ends the refresh indicator before parsing, so it stops even if parsing
					// throws.
					onRefreshViewComplete();
					Result result = JsonUtil.parseJSonObject(Result.class, (String) objects[0]);
					List<JsonParseInterface> anchors2 = JsonUtil.parseJSonList(Anchorinfo.class, (String) objects[0], "data");
					if (result != null && result.status == 0) {
						Page pg = JsonUtil.parseJSonObject(Page.class, (String) objects[0]);
						if (pg != null) { // 设置总页数
							// Example: count "45" with pageSize 20 gives 45 / 20 = 2, and
							// remainder 5 raises it to 3; an empty count gives 0. A non-numeric
							// count throws and is caught below.
							int length = YValidateUtil.isEmpty(pg.getCount()) == true ? 0 : Integer.parseInt(pg.getCount());
							pageCount = length / pageSize;
							if (length % pageSize > 0) {
								pageCount++;
							}
						}
						if (anchors2 != null) {
							if (firstPage) {
								// The parsed list becomes the backing list itself; the double cast
								// only retypes it.
								anchors = (List<Anchorinfo>) (List) anchors2;
								// Page 1 is now shown, so the next pull-up asks for page 2.
								nextPage = 2;
							} else {
								anchors.addAll((List<Anchorinfo>) (List) anchors2);
								nextPage++;
							}

							// Indexes are renumbered over the whole list each time, so appended
							// entries continue the ranking: with two pages of 20, the 21st entry
							// gets index 20 and shows rank 21.
							for (int i = 0; i < anchors.size(); i++) {
								anchors.get(i).setIndex(i);
								if (anchors.get(i).getUserId().equals(myUserId)) { // 刷新自己的亲密度
									setIntimacyText(anchors.get(i).getGold() + "", true);
								}
							}

							adapter.dataChange(anchors);
						}
					}
					// Runs after every response, whatever its status, so the footer is refetched
					// from the room-specific total.
					loadMyGold();
				} catch (Exception e) {
					NSLogUtils.e(e.getMessage());
				}
			}

			@Override
			public void onFail() {
				try {
					// A failed request still ends the indicator and refetches the footer; the list
					// keeps its current entries.
					onRefreshViewComplete();
					loadMyGold();
				} catch (Exception e) {
					NSLogUtils.e(e.getMessage());
				}
			}
		});
	}

	/** 设置EmptyView */
	private void initEmptyView() {
		// Tapping the empty placeholder retries through refreshData.
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View noDataView = inflater.inflate(R.layout.layout_emptydata, null, false);
		noDataView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshData();
			}
		});
		listView.setEmptyView(noDataView);
	}

	/**
	 * 加载本人当前直播间送的礼物数
	 */
	private void loadMyGold() {
		// Guests skip the request, so the footer keeps what was last set, which starts at 0.
		if (SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
			final String uid = MelritiaApplication.getInstance().getUid();
			MelriTiaManager.getInstance().requestOnlineUserInfo(getActivity(), uid, userId, roomId, new OnGetDataListener() {

				@Override
				public void onSuccess(Object... objects) {
					try {
						Result result = JsonUtil.parseJSonObject(Result.class, (String) objects[0]);
						OnlineUserInfo onlineUserInfo = JsonUtil.parseJSonObject(OnlineUserInfo.class, (String) objects[0]);
						if (result != null) {
							if (result.status == 0) {
								// 刷新我的金币
								if (onlineUserInfo != null) {
									// 我的亲密度
									setIntimacyText(onlineUserInfo.getTotalGold() + "", false);
									// The plain text is written first and is then replaced by the
									// highlight form if the user's id is in the loaded ranking.
									if (anchors != null) {
										for (int i = 0; i < anchors.size(); i++) {
											if (anchors.get(i).getUserId().equals(uid)) { // 刷新自己的亲密度
												setIntimacyText(onlineUserInfo.getTotalGold() + "", true);
											}
										}
									}
								}
							} else {
								// A non-zero status shows the server's decr message; a failed
								// request is ignored.
								showToast(result.decr);
							}
						}
					} catch (Exception e) {
						NSLogUtils.e(e.getMessage());
					}
				}

				@Override
				public void onFail() {
				}
			});
		}
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		if (listView != null) {
			// When the list is idle, starts a refresh and limits the mode to pull from start;
			// onRefreshViewComplete restores BOTH.
			if (listView.getState() == PullToRefreshBase.State.RESET && !listView.isRefreshing()) {
				lastRefreshTime = System.currentTimeMillis();
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				listView.setRefreshing(true);
			} else if (System.currentTimeMillis() - lastRefreshTime > 40 * 1000 || listView.getHeaderLayout().getVisibility() == View.INVISIBLE) {
				lastRefreshTime = System.currentTimeMillis();
				listView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onRefreshViewComplete() {
		super.onRefreshViewComplete();
		if (listView != null) {
			// Re-enables pull-up loading after refreshData limited the mode to pull from start.
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.onRefreshComplete();
			lastRefreshTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Resets paging so that the first response replaces the list.
		nextPage = 1;
		pageCount = 1;
		firstPage = true;
		loadScoreboard(1);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here so the adapter in onCreateView has a list before any response arrives.
		anchors = new ArrayList();
		// getArguments must not be null; the fragment expects a bundle with userId and roomId.
		userId = getArguments().getString("userId");
		roomId = getArguments().getString("roomId");

		initImageOptions();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_scoreboard_2_live, container, false);

		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the header with the current date and time before restarting from page 1.
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				lastRefreshTime = System.currentTimeMillis();
				firstPage = true;
				loadScoreboard(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				firstPage = false;
				// Example: with pageCount 3, two pulls load pages 2 and 3; the next pull finds
				// nextPage 4 and shows the no-more-data toast.
				if (nextPage <= pageCount) {
					loadScoreboard(nextPage);
				} else {
					onPullUpToRefresh2Main();
					showToast(R.string.toast_noMoreData);// 没有更多
				}
			}

		});
		listView.setAdapter(adapter = new YCommonAdapter<Anchorinfo>(getActivity(), anchors, R.layout.lv_item_scoreboard_2_live) {
			@Override
			public void convert(YViewHolder helper, Anchorinfo item) {
				helper.setImageUrl(R.id.live_scoreboard_lv_item_avatar, item.getIcon(), imageOptions, ImageLoader.getInstance());
				helper.setText(R.id.live_scoreboard_lv_item_count, item.getGold() + "");
				// Ranks 1 to 3 get medal backgrounds and blank text; the others get a cleared
				// background and a number, so index 3 shows 4.
				if (item.getIndex() == 0) {
					helper.setBGResource2View(R.id.live_scoreboard_lv_item_ranking, R.drawable.ic_newscoreboard_rank1);
					helper.setText(R.id.live_scoreboard_lv_item_ranking, "");
				} else if (item.getIndex() == 1) {
					helper.setBGResource2View(R.id.live_scoreboard_lv_item_ranking, R.drawable.ic_newscoreboard_rank2);
					helper.setText(R.id.live_scoreboard_lv_item_ranking, "");
				} else if (item.getIndex() == 2) {
					helper.setBGResource2View(R.id.live_scoreboard_lv_item_ranking, R.drawable.ic_newscoreboard_rank3);
					helper.setText(R.id.live_scoreboard_lv_item_ranking, "");
				} else {
					helper.setBGColor2View(R.id.live_scoreboard_lv_item_ranking, 0);
					helper.setText(R.id.live_scoreboard_lv_item_ranking, (item.getIndex() + 1) + "");
				}
				helper.setText(R.id.live_scoreboard_lv_item_name, item.getNickName());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), NewPersonalInfoActivity.class);
				// The row position is one ahead of the anchors index, so position 1 opens anchors
				// entry 0.
				intent.putExtra("userId", anchors.get(position - 1).getUserId());
				intent.putExtra("attention", 0);
				intent.putExtra("isAnchor", true);
				startActivity(intent);

			}
		});

		ImageView avatarView = (ImageView) view.findViewById(R.id.live_scoreboard_bottom_useravatar);
		// The bottom avatar uses the locally stored icon of the signed-in user, not scoreboard
		// data.
		ImageLoader.getInstance().displayImage(LocalUserInfo.getInstance(getActivity()).getStringValue("icon"), avatarView, imageOptions);
		intimacyView = (TextView) view.findViewById(R.id.live_scoreboard_intimacy);
		// 刷新亲密度
		ImageView intimacyUpdateView = (ImageView) view.findViewById(R.id.live_scoreboard_intimacy_update);
		intimacyUpdateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshData();
			}
		});

		initEmptyView();

		// Shows 0 until loadMyGold or the user's scoreboard row replaces it.
		setIntimacyText("0", false);
		((TextView) view.findViewById(R.id.live_scoreboard_top_prompt)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LevelDescribeActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
