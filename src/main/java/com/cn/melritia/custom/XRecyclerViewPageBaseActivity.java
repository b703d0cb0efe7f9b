package com.cn.melritia.custom;

import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.bravatix.util.YValidateUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Base of the paged lists on an XRecyclerView: a refresh loads page 1 (isRefresh) and a load-more
 * asks for page pageIndex until pageCount is passed; updatePageInfo reads the page count from a
 * response. Subclasses load a page in loadPage and move pageIndex on when it arrives.
 */
public abstract class XRecyclerViewPageBaseActivity extends YActivity implements XRecyclerView.LoadingListener {

    protected XRecyclerView recyclerView;
    public int pageSize = 20;
    public int pageIndex = 1;
    public int pageCount = 1;
    public boolean isRefresh = true;

    public abstract void loadPage(int page);

    /** Called when a refresh starts, before page 1 is asked for. */
    public void resetPaging() {
    }

    /** Reloads the list from page 1. */
    public void completeLoadMore() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        isRefresh = true;
        resetPaging();
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        if (pageIndex > pageCount) {
            onPullUpToRefresh2Main();
            return;
        }
        loadPage(pageIndex);
    }

    /** Reads the response's "page" (a: the item count) and sets pageCount to the pages it fills. */
    public void updatePageInfo(String response) {
        Page page = JsonUtil.parseJSonObject(Page.class, response);
        if (page == null || YValidateUtil.isEmpty(page.getCount())) {
            return;
        }
        int count = Integer.parseInt(page.getCount());
        pageCount = count / pageSize + (count % pageSize > 0 ? 1 : 0);
    }

    @Override
    public void onRefreshViewComplete() {
        showProgress(false);
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
    }
}
