/*
 * Shows short videos in a two-column staggered grid, loads them page by page from the video
 * service, and opens the player screen when an item is tapped. A refresh sets the paging state
 * back to page 1 and calls loadPage; refresh runs on the lazy first load, on pull-down and on
 * reload after an error. Load-more calls loadPage with currentPage until totalPages is passed.
 * loadPage's success callback either replaces or extends videoList and hands it to the adapter.
 * The player receives the list and current page and may return an updated list and page, which
 * onActivityResult puts back into this fragment.
 */
package com.cn.melritia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.melritia.R;
import com.cn.melritia.activity.SmallVideoActivity;
import com.cn.melritia.adapter.SmallVideoAllAdapter;
import com.cn.melritia.entity.SmallVideoVo;
import com.cn.melritia.http.Api;
import com.cn.melritia.http.ApiException;
import com.cn.melritia.http.Page;
import com.cn.melritia.http.RequestParamsConvertKt;
import com.cn.melritia.http.ResponsePage;
import com.cn.melritia.http.RxHelper;
import com.cn.melritia.http.RxObserver;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.ui.base.BaseLazyFragment;
import com.trello.rxlifecycle2.kotlin.RxlifecycleKt;

import java.util.ArrayList;
import java.util.List;

public class SmallVideoAllFragment extends BaseLazyFragment {

    public EasyRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public SmallVideoAllAdapter adapter;
    public List<SmallVideoVo> videoList = new ArrayList<>();
    /**
     * True when the next successful result should replace the list instead of being appended;
     * refresh sets it and the load-more listener clears it.
     */
    public boolean isRefreshing = true;
    /**
     * Only used to turn the server's total item count into a page count; currentPage holds the
     * next page to request, not the last one loaded.
     */
    public int pageSize = 36;
    public int currentPage = 1;
    public int totalPages = 1;

    public static SmallVideoAllFragment newInstance() {
        Bundle args = new Bundle();
        SmallVideoAllFragment fragment = new SmallVideoAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_home_all_live;
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void lazyLoad() {
        refresh();
    }

    private void refresh() {
        // totalPages starts at 1 again so the first load-more after a refresh is never refused
        // before the server has replied.
        currentPage = 1;
        totalPages = 1;
        isRefreshing = true;
        loadPage(currentPage);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles any request code and only acts when the result carries a "dataList" extra, which
        // the player is expected to send back.
        if (data != null && data.getExtras() != null) {
            ArrayList<SmallVideoVo> dataList = data.getExtras().getParcelableArrayList("dataList");
            if (dataList != null) {
                videoList = dataList;
                adapter.setNewData(dataList);
                // The returned page becomes the next page for load-more; a missing extra falls
                // back to 1.
                currentPage = data.getIntExtra("page", 1);
            }
        }
    }

    public void onRefreshViewComplete() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
        // Also hides the full-screen loading state that onReload2 shows.
        showLoading(refreshLayout, false);
    }


    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        refreshLayout = (EasyRefreshLayout) view.findViewById(R.id.erl_home);
        recyclerView = (RecyclerView) view.findViewById((R.id.rl_home));

        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops items from shifting on their own; instead the scroll listener
        // below rebalances the spans only when scrolling stops.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with the same list object as videoList, but videoList is reassigned
        // later, so every update goes through setNewData.
        adapter = new SmallVideoAllAdapter(R.layout.item_small_video_all, videoList, getContext());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the fragment's current videoList and the tapped position so the player
                // can start at that item.
                startPlayer(position, videoList);
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefreshing = false;
                // Example with a count of 80: totalPages is 3, so after pages 1 to 3 have loaded
                // currentPage is 4, 4 > 3, and the list reports that there is no more data.
                if (currentPage <= totalPages) {
                    loadPage(currentPage);
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);
        //禁用自动加载更多 设置上拉刷新监听
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
        // Pull-down calls the same refresh path as the first load; pull-up is left empty because
        // loading more is handled by the adapter.
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                refresh();
            }

            @Override
            public void onLoadMore() {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
    }

    @Override
    public void onReload2(View view) {
        super.onReload2(view);
        // Shows the loading state before the request; onRefreshViewComplete hides it again on
        // success and on failure.
        showLoading(refreshLayout, true);
        refresh();
    }

    private void loadPage(int pageNum) {
        // The request is bound to this fragment's lifecycle, so its callbacks do not fire after
        // the fragment is destroyed.
        RxlifecycleKt.bindToLifecycle(Api.Companion.getVideoService().fetchSmallVideos(RequestParamsConvertKt.defaultPageRequestMultipleParams(pageNum)), this)
                .compose(RxHelper.INSTANCE.handlePageResult())
                .subscribe(new RxObserver<>(
                        (ResponsePage<SmallVideoVo> result) -> {
                            // The refresh and load-more indicators are stopped first, whatever the
                            // response contains.
                            onRefreshViewComplete();
                            int page = 1;
                            Page pageInfo = result.getPage();
                            if (pageInfo != null) {
                                // A null count counts as 0, which gives totalPages 0, so the next
                                // load-more ends at once.
                                int count = pageInfo.getCount() == null ? 0 : pageInfo.getCount();
                                // Rounds up. Example: count 80 with pageSize 36 gives 80/36 = 2
                                // with remainder 8, so totalPages is 3.
                                totalPages = count / pageSize;
                                if (count % pageSize > 0)
                                    totalPages += 1;
                                page = pageInfo.getPageNum() != null ? pageInfo.getPageNum() : 1;
                            }

                            List<SmallVideoVo> list = result.getList();
                            if (list != null) {
                                // A page-1 response also replaces the list during load-more, so
                                // page 1 is never appended twice.
                                if (isRefreshing || page == 1) {
                                    videoList = list;
                                    // After page 1 the next page to ask for is 2.
                                    currentPage = 2;
                                } else {
                                    // Appends to the current videoList object and moves on to the
                                    // next page number.
                                    videoList.addAll(list);
                                    currentPage++;
                                }
                                adapter.setNewData(videoList);
                            }
                            return null;
                        }, (ApiException e) -> {
                    onRefreshViewComplete();
                    // The error view is shown only when nothing is on screen; items that are
                    // already loaded stay visible.
                    if (videoList.isEmpty()) {
                        showError(refreshLayout);
                    }
                    return null;
                }
                ));
    }

    public void startPlayer(int pos, List<SmallVideoVo> dataList) {
        // Taps that come within 1000 ms of the last one are ignored, so the player does not open
        // twice.
        if (ViewExt.isFastDoubleClick(1000L)) return;
        Intent intent = new Intent(getContext(), SmallVideoActivity.class);
        intent.putExtra("position", pos);
        intent.putExtra("page", currentPage);
        // The list and page are handed to the player so it can keep paging; onActivityResult reads
        // the same "dataList" and "page" keys.
        intent.putParcelableArrayListExtra("dataList", (ArrayList<? extends Parcelable>) dataList);
        startActivityForResult(intent, 0);
    }
}
