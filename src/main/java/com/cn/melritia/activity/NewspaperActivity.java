/*
 * Lists newspaper entries in a pull-to-refresh list, starting from the Parcelable list in the
 * "newspaperList" extra and titled from the "title" extra. initTitleBar wires the refresh
 * listener, then setupList binds the adapter and click handler, then initEmptyView adds a tappable
 * empty view. Pulling down calls requestNewspapers, which empties the list and refills it with the
 * state-1 entries from a banner request of type 2. The adapter, the request callback and the click
 * handler all share the one newspapers list, and lastRefreshTime is shared by every refresh path
 * so autoRefresh can decide when to force a refresh to finish.
 */
package com.cn.melritia.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.GwFilesVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.bravatix.util.YValidateUtil;

import java.util.List;

/**
 * 晚报栏目
 */
public class NewspaperActivity extends YActivity {
    private static final String logTag = NewspaperActivity.class.getSimpleName();
    private PullToRefreshListView listView;
    private YCommonAdapter<GwFilesVo> adapter;
    /**
     * One list object is handed to the adapter, changed in place by requestNewspapers and read by
     * index in the item click handler, so all three always see the same contents.
     */
    private List<GwFilesVo> newspapers;
    /**
     * Millisecond timestamp of the last refresh start or completion; autoRefresh compares it
     * against a 40000 ms window.
     */
    private long lastRefreshTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newspager_new);
        long startTime = System.currentTimeMillis();
        registerActivity();
        // Read before initTitleBar, because setupList gives this list to the adapter.
        newspapers = getIntent().getParcelableArrayListExtra("newspaperList");
        initTitleBar();
        String title = getIntent().getStringExtra("title");
        // A null or empty title falls back to the main_msg_type_report string.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.main_msg_type_report);
        }
        setTitleText(title);
        NSLogUtils.INSTANCE.d(logTag, "初始化时间", System.currentTimeMillis() - startTime);
    }

    /**
     * 空列表添加
     */
    private void initEmptyView() {
        // If no inflater is returned, emptyView stays null and null is passed to setEmptyView.
        View emptyView = null;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            emptyView = inflater.inflate(R.layout.layout_emptydata, null, false);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the empty view runs autoRefresh, which starts the refresh state only
                    // if the list is idle.
                    autoRefresh();
                }
            });
        }
        listView.setEmptyView(emptyView);
    }

    private void setupList() {
        adapter = new YCommonAdapter<GwFilesVo>(this, newspapers, R.layout.lv_item_newspaper) {
            @Override
            public void convert(YViewHolder holder, final GwFilesVo item) {
                // Any exception while binding a row is logged and the rest of that row is skipped,
                // so one bad entry does not crash the list.
                try {
                    holder.setText(R.id.newspaper_item_title, item.getTitle());
                    holder.setText(R.id.newspaper_item_content, String.format(getString(R.string.newspaper_act_time), item.getBeginTimeFormat(), item.getEndTimeFormat()));
                    ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.newspaper_item_image),
                             YValidateUtil.isEmpty(item.getNewspaperImg()) ? "" : item.getNewspaperImg());
                    holder.setText(R.id.newspaper_item_time, item.getUpDataTime());
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }

            }
        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of indexes in newspapers, so the first entry
                // arrives as position 1 and maps to index 0.
                GwFilesVo item = newspapers.get(position - 1);
                int inType = item.getMediaType();
                // Entries with state 0 only show the newspaper_act_over_hint toast and open
                // nothing.
                if (item.getState()==0){
                    showMsgToast(getString(R.string.newspaper_act_over_hint));
                    return;
                }
                if (inType == 0) {// img类型为网页需要进行Web链接
                    openWebPage(item.getUrl(), item.getTitle());
                } else {
                    // PExplainActivity shows the title in its title bar and the content in a
                    // scrolling text view.
                    Intent intent = new Intent(NewspaperActivity.this, PExplainActivity.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("content", item.getContent());
                    intent.putExtra("contentColor", item.getContentColor());
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * 查询晚报
     */
    private void requestNewspapers() {
        MelriTiaManager.getInstance().sendBannerRequest(this, 2, new OnGetDataListener() {
            @Override
            public void onFail() {
                // On failure only the refresh indicator is stopped; the entries already shown are
                // kept.
                onRefreshViewComplete();
            }

            @Override
            public void onSuccess(Object... values) {
                // The list is emptied and the adapter told before parsing. If the status is
                // non-zero or parsing fails, the list stays empty and the empty view shows.
                newspapers.clear();
                adapter.dataChange(newspapers);
                String strJson = (String) values[0];
                Result result = JsonUtil.parseJSonObject(Result.class, strJson); // 获取返回的结果
                // The indicator is stopped before parsing, so it stops even if parsing throws.
                onRefreshViewComplete();
                try {
                    if (result != null) {
                        // Status 0 means success; any other status shows result.decr as a toast.
                        if (result.status == 0) {
                            List<GwFilesVo> tempList = JsonUtil.parseJSonList(GwFilesVo.class, strJson, "list");
                            if (tempList != null) {
                                for (int i = 0; i < tempList.size(); i++) {
                                    // Only entries with state 1 are kept. For example, a "list"
                                    // with states 1, 0, 1 adds two entries.
                                    if (1 == tempList.get(i).getState()) {
                                        newspapers.add(tempList.get(i));
                                    }
                                }

                                adapter.dataChange(newspapers);
                            }
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }

            }
        });

    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        try {
            if (listView != null) {
                // The mode is set back to PULL_FROM_START after each refresh, and the timestamp
                // records when the refresh finished.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.onRefreshComplete();
                lastRefreshTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        listView = (PullToRefreshListView) findViewById(com.jj.shows.R.id.listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
                // The last-updated label shows the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(
                        NewspaperActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The timestamp is stamped at refresh start so autoRefresh measures the 40000 ms
                // window from here.
                lastRefreshTime = System.currentTimeMillis();
                requestNewspapers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉加载更多

                onPullUpToRefresh2Main();
            }
        });
        // setupList and initEmptyView both use listView, so they must run after it is found above.
        setupList();
        initEmptyView();
    }

    public void autoRefresh() {
        if (listView == null) {
            return;
        }
        // A new refresh starts only when the list is in RESET and not already refreshing; the mode
        // is reset first so the refresh runs from the top.
        if (listView.getState() == PullToRefreshBase.State.RESET && !listView.isRefreshing()) {
            lastRefreshTime = System.currentTimeMillis();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing(true);
        } else {
            // Otherwise a refresh in progress is force-completed only when it is older than 40000
            // ms or its header is invisible. For example, one started 50 s ago is completed, while
            // one started 10 s ago with a visible header is left alone.
            if (System.currentTimeMillis() - lastRefreshTime > 40000 || listView.getHeaderLayout().getVisibility() == View.INVISIBLE) {
                lastRefreshTime = System.currentTimeMillis();
                listView.onRefreshComplete();
            }
        }
    }

    /**
     * 打开webpage页面
     */
    private void openWebPage(String url, String title) {
        Intent intent = new Intent();
        intent.setClass(this, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
