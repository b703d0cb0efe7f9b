package com.cn.melritia.custom;

import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;

/**
 * Base of the paged list screens on a PullToRefreshListView: a pull down reloads page 1
 * (isRefresh), a pull up asks for page pageIndex until pageCount is passed. Subclasses load a page
 * in loadPage (or loadNextPage for the pull up) and move pageIndex on when it arrives.
 */
public class PullToRefreshPageBaseActivity extends YActivity implements PullToRefreshBase.OnRefreshListener2 {

    protected PullToRefreshListView listView;
    public int pageSize = 20;
    public int pageIndex = 1;
    public int pageCount = 1;
    public boolean isRefresh = true;

    /** Starts the paging over: the next load is page 1 and replaces the list. */
    public void initPageData() {
        pageIndex = 1;
        pageCount = 1;
        isRefresh = true;
    }

    public void loadPage(int page) {
    }

    public void loadNextPage(int page) {
        loadPage(page);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        initPageData();
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = false;
        if (pageIndex > pageCount) {
            onPullUpToRefresh2Main();
            return;
        }
        loadNextPage(pageIndex);
    }

    @Override
    public void onRefreshViewComplete() {
        showProgress(false);
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }
}
