package com.cn.melritia.custom;

import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.bravatix.util.YValidateUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Base of the paged list fragments: the subclass sets recyclerView and loads one page in
 * loadPage; a pull loads page 1 again, load-more the next page while pages are left.
 */
public abstract class XRecyclerViewPageBaseFragment extends YFragmentV4 implements XRecyclerView.LoadingListener {

    protected XRecyclerView recyclerView;
    protected int pageIndex = 1;
    protected int pageCount = 1;
    protected int pageSize = 20;
    /** True while the page being loaded replaces the list (page 1), false when it is appended. */
    protected boolean isRefresh = true;

    public abstract void loadPage(int index);

    /** Back to page 1 of 1 before a reload. */
    public void resetPaging() {
        pageIndex = 1;
        pageCount = 1;
    }

    /** Loads the list again from page 1. */
    public void completeLoadMore() {
        onRefresh();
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
        } else {
            onRefreshViewComplete();
        }
    }

    /** Stops the refresh and load-more indicators. */
    @Override
    public void onRefreshViewComplete() {
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
    }

    /** Takes the page count from a reply's count: count / pageSize, rounded up. */
    public void updatePageInfo(String json) {
        pageCount = PageCounts.of(json, pageSize);
    }

    /** The page count of a list reply, shared with XRecyclerViewPageBaseActivity. */
    static final class PageCounts {
        static int of(String json, int pageSize) {
            Page page = (Page) JsonUtil.parseJSonObject(Page.class, json);
            if (page == null || YValidateUtil.isEmpty(page.getCount())) {
                return 0;
            }
            int count = Integer.parseInt(page.getCount());
            return count / pageSize + (count % pageSize > 0 ? 1 : 0);
        }
    }
}
