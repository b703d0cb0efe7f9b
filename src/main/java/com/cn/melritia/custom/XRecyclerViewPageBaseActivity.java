package com.cn.melritia.custom;

import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.bravatix.util.YValidateUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Base of the paged list screens, as XRecyclerViewPageBaseFragment is of the paged list fragments:
 * the subclass sets recyclerView and loads one page in loadPage; pull-down and completeLoadMore
 * reload page 1, pull-up loads the next page while pages are left.
 */
public abstract class XRecyclerViewPageBaseActivity extends YAppCompatActivity implements XRecyclerView.LoadingListener {

    protected XRecyclerView recyclerView;
    /** True while page 1 is being (re)loaded, false for a load-more. */
    protected boolean isRefresh = true;
    /** The next page to ask for (1-based). */
    protected int pageIndex = 1;
    protected int pageCount = 1;
    protected int pageSize = 20;

    public abstract void loadPage(int index);

    @Override
    public void onRefresh() {
        isRefresh = true;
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

    /** Loads the list again from page 1. */
    public void completeLoadMore() {
        isRefresh = true;
        pageIndex = 1;
        pageCount = 1;
        loadPage(1);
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
