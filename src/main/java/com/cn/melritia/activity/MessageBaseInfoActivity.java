/*
 * Base for pull-to-refresh message lists. Subclasses supply loadPage, and this class wires
 * pull-down to page 0 and pull-up to nextPage; both work only while the user is logged in.
 * refreshing tells the subclass whether a response came from a reload (pull-down or onResume) or
 * from loading more. lastUpdateTime is stamped when refreshes start or finish, and refreshIfStale
 * uses it with the list state either to start a refresh or to close one that has hung.
 */
package com.cn.melritia.activity;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;

public abstract class MessageBaseInfoActivity extends YActivity {

    /**
     * 下拉列表
     */
    public PullToRefreshListView listView;
    /**
     * 是否刷新中，用于判断上拉 or 下拉
     */
    public boolean refreshing = true;
    /**
     * 上次更新时间
     */
    public long lastUpdateTime = 0;
    /**
     * 分页大小
     */
    public int pageSize = 50;
    /**
     * 下次加载页
     */
    public int nextPage = 1;

    // 空的界面，使空白处可以刷新List
    public void showEmptyView() {
        // Without an inflater no empty view is set, and the list simply shows nothing.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (null == inflater)
            return;
        // Tapping the empty view calls refreshIfStale, so an empty list can still be reloaded
        // without a pull gesture.
        View v = inflater.inflate(R.layout.layout_emptydata, null, false);
        TextView tv = (TextView) v.findViewById(R.id.empty_noData);
        tv.setText(getResources().getString(
                R.string.empty_system_hint));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshIfStale();
            }
        });
        // listView is set in initTitleBar, so this must be called after it.
        listView.setEmptyView(v);
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        if (listView != null) {
            // Restores both pull directions, since refreshIfStale narrows the mode to
            // PULL_FROM_START for a programmatic refresh.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.onRefreshComplete();
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * 当前界面加载列表数据
     *
     * @param page
     */
    public abstract void loadPage(int page);

    @Override
    protected void onResume() {
        super.onResume();
        // 加载数据
        refreshing = true;
        // Every return to the screen reloads from page 0 in refresh mode.
        loadPage(0);
    }

    /**
     * 初始化头部
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        listView = (PullToRefreshListView) findViewById(com.jj.shows.R.id.listView);
        // 设置上拉下拉监听器
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Logged-out users get a login toast, and the pull is ended through the base class
                // instead of loading.
                if (!SharedPreferencesUtils.getInstance(MessageBaseInfoActivity.this)
                        .isIfUserLogin()) {
                    onPullUpToRefresh2Main();
                    showMsgToast(R.string.toast_please_login_first);
                    return;
                }
                String label = DateUtils.formatDateTime(
                        MessageBaseInfoActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lastUpdateTime = System.currentTimeMillis();
                refreshing = true;
                loadPage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!SharedPreferencesUtils.getInstance(MessageBaseInfoActivity.this)
                        .isIfUserLogin()) {
                    onPullUpToRefresh2Main();
                    showMsgToast(R.string.toast_please_login_first);
                    return;
                }
                refreshing = false;
                loadPage(nextPage);
            }
        });
    }

    /**
     * 根据最近一次刷新时间，决定是否自动刷新
     */
    public void refreshIfStale() {
        if (listView == null)
            return;
        // An idle list starts a header refresh, with the mode narrowed until onRefreshViewComplete
        // restores it. Otherwise the refresh is force-completed if the last update was over 40 s
        // ago or the header is invisible. For example, a refresh stamped 45 000 ms ago is closed,
        // while one stamped 10 000 ms ago with a visible header is left alone.
        if (listView.getState() == PullToRefreshBase.State.RESET
                && !listView.isRefreshing()) {
            // 空闲时主动触发下拉刷新
            lastUpdateTime = System.currentTimeMillis();
            // 刷新
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing(true);
        } else if (System.currentTimeMillis() - lastUpdateTime > 40000L
                || listView.getHeaderLayout().getVisibility() == View.INVISIBLE) {
            // 更新
            lastUpdateTime = System.currentTimeMillis();
            listView.onRefreshComplete();
        }
    }
}
