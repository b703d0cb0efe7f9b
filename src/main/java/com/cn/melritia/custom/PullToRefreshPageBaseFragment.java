package com.cn.melritia.custom;

import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;

/**
 * Fragment form of PullToRefreshPageBaseActivity: a pull down reloads page 1, a pull up loads page
 * pageIndex while pages remain.
 */
public abstract class PullToRefreshPageBaseFragment extends YFragmentV4 implements PullToRefreshBase.OnRefreshListener2 {

    protected PullToRefreshListView listView;
    public int pageSize = 20;
    public int pageIndex = 1;
    public int pageCount = 1;
    public boolean isRefresh = true;

    public abstract void loadPage(int page);

    /** Shows the list's refreshing row and reloads page 1, as a pull down does. */
    public void autoRefresh() {
        if (listView != null && !listView.isRefreshing()) {
            listView.setRefreshing(true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        isRefresh = true;
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = false;
        if (pageIndex > pageCount) {
            onPullUpToRefresh2Main();
            return;
        }
        loadPage(pageIndex);
    }

    @Override
    public void onRefreshViewComplete() {
        showProgress(false);
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }
}
