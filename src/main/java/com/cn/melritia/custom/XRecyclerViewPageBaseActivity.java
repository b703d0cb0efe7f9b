package com.cn.melritia.custom;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Base of the paged list screens: the subclass sets recyclerView and loads one page in loadPage;
 * a pull loads page 1 again, load-more the next page while pages are left.
 */
public abstract class XRecyclerViewPageBaseActivity extends YAppCompatActivity implements XRecyclerView.LoadingListener {

    protected XRecyclerView recyclerView;
    protected int pageIndex = 1;
    protected int pageCount = 1;
    protected int pageSize = 20;
    /** True while the page being loaded replaces the list (page 1), false when it is appended. */
    protected boolean isRefresh = true;

    public abstract void loadPage(int index);

    /** Loads the list again from page 1. */
    public void completeLoadMore() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        pageIndex = 1;
        pageCount = 1;
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        if (pageIndex <= pageCount) {
            loadPage(pageIndex);
        } else {
            onRefreshViewComplete();
        }
    }

    @Override
    public void onRefreshViewComplete() {
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
    }

    /** Takes the page count from a reply's count: count / pageSize, rounded up. */
    public void updatePageInfo(String json) {
        pageCount = XRecyclerViewPageBaseFragment.PageCounts.of(json, pageSize);
    }
}
