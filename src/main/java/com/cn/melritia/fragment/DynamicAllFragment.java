/*
 * Lists dynamics page by page in an XRecyclerView, using the paging state, adapter and list
 * inherited from DynamicSecondBaseFragment. initContentView starts with the list hidden and a
 * clickable empty-data text shown. loadPage requests a page for the current uid, reads the "list"
 * array inside the nested "diaryInfo" object, and either replaces or extends the list before
 * revealing it. Loading page 1 also asks refreshCallback to refresh the banner.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.DynamicBean;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.json.JSONObject;

public class DynamicAllFragment extends DynamicSecondBaseFragment {

	private static final String TAG3 = DynamicAllFragment.class
			.getSimpleName();
	private TextView dynamicReflesh;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Logs the milliseconds between startFragmentTime and the moment the view is created.
		NSLogUtils.INSTANCE.d(TAG3,"初始化时间",System.currentTimeMillis() - startFragmentTime);
	}

	@Override
	public void initContentView(View contentView) {
		recyclerView = (XRecyclerView) contentView
				.findViewById(R.id.dynamic_recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setLoadingListener(this);
		// The list stays hidden and the empty text shown until the first successful page with a
		// non-null list.
		recyclerView.setVisibility(View.GONE);
		dynamicReflesh = (TextView) contentView
				.findViewById(R.id.empty_noData);
		dynamicReflesh.setText(getString(R.string.empty_noData));
		// Taps on the empty text go to this fragment's click handling.
		dynamicReflesh.setOnClickListener(this);
		dynamicReflesh.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadPage(int page) {
		// The page is built from the requested page number and the inherited pageSize.
		Page p = MelriTiaManager.getInstance().buildPage(page, pageSize);
		String uid = MelritiaApplication.getInstance().getUid();
		// The request sends the current uid together with the fixed value 0.
		MelriTiaManager.getInstance().requestDynamics(getContext(), p, uid, 0,
				new OnGetDataListener() {
					@Override
					public void onFail() {
						// Exceptions from finishing the refresh UI are only logged, so a failed
						// request cannot crash the screen.
						try {
							onRefreshViewComplete();
						} catch (Exception e) {
							NSLogUtils.INSTANCE.e(e.getMessage());
						}
					}

					@Override
					public void onSuccess(Object... obj) {
						try {
							onRefreshViewComplete();
							String json = (String) obj[0];
							Result result = JsonUtil.parseJSonObject(Result.class,
									json);
							if (null == result) {
								showMsgToast(getString(R.string.request_fail));
								return;
							}
							if (result.status == 0) {
								// json now holds only the nested diaryInfo object, so both the
								// list parse and updatePageInfo read paging data from it.
								json = new JSONObject(json)
										.getString("diaryInfo");
								List<JsonParseInterface> dataList = JsonUtil
										.parseJSonList(DynamicBean.class, json,
												"list");
								updatePageInfo(json);
								if (null != dataList) {
									// A refresh replaces the list and sets pageIndex to 2 because
									// page 1 is now loaded. A load-more appends and increments it,
									// so after a refresh the next load-more fetches page 2 and
									// leaves pageIndex at 3.
									if (isRefresh) {
										dynamicList = (List<DynamicBean>) (Object) dataList;
										pageIndex = 2;
									} else {
										dynamicList
												.addAll((List<DynamicBean>) (Object) dataList);
										pageIndex++;
									}
									recyclerView.setVisibility(View.VISIBLE);
									dynamicReflesh.setVisibility(View.GONE);
									adapter.dataChange(dynamicList);
								}
							} else {
								showMsgToast(result.decr);
							}
						} catch (Exception e) {
							// Any failure while parsing, including a missing diaryInfo key, is
							// only logged, and the list keeps its previous contents.
							NSLogUtils.INSTANCE.e(e.getMessage());
						}
					}
				});
		// The banner refresh starts as soon as page 1 is requested, not when its reply arrives.
		if (page == 1) {
			refreshCallback.onBannerRefresh();
		}
	}
}
