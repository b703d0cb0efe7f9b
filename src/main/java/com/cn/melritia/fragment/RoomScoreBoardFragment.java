/*
 * Shows a paged score board for one userId, with four period tabs that send "d", "w", "m" and
 * "3m". The third and fourth tabs are shown only when the openMonthlyRank and openNinetyDayRank
 * arguments are set. A tab click sets rankPeriod and calls selectTab, which resets paging and
 * requests page 1. A pull-down calls onRefresh for page 1, and scrolling to the end calls
 * onLoadMore for the next page until pageCount is passed. On a page-1 load, the first three
 * entries go to topList for the header and the rest to rankList for the list. isRefreshing chooses
 * replace or append and which list indicator to stop, and requestSeq discards out-of-date
 * responses.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.http.HttpThreadManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.widget.scoreBoard.ScoreBoardItemView;
import com.cn.bravatix.util.YValidateUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RoomScoreBoardFragment extends YFragmentV4
        implements
        View.OnClickListener,
        XRecyclerView.LoadingListener {

    /**
     * True while the pending request is for page 1 (tab change or pull-down) and false for
     * load-more; set before each request, read in its callback.
     */
    public boolean isRefreshing = true;

    /**
     * Period code sent with every request; the default "w" matches selectedTab 1, the second tab.
     */
    private String rankPeriod = "w";

    private String userId;

    private int selectedTab = 1;

    /**
     * Kept after the first inflate, so a recreated view reuses the same layout, adapter and loaded
     * rows.
     */
    private View contentView;

    private TextView[] rankTypeViews;

    private XRecyclerView listView;

    private TextView emptyView;

    private List<Anchorinfo> rankList;

    /**
     * Filled only by splitTopThree and cleared before each split; it decides whether the list or
     * the empty view is shown.
     */
    private List<Anchorinfo> topList;

    private RecyclerViewAdapter<Anchorinfo> adapter;

    private ScoreBoardItemView rankOneView, rankTwoView, rankThreeView;

    private int currentTypeIndex;

    private boolean openNinetyDayRank, openMonthlyRank;

    private int pageSize = 36;
    /**
     * nextPage is the page onLoadMore requests next; pageCount is recomputed from each response's
     * count.
     */
    private int nextPage = 1, pageCount = 1;

    /**
     * Incremented for every rank request; only the response to the latest request is applied.
     */
    private int requestSeq;

    public static RoomScoreBoardFragment newInstance(String userId, boolean openNinetyDayRank, boolean openMonthlyRank) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putBoolean("isOpenNinetyDayRank", openNinetyDayRank);
        args.putBoolean("isOpenMonthlyRank", openMonthlyRank);
        RoomScoreBoardFragment fragment = new RoomScoreBoardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects creation through newInstance, because getArguments() is null when no arguments
        // were set.
        userId = getArguments().getString("userId");
        openNinetyDayRank = getArguments().getBoolean("isOpenNinetyDayRank");
        openMonthlyRank = getArguments().getBoolean("isOpenMonthlyRank");
        rankList = new ArrayList<>();
        topList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // When the view was built before, it is detached from its old parent and returned as it
        // is; only the first call inflates and wires the views.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(getLayoutId(), container, false);
            initUI(contentView);
            bindProgressBar(contentView);
            initHeadView();

            // Starts with the empty view until a response fills topList.
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each time the activity is created, paging is reset and the current tab is reloaded with
        // the rankPeriod it already has.
        nextPage = 1;
        pageCount = 1;
        isRefreshing = true;

        selectTab(selectedTab);
    }

    private void initHeadView() {

        View headView = LayoutInflater.from(getContext()).inflate(R.layout.item_score_board_head, null);
        listView.addHeaderView(headView);

        ImageView headBg = (ImageView) headView.findViewById(R.id.score_board_head_bg);

        rankOneView = (ScoreBoardItemView) headView.findViewById(R.id.ranking_list_head_content_no1);
        rankTwoView = (ScoreBoardItemView) headView.findViewById(R.id.ranking_list_head_content_no2);
        rankThreeView = (ScoreBoardItemView) headView.findViewById(R.id.ranking_list_head_content_no3);

        rankOneView.switchLayout(1);
        rankTwoView.switchLayout(1);
        rankThreeView.switchLayout(1);
    }

    private void initUI(View contentView) {
        // The array order d, w, m, t matches the indexes onClick passes to selectTab.
        rankTypeViews = new TextView[4];

        rankTypeViews[0] = (TextView) contentView.findViewById(R.id.rank_type_d);
        rankTypeViews[1] = (TextView) contentView.findViewById(R.id.rank_type_w);
        rankTypeViews[2] = (TextView) contentView.findViewById(R.id.rank_type_m);
        rankTypeViews[3] = (TextView) contentView.findViewById(R.id.rank_type_t);

        rankTypeViews[0].setOnClickListener(this);
        rankTypeViews[1].setOnClickListener(this);
        rankTypeViews[2].setOnClickListener(this);
        rankTypeViews[3].setOnClickListener(this);

        // Whichever tab is visible last gets the right-edge background and the others the middle
        // one. With both extra tabs on, week and month are middle; with only monthly, month is
        // right; with neither, week is right.
        if (openMonthlyRank) {
            rankTypeViews[2].setVisibility(View.VISIBLE);
            rankTypeViews[2].setBackgroundResource(openNinetyDayRank ? R.drawable.selector_room_score_mid : R.drawable.selector_room_score_right);
        }else {
            rankTypeViews[2].setVisibility(View.GONE);
        }

        if (openNinetyDayRank) {
            rankTypeViews[3].setVisibility(View.VISIBLE);
        } else {
            rankTypeViews[3].setVisibility(View.GONE);
        }

        rankTypeViews[1].setBackgroundResource(
                (openNinetyDayRank || openMonthlyRank) ? R.drawable.selector_room_score_mid : R.drawable.selector_room_score_right);

        emptyView = (TextView) contentView.findViewById(R.id.empty_noData);
        // A tap on the empty view starts a list refresh, which reaches onRefresh.
        emptyView.setOnClickListener(this);

        listView = (XRecyclerView) contentView.findViewById(com.jj.shows.R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts with the first rankList object; later loads may replace that field,
        // so each load passes the list through dataChange.
        adapter = new RecyclerViewAdapter<Anchorinfo>(getContext(), R.layout.item_score_borad_2_live, rankList) {
            @Override
            public void convert(RecyclerViewHolder holder, Anchorinfo data) {
                holder.setText(R.id.live_scoreboard_anchor_grade, Reflect2LevelUserUtils.getSmiledText(RoomScoreBoardFragment.this.getContext(), data.getUserLevel()));

                ImageView ivUserIcon = (ImageView) holder.getView(R.id.live_scoreboard_lv_item_avatar);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(ivUserIcon, data.getIcon());
                holder.setText(R.id.live_scoreboard_lv_item_count, String.valueOf(data.getGold()));
                // the top three are shown in the header, so the list starts at rank 4
                holder.setText(R.id.live_scoreboard_lv_item_ranking, String.valueOf((data.getIndex() + 4)));
                holder.setText(R.id.live_scoreboard_lv_item_name, data.getNickName());
            }
        };
        listView.setAdapter(adapter);
        listView.setLoadingListener(this);
    }

    protected int getLayoutId() {
        return R.layout.layout_room_score_board;
    }

    /**
     * Each tab sets rankPeriod before selectTab, because loadRank reads that field for the
     * request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_type_d:
                rankPeriod = "d";
                currentTypeIndex = 0;
                selectTab(0);
                break;
            case R.id.rank_type_w:
                rankPeriod = "w";
                currentTypeIndex = 1;
                selectTab(1);
                break;
            case R.id.rank_type_m:
                rankPeriod = "m";
                currentTypeIndex = 2;
                selectTab(2);
                break;
            case R.id.rank_type_t:
                rankPeriod = "3m";
                currentTypeIndex = 3;
                selectTab(3);
                break;
            case R.id.empty_noData:
                listView.refresh();
                break;

        }
    }

    /**
     * Stops the load-more indicator by posting onRefreshViewComplete to HttpThreadManager's
     * handler instead of calling it directly.
     */
    @Override
    public void onPullUpToRefresh2Main() {
        HttpThreadManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                onRefreshViewComplete();
            }
        });
    }

    /**
     * Unlike selectTab, this does not reset pageSize or pageCount; the response sets nextPage to
     * 2.
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        loadRank(rankPeriod, 1);
    }

    @Override
    public void onRefreshViewComplete() {

        // isRefreshing tells which indicator is running: the pull-down header or the load-more
        // footer.
        if (isRefreshing) {
            listView.refreshComplete();
        } else {
            listView.loadMoreComplete();
        }
    }

    public void selectTab(int index) {
        currentTypeIndex = index;

        // The old tab is deselected through selectedTab before it is overwritten; if index equals
        // selectedTab, the same tab ends up selected.
        rankTypeViews[selectedTab].setSelected(false);
        rankTypeViews[index].setSelected(true);
        selectedTab = index;

        isRefreshing = true;
        resetPaging();
        loadRank(rankPeriod, 1);
    }

    private void resetPaging() {
        pageSize = 36;
        nextPage = 1;
        pageCount = 1;
    }

    private void loadRank(String period, int page) {
        showProgress(true);
        Page paging = MelriTiaManager.getInstance().buildPage(page, pageSize);
        // Captured per request and compared in both callbacks, so only the latest request updates
        // the screen.
        final int seq = ++requestSeq;
        MelriTiaManager.getInstance().requestScoreBoard(getContext(), period, userId, paging, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... params) {
                // Ignores an out-of-date response. If the day tab sends seq 1 and month is tapped
                // (seq 2) before it returns, the day response finds requestSeq at 2 and is
                // dropped.
                if (seq != requestSeq) {
                    return;
                }
                // Indicators are stopped before parsing, so a bad body still ends the spinner.
                onRefreshViewComplete();
                showProgress(false);

                try {
                    String result = (String) params[0];
                    Result res = JsonUtil.parseJSonObject(Result.class, result);
                    if (res != null && res.status == 0) {
                        List<Anchorinfo> list = (List<Anchorinfo>) (List) JsonUtil.parseJSonList( Anchorinfo.class, result, "data");
                        Page page = JsonUtil.parseJSonObject( Page.class, result);
                        if (page != null) {
                            // An empty count leaves pageCount unchanged. With count 80 and
                            // pageSize 36, 80 / 36 gives 2 with a remainder of 8, so pageCount
                            // becomes 3. A non-numeric count throws, which skips the list update
                            // and lands in the catch below.
                            int count = YValidateUtil.isEmpty(page.getCount()) ? 0 : Integer.parseInt(page.getCount());
                            if (count > 0) {
                                pageCount = count / pageSize;
                                if (count % pageSize > 0) {
                                    pageCount++;
                                }
                            }
                        }
                        if (list != null) {
                            // A page-1 load replaces the header and rows and sets the next
                            // load-more to page 2.
                            if (isRefreshing) {
                                topList.clear();
                                rankList = splitTopThree(list);
                                nextPage = 2;
                            } else {
                                // When no list rows exist yet (page 1 had three or fewer entries),
                                // this page is split as if it were the first.
                                if (rankList.size() < 1) {
                                    topList.clear();
                                    rankList = splitTopThree(list);
                                } else {
                                    rankList.addAll(list);
                                }
                                nextPage++;
                            }

                            // Rows are renumbered in list order after every merge; convert shows
                            // index plus 4, so row 0 reads 4.
                            for (int i = 0; i < rankList.size(); i++) {
                                rankList.get(i).setIndex(i);
                            }

                            adapter.dataChange(rankList);

                            updateTopThree();
                        }
                        // Decided by topList rather than rankList: a response with one to three
                        // entries still shows the list, holding just the header.
                        if (topList.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception ex) {
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }

            @Override
            public void onFail() {
                if (seq != requestSeq) {
                    return;
                }
                try {
                    // A failure only stops the indicators; nextPage is unchanged, so the next
                    // load-more asks for the same page again.
                    onRefreshViewComplete();
                    showProgress(false);
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Appends the first three entries to topList as a side effect and returns the rest. Five
     * entries put entries 0 to 2 in topList and return entries 3 and 4; fewer than three put all
     * of them in topList and return an empty list. Callers clear topList first.
     */
    private List<Anchorinfo> splitTopThree(List<Anchorinfo> list) {
        List<Anchorinfo> others = new ArrayList<>();

        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (i < 3) {
                topList.add(list.get(i));
            } else {
                others.add(list.get(i));
            }
        }

        return others;
    }

    /**
     * With an empty topList nothing is rebound, so the header keeps its previous values.
     */
    private void updateTopThree() {
        if (topList != null && topList.size() > 0) {
            rankOneView.bindRanking(0, topList);
            rankTwoView.bindRanking(1, topList);
            rankThreeView.bindRanking(2, topList);
        }
    }

    @Override
    public void onLoadMore() {
        // Marks the request as load-more, so its callback appends and stops the footer indicator.
        isRefreshing = false;

        // With pageCount 3, load-more requests pages 2 and 3; after that nextPage is 4, and the
        // footer is stopped with a no-more-data toast instead of a request.
        if (nextPage <= pageCount) {
            loadRank(rankPeriod, nextPage);
        } else {
            onPullUpToRefresh2Main();
            showMsgToast(R.string.toast_noMoreData);
        }

    }
}
