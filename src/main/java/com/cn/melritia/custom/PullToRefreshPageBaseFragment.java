/*
 * Base for list fragments that load page 1 on first creation and again on each pull-down, and
 * leave further paging to subclasses. With listView set, autoRefresh only calls
 * setRefreshing(true) on the list. Without one it calls loadPage(1) directly.
 */
package com.cn.melritia.custom;

import android.os.Bundle;
import android.widget.ListView;

import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;

/**
 * Base of the pull-to-refresh list pages: pull-down (or autoRefresh, also run when the page is
 * first launched) loads page 1 through loadPage, pull-up just ends the refresh. Subclasses set listView and register this page as its
 * refresh listener; a page that pages overrides onPullUpToRefresh.
 */
public class PullToRefreshPageBaseFragment extends YFragmentV4 implements PullToRefreshBase.OnRefreshListener2<ListView> {

    public PullToRefreshListView listView;
    /** When the list last finished loading. */
    public long lastRefreshTime;

    public void loadPage(int page) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a fresh creation refreshes; a fragment restored from saved state does not reload
        // here.
        if (savedInstanceState == null) {
            autoRefresh();
        }
    }

    /** Shows the list's loading row and loads page 1, as a pull down does. */
    public void autoRefresh() {
        if (listView != null) {
            listView.setRefreshing(true);
        } else {
            loadPage(1);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // By default no page beyond the first is loaded; the pull-up only reaches
        // onPullUpToRefresh2Main from YFragmentV4.
        onPullUpToRefresh2Main();
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }
}
