/*
 * Shows the home list of live anchors as a paged grid under six category tabs. Each tab sets
 * anchorStyle and calls selectTab, which resets paging to page 1 and starts the layout's automatic
 * refresh. anchorStyle 5003 loads through requestAnchors and every other style loads through
 * loadAnchorPage. Both responses update the shared anchors list, pageIndex and pageCount the same
 * way, and the adapter's load-more callback fetches pageIndex while it does not exceed pageCount.
 * Results are also stored on the application object, and tapping an item opens the live room with
 * the list and the paging state.
 */
package com.cn.melritia.fragment.offbeat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.HistoryActivity;
import com.cn.melritia.activity.SearchActivity;
import com.cn.melritia.adapter.HomeLiveAdapter;
import com.cn.melritia.custom.YLazyFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.HomeCoverHelper;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.helper.MainHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.FoldingScreenUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Home 直播间主页
 */
public class OffbeatTwoHomeTabFragment extends YLazyFragmentV4 implements View.OnClickListener {

    /**
     * Category tab headers; selectTab marks one of them selected for values 1 to 6.
     */
    private TextView typeTab1, typeTab2, typeTab3, typeTab4, typeTab5, typeTab6;

    public EasyRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public HomeLiveAdapter liveAdapter;
    /**
     * Backing list for the adapter; a refresh replaces the reference with the parsed page, and
     * load-more appends to it.
     */
    public List<Anchorinfo> anchors = new ArrayList<>();

    /**
     * Clears every tab, resets to page 1 in refresh mode and starts the layout's automatic
     * refresh. Callers set anchorStyle first so any load that follows uses the chosen category.
     * Values outside 1 to 6 leave no tab selected.
     */
    private void selectTab(int select) {
        typeTab1.setSelected(false);
        typeTab2.setSelected(false);
        typeTab3.setSelected(false);
        typeTab4.setSelected(false);
        typeTab5.setSelected(false);
        typeTab6.setSelected(false);
        pageIndex = 1;
        isRefresh = true;
        refreshLayout.autoRefresh();
        switch (select) {
            case 1:
                typeTab1.setSelected(true);
                break;
            case 2:
                typeTab2.setSelected(true);
                break;
            case 3:
                typeTab3.setSelected(true);
                break;
            case 4:
                typeTab4.setSelected(true);
                break;
            case 5:
                typeTab5.setSelected(true);
                break;
            case 6:
                typeTab6.setSelected(true);
                break;
        }
    }

    @Override
    public void onReloadView(View rootView) {
        super.onReloadView(rootView);
        loadData();
    }

    /**
     * Category sent with every request; 5003 is the first tab's value, and it also selects the
     * requestAnchors path instead of loadAnchorPage.
     */
    public int anchorStyle = 5003;

    public OffbeatTwoHomeTabFragment() {
        new HomeCoverHelper();
    }

    /**
     * true means the next response replaces anchors and sets pageIndex to 2; false means the
     * response is appended and pageIndex is incremented.
     */
    public boolean isRefresh = true;

    /**
     * Null-guarded because refreshLayout is assigned only in initUI.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshLayout!=null){
            showLoadState(refreshLayout, refreshing);
        }
    }

    /**
     * Time of the last full load in milliseconds; 0 means none has been recorded yet, which
     * onVisibleResume treats as the first visit.
     */
    private long lastRefreshTime = 0;

    @Override
    public void loadData() {
        setRefreshing(true);
        lastRefreshTime = System.currentTimeMillis();
        pageIndex = 1;
        pageCount = 1;
        isRefresh = true;
        if (anchorStyle == 5003) {
            requestAnchors(pageIndex);
        } else {
            loadAnchorPage(pageIndex);
        }
    }

    @Override
    public void onVisibleResume() {
        long now = System.currentTimeMillis();
        if (lastRefreshTime == 0) {
            lastRefreshTime = now;
            return;
        }
        long interval = now - lastRefreshTime;//距离上次刷新的时间，单位：毫秒
        interval = interval / 1000;
        if (interval > 600) {
            NSLogUtils.INSTANCE.i("主页缓存超时，执行自动刷新--KindId", anchorStyle, "时长", interval);
            updateRefreshTime();
        }
        lastRefreshTime = now;
    }

    public void updateRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Stores kindId in the arguments under the key "kindId".
     */
    public static OffbeatTwoHomeTabFragment newInstance(final int kindId) {
        OffbeatTwoHomeTabFragment fragment = new OffbeatTwoHomeTabFragment();

        Bundle args = new Bundle();
        args.putInt("kindId", kindId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Wires click handling for search, history and the six tabs, and builds the grid and its
     * adapter. It ends with selectTab(1), so the first tab's load begins as soon as the view is
     * set up.
     */
    public void initUI(View rootView) {
        rootView.findViewById(R.id.home_search).setOnClickListener(this);
        rootView.findViewById(R.id.home_history).setOnClickListener(this);

        typeTab1 = rootView.findViewById(R.id.offbeat_two_top_type1);
        typeTab2 = rootView.findViewById(R.id.offbeat_two_top_type2);
        typeTab3 = rootView.findViewById(R.id.offbeat_two_top_type3);
        typeTab4 = rootView.findViewById(R.id.offbeat_two_top_type4);
        typeTab5 = rootView.findViewById(R.id.offbeat_two_top_type5);
        typeTab6 = rootView.findViewById(R.id.offbeat_two_top_type6);

        typeTab1.setOnClickListener(this);
        typeTab2.setOnClickListener(this);
        typeTab3.setOnClickListener(this);
        typeTab4.setOnClickListener(this);
        typeTab5.setOnClickListener(this);
        typeTab6.setOnClickListener(this);

        refreshLayout = rootView.findViewById(R.id.erl_home);

        recyclerView = rootView.findViewById(R.id.rl_home);

        // Four columns when the large-screen check on the application passes, otherwise two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), FoldingScreenUtils.isOppoLargeScreen(MelritiaApplication.getInstance()) ? 4 : 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        liveAdapter = new HomeLiveAdapter(R.layout.gv_item_live_type, anchors,anchorStyle,getContext());
        liveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored while anchors is empty.
                if (anchors.size() > 0) {
                    startLiveRoom(position, anchors);
                }
            }
        });
        recyclerView.setAdapter(liveAdapter);
        // After a refresh pageIndex is 2. With count 80 and pageSize 36, pageCount is 3, so pages
        // 2 and 3 are fetched and pageIndex reaches 4; the next request then ends load-more with
        // loadMoreEnd(true).
        liveAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                if (pageIndex <= pageCount) {
                    if (anchorStyle == 5003) {
                        requestAnchors(pageIndex);
                    } else {
                        loadAnchorPage(pageIndex);
                    }
                } else {
                    liveAdapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);
        // The layout's own load-more is disabled; paging comes from the adapter's listener above,
        // and this layout drives only the pull refresh.
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefreshing() {
                isRefresh = true;
                liveAdapter.loadMoreEnd(false);
                if (anchorStyle == 5003) {
                    requestAnchors(1);
                } else {
                    loadAnchorPage(1);
                }
            }
        });
        // Publishes the scroll state to the application: autoPlayFlag is true while the grid moves
        // and false once it is idle.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MelritiaApplication.getInstance().autoPlayFlag = false;
                } else {
                    MelritiaApplication.getInstance().autoPlayFlag = true;
                }
            }
        });
        selectTab(1);
    }

    /**
     * Shows the retry state only when there is nothing to display; a list that is already filled
     * is kept on failure.
     */
    public void showEmptyView() {
        if (null == refreshLayout) {
            return;
        }
        if(anchors.isEmpty()) {
            onLoadRetry(refreshLayout);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_search:
                MobclickAgent.onEvent(getActivity(), "home_search");
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.home_history:
                MobclickAgent.onEvent(getActivity(), "home_history");
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            case R.id.offbeat_two_top_type1:
                anchorStyle = 5003;
                selectTab(1);
                break;
            case R.id.offbeat_two_top_type2:
                anchorStyle = 4;
                selectTab(2);
                break;
            case R.id.offbeat_two_top_type3:
                anchorStyle = 8;
                selectTab(3);
                break;
            case R.id.offbeat_two_top_type4:
                anchorStyle = 2;
                selectTab(4);
                break;
            case R.id.offbeat_two_top_type5:
                anchorStyle = 1;
                selectTab(5);
                break;
            case R.id.offbeat_two_top_type6:
                anchorStyle = 3;
                selectTab(6);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offbeat_two_activity_home, container, false);

        initUI(rootView);

        requestAnchors(1);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }

        if (liveAdapter != null) {
            liveAdapter.loadMoreComplete();
        }

        setRefreshing(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onVisibleResume();
        }
    }

    /**
     * Page size used both in the request and in the pageCount calculation.
     */
    public int pageSize = 36;

    /**
     * Next page to fetch: 2 after a refresh, incremented after each appended page.
     */
    public int pageIndex = 1;

    /**
     * Total pages, rounded up from the server's count; it starts at 1 so the first load-more is
     * allowed.
     */
    public int pageCount = 1;

    /**
     * The parameter shadows the pageIndex field, so the callback updates the field through the
     * outer this. Returns early when the fragment has no activity.
     */
    public void requestAnchors(int pageIndex) {
        if (getActivity() == null){
            return;
        }
        onLoadStart();
        long startTime = System.currentTimeMillis();

        Page page = MelriTiaManager.getInstance().buildPage(pageIndex, pageSize);
        MelriTiaManager.getInstance().postKindAndPage(getContext(), 1, anchorStyle, page, "",
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            onRefreshViewComplete();
                            handleError(e);
                        } catch (Exception e1) {
                            NSLogUtils.INSTANCE.e(e1.getMessage());
                        }
                    }
                    @Override
                    public void onResponse(String resultStr, int id) {
                        onRefreshViewComplete();

                        Result resultVo = JsonUtil.parseJSonObject(Result.class, resultStr);
                        if (resultVo != null && resultVo.status == 0) {
                            List<Anchorinfo> list = (List<Anchorinfo>) (List) JsonUtil.parseJSonList(Anchorinfo.class, resultStr, "data");
                            Page page = JsonUtil.parseJSonObject(Page.class, resultStr);
                            if (page != null) {
                                // An empty count is taken as 0, which gives pageCount 0 and ends
                                // paging at the next load-more.
                                int count = YValidateUtil.isEmpty(page.getCount()) ? 0 :
                                        Integer.parseInt(page.getCount());
                                // Ceiling division: 80 results give 80/36 = 2 with remainder 8, so
                                // pageCount becomes 3.
                                pageCount = count / pageSize;
                                if (count % pageSize > 0) {
                                    pageCount++;
                                }
                            }
                            // A null list leaves anchors and pageIndex unchanged, while the parsed
                            // pageCount still applies.
                            if (list != null) {
                                if (isRefresh) {
                                    anchors = list;
                                    OffbeatTwoHomeTabFragment.this.pageIndex = 2;
                                } else {
                                    anchors.addAll(list);
                                    OffbeatTwoHomeTabFragment.this.pageIndex++;
                                }
                                // The list is shared with the application object before the
                                // adapter is given it.
                                MelritiaApplication.getInstance().setAnchorList(anchors);
                                liveAdapter.setNewData(anchors);
                            }

                        }
                    }
                });
    }

    /**
     * Empty hook called before each requestAnchors request; loadAnchorPage does not call it.
     */
    public void onLoadStart() {
    }

    /**
     * Logs the error, then shows retry only when Utils classifies the exception as reportable and
     * the list is empty.
     */
    public void handleError(Exception e) {
        if (null==refreshLayout){
            return;
        }
        NSLogUtils.INSTANCE.e("onError", e.getMessage());
        if (Utils.isReportableException(e) && anchors.isEmpty()) {
            onLoadRetry(refreshLayout);
        }
    }

    /**
     * Used for every style except 5003: sends a filter Anchorinfo carrying anchorStyle and anchor
     * type 0 along with the page. The success path parses and pages exactly like requestAnchors,
     * but inside a try, so parse errors are logged; on failure the retry view appears only when
     * the list is empty.
     */
    private void loadAnchorPage(final int pageIndex) {
        Page page = MelriTiaManager.getInstance().buildPage(pageIndex, pageSize);
        Anchorinfo anchorinfo = new Anchorinfo();
        anchorinfo.setAnchorStyle(anchorStyle);
        anchorinfo.setAnchorType(0);
        MelriTiaManager.getInstance().getNearbyAnchors(getContext(), page, anchorinfo, new OnGetDataListener() {
            @Override
            public void onFail() {
                try {
                    onRefreshViewComplete();
                    showEmptyView();
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Object... result) {
                try {
                    onRefreshViewComplete();
                    Result resultVo = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    if (resultVo == null) {
                        return;
                    }
                    if (resultVo.status == 0) {
                        List<Anchorinfo> list = (List<Anchorinfo>) (List) JsonUtil.parseJSonList(Anchorinfo.class, (String) result[0], "data");
                        Page page = JsonUtil.parseJSonObject(Page.class, (String) result[0]);
                        if (page != null) {
                            int count = YValidateUtil.isEmpty(page.getCount()) ? 0 :
                                    Integer.parseInt(page.getCount());
                            pageCount = count / pageSize;
                            if (count % pageSize > 0) {
                                pageCount++;
                            }
                        }
                        if (list != null) {
                            if (isRefresh) {
                                anchors = list;
                                OffbeatTwoHomeTabFragment.this.pageIndex = 2;
                            } else {
                                anchors.addAll(list);
                                OffbeatTwoHomeTabFragment.this.pageIndex++;
                            }
                            MelritiaApplication.getInstance().setAnchorList(anchors);
                            liveAdapter.setNewData(anchors);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Records anchorStyle as the room source, then opens the room for the tapped entry. The entry
     * is taken from the argument list, while the anchors field, pageIndex and pageCount are what
     * is passed on as the room list and paging state.
     */
    public void startLiveRoom(int position, List<Anchorinfo> anchors) {
        Anchorinfo anchorinfo = anchors.get(position);
        MainHelper.INSTANCE.setRoomSource(anchorStyle);
        LiveStartActionHelper.startLiveWithRoomList(getActivity(), anchorinfo.getRoomId(), anchorinfo.getUserId(), anchorinfo.getNickName(), anchorinfo.getIcon(), anchorinfo.getUserLevel(), anchorinfo.getAnchorLevel(),
                anchorinfo.getAnchorType(), anchorStyle, pageIndex, pageCount, 0, 0, this.anchors);
    }

}
