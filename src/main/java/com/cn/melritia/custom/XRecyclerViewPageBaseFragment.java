package com.cn.melritia.custom;

import android.os.Bundle;

import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.bravatix.util.YValidateUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Base of the paged XRecyclerView lists: pull-down reloads page 1, pull-up asks loadPage for
 * pageIndex (the next page) while it does not pass pageCount; the subclasses set recyclerView,
 * pageIndex and isRefresh and read the paging block of each answer through updatePageInfo.
 */
public abstract class XRecyclerViewPageBaseFragment extends YFragmentV4 implements XRecyclerView.LoadingListener {

    public XRecyclerView recyclerView;
    /** True while page 1 is being (re)loaded, false for a load-more. */
    public boolean isRefresh = true;
    /** The next page to ask for (1-based). */
    public int pageIndex = 1;
    public int pageCount = 1;
    public int pageSize = 20;
    public long startFragmentTime;

    public abstract void loadPage(int pageIndex);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startFragmentTime = System.currentTimeMillis();
    }

    /** Called when a refresh starts, before page 1 is asked for. */
    public void resetPaging() {
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        resetPaging();
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        if (pageIndex <= pageCount) {
            loadPage(pageIndex);
        } else if (recyclerView != null) {
            recyclerView.loadMoreComplete();
        }
    }

    /** Reloads the list from page 1 (on resume, on a tap on the empty view). */
    public void completeLoadMore() {
        onRefresh();
    }

    /** Ends the indicator of the load that has finished. */
    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        if (recyclerView != null) {
            if (isRefresh) {
                recyclerView.refreshComplete();
            } else {
                recyclerView.loadMoreComplete();
            }
        }
    }

    /** Reads the "page" block of an answer: pageCount rounds count / pageSize up. */
    public void updatePageInfo(String json) {
        Page page = JsonUtil.parseJSonObject(Page.class, json);
        if (page == null || YValidateUtil.isEmpty(page.getCount())) {
            return;
        }
        try {
            int count = Integer.parseInt(page.getCount().trim());
            pageCount = count / pageSize + (count % pageSize > 0 ? 1 : 0);
        } catch (NumberFormatException ignored) {
        }
    }
}
