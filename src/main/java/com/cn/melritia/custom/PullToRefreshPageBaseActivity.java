/*
 * Keeps the paging state of pull-to-refresh list screens in public fields and routes the list's
 * pull gestures to loadNextPage. By default loadNextPage just calls loadPage, the method
 * subclasses override to fetch a page. handlePageInfo updates pageCount from an answer by the same
 * rule as PagedList.
 */
package com.cn.melritia.custom;

import android.widget.ListView;

import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;

/**
 * Base of the paged pull-to-refresh list screens: pull-down reloads page 1, pull-up asks
 * loadNextPage for pageIndex (the next page) while it does not pass pageCount. Subclasses set
 * listView and register this screen as its refresh listener.
 */
public class PullToRefreshPageBaseActivity extends YActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    public PullToRefreshListView listView;
    /** True while page 1 is being (re)loaded, false for a load-more. */
    public boolean isRefresh = true;
    /** The next page to ask for (1-based). */
    public int pageIndex = 1;
    /**
     * Starts at 1, so the first load-more is allowed before any answer has set the real count.
     */
    public int pageCount = 1;
    public int pageSize = 20;

    /** Paging starts again at page 1. */
    public void initPageData() {
        isRefresh = true;
        pageIndex = 1;
        pageCount = 1;
    }

    /** Hook where subclasses find their views. */
    protected void initViews() {
    }

    public void loadPage(int page) {
    }

    public void loadNextPage(int page) {
        loadPage(page);
    }

    /** Reloads the list from page 1. */
    public void refreshList() {
        initPageData();
        loadNextPage(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        // Unlike refreshList, a pull-down does not reset pageIndex or pageCount here.
        loadNextPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = false;
        // With pageIndex 3 and pageCount 2, no page is asked for and onPullUpToRefresh2Main from
        // YActivity runs instead.
        if (pageIndex <= pageCount) {
            loadNextPage(pageIndex);
        } else {
            onPullUpToRefresh2Main();
        }
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        if (listView != null) {
            // listView stays null until a subclass sets it, so the check is needed.
            listView.onRefreshComplete();
        }
    }

    /** Reads the "page" block of an answer (PagedList.pageCountOf). */
    public void handlePageInfo(String json) {
        pageCount = PagedList.pageCountOf(json, pageSize, pageCount);
    }
}
