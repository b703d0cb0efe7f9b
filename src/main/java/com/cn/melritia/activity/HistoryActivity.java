/*
 * Shows the signed-in user's history as a paged list of anchors, and tapping a row starts that
 * anchor's live room through LiveStartActionHelper. onResume resets paging and loads page 1;
 * pulling down reloads page 1, and pulling up loads nextPage until it passes pageCount. The
 * isRefreshing flag tells the shared loadPage callback whether to replace or append anchorList,
 * and the server's total count sets pageCount. Shortly after creation, locally stored play records
 * are uploaded, and a success marks them submitted and reloads page 1. The list's empty view shows
 * either a login prompt or a no-data message, depending on login state.
 */
package com.cn.melritia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.db.PlayHistoryDao;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.PlayHistoryBean;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录
 */
public class HistoryActivity extends YActivity {

    private PullToRefreshListView listView;
    private YCommonAdapter<Anchorinfo> adapter;
    private List<Anchorinfo> anchorList;
    /**
     * 当前正在刷新的标识
     */
    private boolean isRefreshing = true;
    /**
     * 上次刷新的时间
     */
    private long lastRefreshTime = 0L;
    /**
     * 每页条数
     */
    private int pageSize = 10;
    /**
     * 下一页的页码数
     */
    private int nextPage = 1;
    /**
     * 总的页面的数量
     */
    private int pageCount = 1;

    private TextView emptyUnLoginView;
    private TextView emptyUnLoginHint;
    private ImageView emptyUnLoginIcon;
    private TextView emptyNoDataView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        registerActivity();
        // Must exist before initTitleBar, because the adapter built there wraps this list.
        anchorList = new ArrayList<>();
        initTitleBar();
        if (Utils.isOffbeatPackageOne(this)) {
            setTitleText(getString(R.string.offbeatOne_title_activity_history));
        } else {
            setTitleText(getString(R.string.title_activity_history));
        }

        // Must run after initTitleBar, which assigns listView; initEmptyView ends by calling
        // listView.setEmptyView.
        initEmptyView();
        initProgressView();
        // 稍后同步本地播放记录
        Handler handler = new Handler();
        // The upload runs 100 ms later on this thread's looper rather than inside onCreate; an
        // IllegalStateException from it is logged instead of crashing the activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    syncPlayHistory();
                } catch (IllegalStateException e) {
                	NSLogUtils.INSTANCE.e(e.getMessage());
				}
            }
        }, 100);
    }

    /**
     * Relies on the four views assigned in initEmptyView. Logged in shows only the no-data text;
     * logged out shows the login text, hint and icon.
     */
    private void updateEmptyView() {
        SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance(this);
        if (sharedPreferencesUtils.isLoggedIn()) {
            emptyUnLoginView.setVisibility(View.GONE);
            emptyNoDataView.setVisibility(View.VISIBLE);
            emptyUnLoginHint.setVisibility(View.GONE);
            emptyUnLoginIcon.setVisibility(View.GONE);
        } else {
            emptyUnLoginView.setVisibility(View.VISIBLE);
            emptyNoDataView.setVisibility(View.GONE);
            emptyUnLoginHint.setVisibility(View.VISIBLE);
            emptyUnLoginIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early when logged out or when the DAO returns no records for this user. On a reply
     * with status 0, the records are marked submitted and page 1 is reloaded, so the list includes
     * the uploaded history. A failed request or a non-zero status leaves the local records as they
     * were.
     */
    private void syncPlayHistory() {
        if(!SharedPreferencesUtils.getInstance(this).isLoggedIn()){
            return;
        }
        final String userId = MelritiaApplication.getInstance().getUid();
        final String userToken = MelritiaApplication.getInstance().getToken();
        List<PlayHistoryBean> historyList = PlayHistoryDao.getInstance().loadPlayHistory(userId, 0);
        if (historyList.size() < 1) {
            return;
        }
        MelriTiaManager manager = MelriTiaManager.getInstance();
        manager.submitPlayHistory(this, userId, userToken, historyList, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objs) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) objs[0]);
                    if (result != null) {
                        if (result.status == 0) {
                            PlayHistoryDao.getInstance().markSubmitted(userId);
                            loadPage(1);
                        }
                    }
                }catch (Exception e){
                	NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 实例化空布局
     */
    private void initEmptyView() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater == null) return;
        // Inflated without a parent and handed to the list, which shows it whenever the adapter
        // has no rows.
        View emptyView = mInflater.inflate(R.layout.layout_emptydata_or_unlogin_view, null, false);
        emptyUnLoginView = (TextView) emptyView.findViewById(R.id.empty_unLogin);
        emptyNoDataView = (TextView) emptyView.findViewById(R.id.empty_noData);
        emptyUnLoginHint = (TextView) emptyView.findViewById(com.jj.shows.R.id.empty_unLogin_hint);
        emptyUnLoginIcon = (ImageView) emptyView.findViewById(R.id.empty_unLogin_icon);
        emptyUnLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the receiver of the login-state-change action to start a re-login, using
                // the reLogin extra; the activity does nothing more itself.
                Intent intent = new Intent();
                intent.setAction(Utils.getLoginStateChangeAction(HistoryActivity.this));
                intent.putExtra("reLogin", true);
                sendBroadcast(intent);
            }
        });
        emptyNoDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshIfStale();
            }
        });
        updateEmptyView();
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Called after every load, success or failure. It restores Mode.BOTH (refreshIfStale narrows
     * it to PULL_FROM_START), stops the refresh indicator, stamps lastRefreshTime and re-evaluates
     * the empty view, since login state may have changed.
     */
    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();

        updateEmptyView();
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.onRefreshComplete();
            // 记录可刷新的时间
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the screen starts again from page 1, and isRefreshing makes that page
        // replace whatever list is showing.
        nextPage = 1;
        pageCount = 1;

        isRefreshing = true;
        if (!SharedPreferencesUtils.getInstance(this).isLoggedIn()) {
            // Logged out: no request is made; onPullUpToRefresh2Main is called and the empty view
            // switches to the login prompt.
            onPullUpToRefresh2Main();
            updateEmptyView();
        } else {
            updateEmptyView();
            loadPage(1);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        listView = (PullToRefreshListView) findViewById(com.jj.shows.R.id.listView);
        listView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (!SharedPreferencesUtils.getInstance(HistoryActivity.this).isLoggedIn()) {
                            onPullUpToRefresh2Main();
                            showMsgToast(R.string.toast_please_login_first);
                        } else {
                            // Label showing the abbreviated date and time of this pull, placed in
                            // the pull header.
                            String label = DateUtils.formatDateTime(
                                    HistoryActivity.this, System
                                            .currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME
                                            | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL);

                            refreshView.getLoadingLayoutProxy()
                                    .setLastUpdatedLabel(label);
                            lastRefreshTime = System.currentTimeMillis();
                            isRefreshing = true;
                            // 下拉刷新
                            loadPage(1);
                        }

                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (!SharedPreferencesUtils.getInstance(HistoryActivity.this).isLoggedIn()) {
                            onPullUpToRefresh2Main();
                            showMsgToast(R.string.toast_please_login_first);
                        } else {
                            // Load-more appends, so the callback must not replace the list.
                            isRefreshing = false;
                            // 上拉加载更多
                            if (nextPage > pageCount) {
                                onPullUpToRefresh2Main();
                                showMsgToast(R.string.toast_noMoreData);
                                return;
                            }
                            loadPage(nextPage);

                        }
                    }

                });


        final int colorNowLive;
        final int colorUnLive;
        // Resources.getColor(int, Theme) exists from API 23; older versions fall back to the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            colorNowLive = getResources().getColor(R.color.public_orange, null);
            colorUnLive = getResources().getColor(R.color.new_text_color_999, null);
        } else {
            colorNowLive = getResources().getColor(R.color.public_orange);
            colorUnLive = getResources().getColor(R.color.new_text_color_999);
        }
        adapter = new YCommonAdapter<Anchorinfo>(this, anchorList, R.layout.lv_item_my_attention_or_history) {
            @Override
            public void convert(YViewHolder holder, Anchorinfo item) {
                ImageView imageView = (ImageView) holder.getView(R.id.attentionOrHistory_lv_item_avatar);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(imageView, item.getIcon());
                holder.setText(R.id.attentionOrHistory_lv_item_name, item.getNickName() + "");
                holder.setText(R.id.attentionOrHistory_lv_item_signature, item.getRemark() + "");
                // 开播状态：1 为直播中
                if (item.getStatus() == 1) {
                    holder.setText(R.id.attentionOrHistory_lv_item_nowLive, getString(R.string.live_now_live));
                    holder.setTextColor(R.id.attentionOrHistory_lv_item_nowLive, colorNowLive);
                } else {
                    holder.setText(R.id.attentionOrHistory_lv_item_nowLive, getString(R.string.live_un_live));
                    holder.setTextColor(R.id.attentionOrHistory_lv_item_nowLive, colorUnLive);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int location, long id) {
                // List positions are offset by one from anchorList, so list position 1 maps to
                // anchorList index 0. An index outside the list throws, and the exception is
                // caught and logged, so the tap does nothing.
                int position = location - 1;
                try {
                    Anchorinfo anchorinfo = anchorList.get(position);
                    LiveStartActionHelper.startLive(HistoryActivity.this, anchorinfo.getRoomId(), anchorinfo.getUserId(),
                            anchorinfo.getNickName(), anchorinfo.getIcon(),
                            anchorinfo.getUserLevel(), anchorinfo.getAnchorLevel(), anchorinfo.getAnchorType());
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * 根据当前状态触发刷新
     */
    public void refreshIfStale() {
        // When the list is idle (state RESET and not refreshing), it starts a pull-from-start
        // refresh from code. Otherwise it force-completes a refresh that has shown for more than
        // 40000 ms, or whose header is invisible. Example: lastRefreshTime at 0 s and a tap at 41
        // s gives 41000 > 40000, so onRefreshComplete runs.
        if (listView == null) return;
        if (listView.getState() == PullToRefreshBase.State.RESET && !listView.isRefreshing()) {
            lastRefreshTime = System.currentTimeMillis();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing(true);
        } else {
            if (System.currentTimeMillis() - lastRefreshTime > 40000L
                    || listView.getHeaderLayout().getVisibility() == View.INVISIBLE) {
                lastRefreshTime = System.currentTimeMillis();
                listView.onRefreshComplete();
            }
        }
    }

    /**
     * 加载指定页的数据
     *
     * @param page 页码
     */
    private void loadPage(int page) {

        // With no uid or token, nothing is requested: the progress is hidden, a toast is shown and
        // a broadcast with the logout extra is sent.
        String userId = MelritiaApplication.getInstance().getUid();
        String sessionToken = MelritiaApplication.getInstance().getToken();
        if (!Utils.areBothNonEmpty(userId, sessionToken)) {
            showProgress(false);
            showMsgToast(R.string.toast_login_invalid);
            Intent intent = new Intent();
            intent.setAction(Utils.getLoginStateChangeAction(this));
            intent.putExtra("logout", true);
            sendBroadcast(intent);
            return;
        }

        Page pageBean = MelriTiaManager.getInstance().buildPage(page, pageSize);
        showProgress(true);
        MelriTiaManager.getInstance().requestSessionPage(this, userId, sessionToken, pageBean, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objs) {
                try {
                    // The progress and pull indicator are reset before parsing, so the UI settles
                    // even if parsing below throws.
                    showProgress(false);
                    onRefreshViewComplete();
                    Result resultBean = JsonUtil.parseJSonObject(Result.class,
                            (String) objs[0]);
                    if (resultBean != null) {
                        if (resultBean.status == 0) {
                            List<JsonParseInterface> ts = JsonUtil
                                    .parseJSonList(Anchorinfo.class, (String) objs[0], "data");
                            // An empty page on a refresh empties anchorList and resets paging.
                            // An empty page when loading more leaves them as they were.
                            if (ts == null || ts.size() < 1) {
                                if (isRefreshing) {
                                    anchorList = new ArrayList<>();
                                    nextPage = 1;
                                    pageCount = 1;
                                    adapter.dataChange(anchorList);
                                }
                                return;
                            }
                            if (isRefreshing) {
                                // A refresh replaces the list with page 1's items, so the next
                                // pull-up asks for page 2.
                                anchorList = (List<Anchorinfo>) (List) ts;
                                nextPage = 2;
                            } else {
                                anchorList.addAll((List<Anchorinfo>) (List) ts);
                                nextPage++;
                            }
                            adapter.dataChange(anchorList);
                            // pageCount is the total count divided by pageSize, rounded up: 25
                            // gives 25/10 = 2 with remainder 5, so 3; 20 gives exactly 2. An empty
                            // count gives 0. A non-numeric count throws into the outer catch after
                            // the list has already been updated, leaving pageCount unchanged.
                            Page page = JsonUtil.parseJSonObject(Page.class,
                                    (String) objs[0]);
                            if (page != null) {
                                int count = 0;
                                if (YValidateUtil.isEmpty(page.getCount())) {
                                    count = 0;
                                } else {
                                    count = Integer.parseInt(page.getCount());
                                }
                                pageCount = count / pageSize;

                                if (count % pageSize > 0) {
                                    pageCount++;
                                }
                            }

                        } else {
                            // A non-zero status shows the server's decr text; the list and paging
                            // stay as they were.
                            showMsgToast(resultBean.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                // A failure only resets the progress and pull indicator; anchorList, nextPage and
                // pageCount keep their previous values.
                try {
                    showProgress(false);
                    onRefreshViewComplete();
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

}
