/*
 * Default methods carry the paging flow, so implementers only supply state accessors and loadPage.
 * onRefresh and onLoadMore set the refresh flag before any load, which tells endLoad which
 * indicator to stop. updatePageInfo stores the count that onLoadMore compares nextPage against.
 */
package com.cn.melritia.custom;

import com.cn.bravatix.util.YValidateUtil;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * The paging of the paged XRecyclerView lists (XRecyclerViewPageBaseActivity and
 * XRecyclerViewPageBaseFragment): pull-down reloads page 1, pull-up asks loadPage for the next page
 * while it does not pass the page count, and the "page" block of each answer sets that count
 * (pageCountOf, which PullToRefreshPageBaseActivity uses as well). The state stays in the bases'
 * own fields (isRefresh, pageIndex, pageCount, pageSize), where their subclasses read and set it;
 * the accessors reach it.
 */
public interface PagedList extends XRecyclerView.LoadingListener {

    void loadPage(int pageIndex);

    /** The list whose indicators the paging ends. */
    XRecyclerView pagedView();

    void setRefresh(boolean refresh);

    /** The next page to ask for (1-based). */
    int nextPage();

    int pageCount();

    void setPageCount(int pageCount);

    int pageSize();

    /** Called when a refresh starts, before page 1 is asked for. */
    default void resetPaging() {
    }

    @Override
    default void onRefresh() {
        // The flag is set and paging reset before page 1 is asked for, so its answer is handled as
        // a refresh.
        setRefresh(true);
        resetPaging();
        loadPage(1);
    }

    @Override
    default void onLoadMore() {
        setRefresh(false);
        // With pageCount 3, nextPage 3 still loads, while nextPage 4 only stops the load-more
        // indicator.
        if (nextPage() <= pageCount()) {
            loadPage(nextPage());
        } else if (pagedView() != null) {
            pagedView().loadMoreComplete();
        }
    }

    /** Reloads the list from page 1 (on resume, on a tap on the empty view). */
    default void completeLoadMore() {
        onRefresh();
    }

    /** Reads the "page" block of an answer into the page count. */
    default void updatePageInfo(String json) {
        // Passes the current count along, so an answer without a usable count keeps it.
        setPageCount(pageCountOf(json, pageSize(), pageCount()));
    }

    /** Ends the list's indicator of the load that has finished: a refresh's or a load-more's. */
    static void endLoad(XRecyclerView list, boolean isRefresh) {
        if (list != null) {
            if (isRefresh) {
                list.refreshComplete();
            } else {
                list.loadMoreComplete();
            }
        }
    }

    /**
     * The page count the "page" block of an answer gives: its count divided by pageSize, rounded
     * up; pageCount when the answer has no usable count.
     */
    static int pageCountOf(String json, int pageSize, int pageCount) {
        Page page = JsonUtil.parseJSonObject(Page.class, json);
        // A missing page block or an empty count keeps the caller's current count.
        if (page == null || YValidateUtil.isEmpty(page.getCount())) {
            return pageCount;
        }
        try {
            int count = Integer.parseInt(page.getCount().trim());
            // Rounds up: count 41 with pageSize 20 gives 2 + 1 = 3 pages. A count of 0 gives 0, so
            // the next load-more stops at once. pageSize must be above 0.
            return count / pageSize + (count % pageSize > 0 ? 1 : 0);
        } catch (NumberFormatException ignored) {
            return pageCount;
        }
    }
}
