/*
 * Base for home list fragments that show one kind's anchors in a grid with pull-to-refresh and
 * load-more. loadData and the pull gesture request page 1 and replace the list, while load-more
 * requests currentPage and appends to it. Pages hold pageSize entries, and pageCount is derived
 * from the server's total count. arrangeList keeps the loaded count even while more pages remain
 * by holding an odd last anchor in leftoverAnchor and putting it back in front of the next page.
 * The loading flag is set when a request starts and cleared when its callback completes the
 * refresh views, and subclasses can react to a fresh first page through onDataChanged.
 */
package com.cn.melritia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.adapter.HomeLiveAdapter;
import com.cn.melritia.custom.YLazyFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.HomeCoverHelper;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.helper.MainHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.network.NetworkImpl;
import com.cn.melritia.network.NetworkUtil;
import com.cn.melritia.util.FoldingScreenUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 描述：主页面公用类
 */
public class HomeBaseFragment extends YLazyFragmentV4 {
    public static final String TAG = HomeBaseFragment.class.getSimpleName();
    /**
     * The list reference is replaced in onCreate and on each response, so the adapter only sees
     * the new data through updateAdapterData.
     */
    public List<Anchorinfo> anchorList = new ArrayList<>();
    public HomeLiveAdapter adapter;
    public EasyRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Read from the "kindId" argument in onCreate and passed to the adapter, the room source and
     * startLive.
     */
    public int kindId;
    //是否为下拉刷新
    public boolean isRefresh = true;
    //是否第一次加载数据
    public boolean isFirstLoad = true;
    //上一次刷新的时间
    private long lastRefreshTime = 0;
    /**
     * Starts true, so refreshIfEmpty does nothing until the first request has completed.
     */
    private boolean loading = true;
    public long requestTime;

    @Override
    public void onReloadView(View v) {
        super.onReloadView(v);
        loadData();
    }

    public void setRefreshing(boolean isRefreshing) {
        if (refreshLayout != null)
            showLoadState(refreshLayout, isRefreshing);
    }


    /**
     * 刷新首页
     */
    @Override
    public void loadData() {
        // Resets paging to page 1 and marks the request as a refresh, so the response replaces the
        // list instead of appending to it.
        setRefreshing(true);
        lastRefreshTime = System.currentTimeMillis();
        currentPage = 1;
        pageCount = 1;
        isRefresh = true;
        loadPage(1);
    }

    /**
     * 可见状态
     */
    @Override
    public void onVisibleResume() {
        // The first visible resume only records the time. Later resumes compare the whole seconds
        // since the last stamp, and the strict check means 600.9 s, truncated to 600, is not
        // logged while 700 s is. In every case the stamp is then reset to now.
        long currentTime = System.currentTimeMillis();
        if (lastRefreshTime == 0) {
            lastRefreshTime = currentTime;
            return;
        }
        long distanceSecond = (currentTime - lastRefreshTime) / 1000;
        if (distanceSecond > 600) {
            NSLogUtils.INSTANCE.i("主页缓存超时，执行自动刷新--KindId", kindId, "时长", distanceSecond);
            markRefreshTime();
        }
        lastRefreshTime = currentTime;
    }

    public void markRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    public void markLoading() {
        loading = true;
    }

    /**
     * Shows the retry state only when the views are bound and no anchors are loaded.
     */
    public void showEmptyState() {
        if (refreshLayout == null) {
            return;
        }
        if (!anchorList.isEmpty()) {
            return;
        }
        onLoadRetry(refreshLayout);
    }

    /**
     * 当前没有数据时自动刷新
     */
    public void refreshIfEmpty() {
        // While a request is in flight this does nothing; afterwards an empty list only re-stamps
        // the refresh time.
        if (loading) {
            return;
        }
        if (anchorList.isEmpty()) {
            NSLogUtils.INSTANCE.i("有网络，当前没有数据，自动刷新");
            markRefreshTime();
        }
    }

    /**
     * 初始化
     */
    public void initUI(View view) {
        refreshLayout = view.findViewById(R.id.erl_home);
        recyclerView = view.findViewById(R.id.rl_home);
        // Uses four columns when FoldingScreenUtils reports a large OPPO screen, otherwise two.
        int spanCount = FoldingScreenUtils.isOppoLargeScreen(MelritiaApplication.getInstance()) ? 4 : 2;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new HomeLiveAdapter(R.layout.gv_item_live_type, anchorList, kindId, getContext());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks are ignored while the list is empty.
                if (anchorList.size() > 0) {
                    startLive(position, anchorList);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more appends pages until currentPage passes pageCount. For example, a total
                // count of 80 gives pageCount 3: after a refresh currentPage is 2, pages 2 and 3
                // load, and then 4 > 3 ends load-more.
                isRefresh = false;
                if (currentPage <= pageCount) {
                    loadPage(currentPage);
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);

        // The refresh layout's own load-more is turned off; paging goes through the adapter's
        // listener above.
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefreshing() {
                // Unlike loadData, a pull refresh leaves currentPage and pageCount as they are;
                // the response sets currentPage to 2 and recomputes pageCount.
                isRefresh = true;
                adapter.loadMoreEnd(false);
                loadPage(1);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The application-wide autoPlayFlag is true while the grid is moving and false
                // once it is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MelritiaApplication.getInstance().autoPlayFlag = false;
                } else {
                    MelritiaApplication.getInstance().autoPlayFlag = true;
                }
            }
        });
    }

    @Override
    public void onRefreshViewComplete() {
        // Both response callbacks call this before parsing, so loading is cleared even when
        // parsing then fails.
        super.onRefreshViewComplete();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
        loading = false;
        setRefreshing(false);
    }

    /**
     * 获取分类id
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        anchorList = new ArrayList<>();
        // Requires fragment arguments; a missing "kindId" key yields 0.
        kindId = getArguments().getInt("kindId");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // TAG is HomeBaseFragment's simple name for every instance and subclass, and loadPage
        // sends it with each request so they can be cancelled here.
        OkHttpUtils.getInstance().cancelTag(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only handles the resume when the fragment is the one marked visible to the user.
        if (getUserVisibleHint()) {
            //重新进入处理
            onVisibleResume();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - startFragmentTime);
    }

    /**
     * 刷新铭单
     */
    public void updateAdapterData() {
        if (adapter != null) {
            adapter.setNewData(anchorList);
        }
    }

    /**
     * 刷新封面
     */
    public void scheduleCoverUpdate(Handler coverUpdateHandler) {
        // Removing message 11 before posting it again leaves at most one pending cover update,
        // delayed by the helper's idle delay.
        coverUpdateHandler.removeMessages(11);
        coverUpdateHandler.sendEmptyMessageDelayed(11, coverHelper.getIdleDelay());
    }


    public void onDataChanged() {
    }

    public int currentPage = 1;
    public int pageCount = 1;
    public Anchorinfo leftoverAnchor = null;
    /**
     * Page size for each request; it is also the divisor for pageCount.
     */
    public int pageSize = 36;
    public HomeCoverHelper coverHelper = new HomeCoverHelper();

    /**
     * Holds back an odd last anchor only while pageCount is greater than currentPage, which is
     * read before the caller advances it. Example with pageCount 3: after a refresh from page 1,
     * 35 items keep 34 and set the 35th aside. Page 2 then gives 1 + 36 = 37 items, so 36 are kept
     * and one is set aside. On page 3, 3 > 3 is false, so everything is kept. With two columns, an
     * even count leaves no half-filled last row.
     */
    private List<Anchorinfo> arrangeList(List<Anchorinfo> ori) {
        List<Anchorinfo> allList = null;
        try {
            if (pageCount > currentPage) {
                int size = ori.size();
                NSLogUtils.INSTANCE.i("arrangeDataList", size);
                if ((size % 2 == 1)) {
                    allList = ori.subList(0, size - 1);
                    leftoverAnchor = ori.get(size - 1);
                    NSLogUtils.INSTANCE.i("arrangeDataList", leftoverAnchor.getNickName(), allList.size());
                } else {
                    leftoverAnchor = null;
                    allList = ori;
                }
            } else {
                leftoverAnchor = null;
                allList = ori;
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
        return allList;
    }

    /**
     * 数据请求失败处理
     */
    public void handleLoadError(Exception e) {
        // Does nothing once the views are gone; the retry state appears only for a reportable
        // error when nothing is loaded.
        if (refreshLayout == null) {
            return;
        }
        NSLogUtils.INSTANCE.e("onError", e.getMessage());
        boolean errorToast = Utils.isReportableException(e);
        if (errorToast && anchorList.isEmpty()) {
            onLoadRetry(refreshLayout);
        }
    }

    /**
     * 根据页码获取数据
     *
     * @param page 页码
     */
    public void loadPage(final int page) {
        // Returns without a request when the fragment is detached. requestTime is taken for the
        // first-load timing statistics.
        if (getActivity() == null) return;
        markLoading();
        requestTime = System.currentTimeMillis();
        final Page mPage = MelriTiaManager.getInstance().buildPage(page, pageSize);
        MelriTiaManager.getInstance().postKindPage(getActivity(), 1, 0, mPage, TAG, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                try {
                    NSLogUtils.INSTANCE.e("onError", e.getMessage());
                    boolean errorToast = Utils.isReportableException(e);
                    onRefreshViewComplete();
                    // Failure statistics are only reported while the network is available. The
                    // first failed load also reports type 4 with the elapsed milliseconds, and
                    // reportable errors send an analytics event suffixed with the network type
                    // plus a broadcast carrying the request URL.
                    if (NetworkImpl.isNetworkAvailable(getContext())) {
                        if (isFirstLoad) {
                            if (errorToast) {
                                long fld = System.currentTimeMillis() - requestTime;
                                Utils.sendStatisticsBroadcast(getContext(), 4, fld, "");
                            }
                        }
                        if (errorToast) {
                            String suffix = NetworkUtil.getNetworkTypeSuffix(getContext());
                            MobclickAgent.onEvent(getContext(), "onFail_C1" + suffix);
                            String url = call.request().url().toString();
                            Utils.sendRequestFailBroadcast(getContext(), url, e.getMessage());
                        }
                    }
                    // isFirstLoad is cleared on any error, so later successes no longer report
                    // first-load timing.
                    isFirstLoad = false;
                    handleLoadError(e);
                } catch (Exception exception) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    onRefreshViewComplete();
                    //获取 err
                    Result mResult = JsonUtil.parseJSonObject(Result.class, response);
                    if (mResult == null) return;
                    // A missing or non-zero status returns early, before isFirstLoad is cleared.
                    if (mResult.status != 0) return;
                    List<Anchorinfo> list = JsonUtil.parseJSonList(Anchorinfo.class, response, "data");
                    Page mPage = JsonUtil.parseJSonObject(Page.class, response);
                    if (mPage != null) {
                        // pageCount is the ceiling of count divided by pageSize: 80 gives 2 with
                        // remainder 8, so 3; 72 gives exactly 2; an empty count gives 0.
                        int count = YValidateUtil.isEmpty(mPage.getCount()) ? 0 : Integer.parseInt(mPage.getCount());
                        pageCount = count / pageSize;
                        if ((count % pageSize) > 0) {
                            pageCount++;
                        }
                    }
                    if (list != null) {
                        if (isRefresh) {
                            // A refresh also stores the raw, unarranged first page in the
                            // application and drops any held-back anchor before arranging.
                            MelritiaApplication.getInstance().setAnchorList(list);
                            leftoverAnchor = null;
                            anchorList = arrangeList(list);
                            currentPage = 2;
                            //数据更新通知
                            onDataChanged();
                        } else {
                            // The anchor held back from the previous page goes back in front of
                            // the new items before the list is arranged again.
                            if (leftoverAnchor != null) {
                                anchorList.add(leftoverAnchor);
                            }
                            anchorList.addAll(list);
                            anchorList = arrangeList(anchorList);
                            currentPage++;
                        }
                        updateAdapterData();
                    }
                    if (isFirstLoad) {
                        long fld = System.currentTimeMillis() - requestTime;
                        // The first successful load reports statistics type 3 with the elapsed
                        // milliseconds.
                        Utils.sendStatisticsBroadcast(getContext(), 3, fld, "");
                        if (MelritiaApplication.getInstance().multiProcessFlag) {
                            MobclickAgent.onEvent(getContext(), "Home_activate_data_succeed");
                        }
                    }
                    isFirstLoad = false;
                    MobclickAgent.onEvent(getContext(), "C1_succeed");
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * 打开h5
     *
     * @param url
     * @param title
     */
    public void openWebView(String url, String title) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * 进入直播间
     */
    public void startLive(int position, List<Anchorinfo> list) {
        // The list argument selects the anchor, while the fragment's own anchorList, kindId and
        // paging state are passed on with it to the room-list launcher.
        Anchorinfo anchorinfo = list.get(position);
        MainHelper.INSTANCE.setRoomSource(kindId);
        LiveStartActionHelper.startLiveWithRoomList(getActivity(),
                anchorinfo.getRoomId(),
                anchorinfo.getUserId(),
                anchorinfo.getNickName(),
                anchorinfo.getIcon(),
                anchorinfo.getUserLevel(),
                anchorinfo.getAnchorLevel(),
                anchorinfo.getAnchorType(),
                kindId,
                currentPage,
                pageCount,
                0,
                0,
                anchorList);
    }
}
