/*
 * Shows a grid of live anchors from the inherited anchorList, topped by a header banner pager that
 * rotates on its own. onCreate makes the handler and banner list. onCreateView builds the grid and
 * a header pager with one placeholder banner, then posts message 8 after 1.5 s. Message 8 runs
 * loadHotData, which waits for anchors, requests banners, swaps them into the pager and starts
 * message 10 auto-rotation every 5 s. onDataChanged rebuilds the grid's extra item views each time
 * the anchor data changes. All delayed work goes through TimeHandler, which holds the fragment
 * weakly.
 */
package com.cn.melritia.fragment.newHome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.RequestDomainConfig;
import com.cn.melritia.activity.PExplainActivity;
import com.cn.melritia.adapter.HomeTeamAdapter;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.YHorizonScrollAdapter;
import com.cn.melritia.custom.YHorizonScrollPager;
import com.cn.melritia.custom.YViewPagerScroller;
import com.cn.melritia.entity.GwFilesVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.fragment.HomeBaseFragment;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.FoldingScreenUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.util.HandlerUtil;
import com.jcodecraeer.xrecyclerview.YRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部直播
 */
public class HomeAllLiveToHotFragment extends HomeBaseFragment {
    public static final String TAG7 = HomeAllLiveToHotFragment.class.getSimpleName();
    private YRecyclerView recyclerView3;
    private HomeTeamAdapter teamAdapter;
    private View headerView;
    private YHorizonScrollPager topPager;
    private LinearLayout pointLayout;
    private YHorizonScrollAdapter pagerAdapter;
    private List<GwFilesVo> dataList;
    /**
     * Created in onCreate and posted to from onCreateView, the scroll listener and the load
     * callbacks; message 8 loads banners, 10 advances the pager and 11 loads visible covers.
     */
    private TimeHandler timeHandler;

    /**
     * Destroys each current page by index, pairing index k with the pager's k-th child, then hands
     * the new dataList to the adapter and rebuilds the dots to match its size; any exception is
     * logged and swallowed.
     */
    private void refreshPagerData() {
        try {
            for (int k = 0; k < pagerAdapter.getCount(); k++) {
                pagerAdapter.destroyItem(topPager, k, topPager.getChildAt(k));
            }
            pagerAdapter.dataChange(dataList);
            topPager.createDots(dataList, pointLayout);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * Becomes true only after a non-empty banner response and is reset to false when the
     * placeholder is added. loadHotData uses it to skip repeat requests, and onResume uses it to
     * decide whether to restart rotation.
     */
    private boolean dataLoaded2 = false;

    private void loadHotData() {
        // Banners are not requested until at least one anchor is present; until then this
        // re-checks every 10 s, and removing message 8 first keeps only one pending check.
        if (anchorList.size() < 1) {
            timeHandler.removeMessages(8);
            timeHandler.sendEmptyMessageDelayed(8, 10 * 1000);
            return;
        }
        // The placeholder keeps dataList non-empty while dataLoaded2 is false, so the request
        // still goes out until real banners have arrived.
        if (dataList.size() > 0 && dataLoaded2) return;
        MelriTiaManager.getInstance().sendBannerRequest(getActivity(), 0, new OnGetDataListener() {
            @Override
            public void onFail() {
                try {
                    // A failed request retries after 30 s.
                    timeHandler.removeMessages(8);
                    timeHandler.sendEmptyMessageDelayed(8, 30 * 1000);
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Object... objects) {
                try {
                    String content = (String) objects[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, content);
                    // A null parse or a non-zero status schedules no retry, so banner loading
                    // stops there until message 8 is posted again.
                    if (result == null) {
                        return;
                    }
                    if (result.status == 0) {
                        List<JsonParseInterface> gwFilesVoList = JsonUtil.parseJSonList(GwFilesVo.class, content, "list");
                        if (gwFilesVoList != null && gwFilesVoList.size() > 0) {
                            dataLoaded2 = true;
                            // After the clear, dataList refers to the parsed list, and
                            // refreshPagerData passes that list on to the adapter and the dots.
                            dataList.clear();
                            dataList = (List<GwFilesVo>) (List<?>) gwFilesVoList;
                            refreshPagerData();
                            // Rotation starts only with two or more banners; with one there is
                            // nothing to scroll to.
                            if (dataList.size() > 1) {
                                timeHandler.removeMessages(10);
                                timeHandler.sendEmptyMessageDelayed(10, 5000);
                            }
                        } else {
                            timeHandler.removeMessages(8);
                            timeHandler.sendEmptyMessageDelayed(8, 30 * 1000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initHeaderPager() {
        // With no banners yet, one placeholder with media type 0 is shown, so a tap on it opens
        // the web page.
        if (dataList.size() < 1) {
            GwFilesVo gwFilesVo = new GwFilesVo();
            gwFilesVo.setMediaType(0);
            gwFilesVo.setAppShowImg(RequestDomainConfig.getInstance().cdnUrl + "/images/banner/" + "150900017304972.png");
            gwFilesVo.setUrl(RequestDomainConfig.getInstance().wwwUrl + "/guard/showPage.htm");
            gwFilesVo.setTitle("女神守护护卫队");
            dataList.add(gwFilesVo);
            dataLoaded2 = false;
        }
        // The header is inflated once and reused; if it is still attached from an earlier build it
        // is detached first so addHeaderView can add it again.
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_type, recyclerView3, false);
        } else if (headerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        topPager = headerView.findViewById(R.id.top_pager_img);
        // A new adapter and click listener are made on every call, and the click looks up the
        // banner in dataList at the tapped position.
        pagerAdapter = new YHorizonScrollAdapter(getContext(), dataList, true, YHorizonScrollAdapter.BANNER_LIVE);
        pagerAdapter.setOnClickViewPagerListener(new YHorizonScrollAdapter.OnClickViewPagerListener() {
            @Override
            public void onClickViewPagerItem(View v, int position) {
                GwFilesVo gwFilesVo = dataList.get(position);
                // Media type 0 opens the banner's URL in a web view. Any other type opens
                // PExplainActivity with the banner's title, content and content colour as extras.
                if (gwFilesVo.getMediaType() == 0) {
                    //活动
                    openWebView(gwFilesVo.getUrl(), gwFilesVo.getTitle());
                } else {
                    //说明
                    if (getContext() == null) {
                        return;
                    }
                    Intent activityIntent = new Intent(getContext(), PExplainActivity.class);
                    activityIntent.putExtra("title", gwFilesVo.getTitle());
                    activityIntent.putExtra("content", gwFilesVo.getContent());
                    activityIntent.putExtra("contentColor", gwFilesVo.getContentColor());
                    getContext().startActivity(activityIntent);

                }
            }
        });
        pointLayout = headerView.findViewById(R.id.top_pager_point);
        // Sets up one dot per banner, using the purple drawable for the current page and the grey
        // one for the rest.
        topPager.initDots(dataList, pointLayout,
                R.drawable.tab_point_purple,
                R.drawable.tab_point_gray2);

        topPager.setAdapter(pagerAdapter);

        // Applies YViewPagerScroller to the banner pager.
        new YViewPagerScroller(getContext()).initViewPagerScroll(topPager);


    }

    @Override
    public void initUI(View contentView) {
        recyclerView3 = contentView.findViewById(com.jj.shows.R.id.recyclerView);
        // Four columns on a large screen, otherwise two.
        int spanCount = FoldingScreenUtils.isOppoLargeScreen(MelritiaApplication.getInstance()) ? 4 : 2;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        recyclerView3.setLayoutManager(gridLayoutManager);
        teamAdapter = new HomeTeamAdapter(getContext(), R.layout.gv_item_live_type, anchorList, 0);
        teamAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards the tap against an empty list before starting the live room at that
                // position.
                if (anchorList.size() > 0) {
                    startLive(position, anchorList);
                }
            }
        });
        recyclerView3.setAdapter(teamAdapter);
        recyclerView3.setLoadingListener(new YRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                onPullRefresh();
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                // Load-more fetches the next page while currentPage has not passed pageCount; past
                // the last page it only stops the loading indicator.
                if (currentPage <= pageCount) {
                    loadPage(currentPage);
                } else {
                    onRefreshViewComplete();
                }
            }
        });
        // 滚动停止且回到顶部时重新开始轮播
        recyclerView3.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with item 0 fully visible, rotation restarts at once.
                // autoPlayFlag is false while idle and true during any scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstVisibleItemPosition == 0 && pagerAdapter != null) {
                        timeHandler.removeMessages(10);
                        timeHandler.sendEmptyMessage(10);
                    }
                    MelritiaApplication.getInstance().autoPlayFlag = false;
                } else {
                    MelritiaApplication.getInstance().autoPlayFlag = true;
                }
            }
        });
        coverHelper.attachRecyclerView(recyclerView3);
    }

    @Override
    public void markRefreshTime() {
        super.markRefreshTime();
        // Jumps to the top, then starts the pull-refresh 500 ms later on the main thread.
        recyclerView3.scrollToPosition(0);
        HandlerUtil.INSTANCE.postDelayedOnMainThread(new Runnable() {
            @Override
            public void run() {
                recyclerView3.refresh();
            }
        }, 500);

    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        // Every data change clears all extra item views and re-adds them. It advances the pager
        // one step with isFirstOpen set, adds the header and the go-to-hot view, and schedules
        // cover loading through the handler.
        recyclerView3.clearItemViews();
        autoScrollPager(true);
        addHeaderView();
        addGotoHotView();
        scheduleCoverUpdate(timeHandler);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeHandler = new TimeHandler(this);
        dataList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_home_all_live_tohot, container, false);
        initUI(contentView);

        initHeaderPager();
        // First banner attempt 1.5 s after the view is built.
        timeHandler.sendEmptyMessageDelayed(8, 1500);
        NSLogUtils.INSTANCE.d(TAG7, "初始化时间", System.currentTimeMillis() - startFragmentTime);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeHandler != null) {
            timeHandler.removeMessages(8);
            timeHandler.removeMessages(10);
            // Removing callbacks and messages with a null token clears every pending message,
            // including 11, so no handler work runs after destroy.
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Rotation stops while paused; onResume restarts it after 5 s, but only once real banners
        // have loaded.
        timeHandler.removeMessages(10);
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        if (recyclerView3 != null) {
            recyclerView3.refreshComplete();
            recyclerView3.loadMoreComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        timeHandler.removeMessages(10);
        if (dataLoaded2)
            timeHandler.sendEmptyMessageDelayed(10, 5000);
    }

    @Override
    public void updateAdapterData() {
        teamAdapter.dataChange(anchorList);
        // The footer is added only after the last page has been loaded.
        if (currentPage > pageCount) {
            addFootView();
        }
    }

    public void addHeaderView() {
        // Called after each clearItemViews, so the header is re-added on every data change.
        recyclerView3.addItemView(headerView, 10, 1);
    }

    public void addFootView() {
        int anchors = anchorList.size();
        // With fewer than 8 anchors there is no footer. Otherwise it goes at anchors + 3 and turns
        // off load-more, which onPullRefresh turns back on. A tap sends 1011 on RxBus.
        if (anchors < 8) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_foot, null);
        view.findViewById(R.id.home_home_foot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getDefault().send(1011);
            }
        });
        recyclerView3.addItemView(view, 12, anchors + 3);
        recyclerView3.setLoadingMoreEnabled(false);

    }


    /**
     * 点击进入热门直播
     */
    public void addGotoHotView() {
        int anchors = anchorList.size();
        // Uses the same 8-anchor threshold as the footer, and a tap sends the same 1011 event.
        if (anchors < 8) {
            return;
        }
        View gotoHotView = LayoutInflater.from(getContext()).inflate(R.layout.layout_goto_hot, recyclerView3, false);
        gotoHotView.findViewById(R.id.home_goto_hot_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getDefault().send(1011);
            }
        });
        recyclerView3.addItemView(gotoHotView, 11, 10);
    }

    public void onPullRefresh() {
        isRefresh = true;
        // Re-enables load-more, which addFootView may have turned off, and reloads from page 1
        // with isRefresh set.
        recyclerView3.setLoadingMoreEnabled(true);
        loadPage(1);
    }

    /**
     * Passes kindId to the fragment through its arguments bundle.
     */
    public static HomeAllLiveToHotFragment newInstance(int kindId) {
        HomeAllLiveToHotFragment fragment = new HomeAllLiveToHotFragment();
        Bundle args = new Bundle();
        args.putInt("kindId", kindId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setRefreshing(boolean isShow) {
        showLoadState(recyclerView3, isShow);
    }

    /**
     * Advances one page and wraps at dataCount × 4 − 1. With 3 banners the bound is 11, so from
     * index 11 the next index is 0, set without animation. With isFirstOpen at index 11 the wrap
     * is skipped. Message 10 is always rescheduled 5 s later, even when dataCount is 0, so
     * rotation keeps running until paused or destroyed.
     */
    public void autoScrollPager(boolean isFirstOpen) {
        try {
            int dataCount = dataList.size();
            int loopDivisinLineIndex = dataCount * 4 - 1;
            if (dataCount > 0) {
                int currentIndex = topPager.getCurrentItem();
                int nextIndex = currentIndex + 1;
                if (nextIndex > loopDivisinLineIndex) {
                    nextIndex = 0;
                }
                if (isFirstOpen && topPager.getCurrentItem() == loopDivisinLineIndex && nextIndex == 0) {
                    //最后一个和第一个是同一个， 跳过滚动
                    NSLogUtils.INSTANCE.i("跳过滚动");
                } else {
                    topPager.setCurrentItem(nextIndex, nextIndex == 0 ? false : true);
                }
            }
            timeHandler.removeMessages(10);
            timeHandler.sendEmptyMessageDelayed(10, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A static handler with a weak reference keeps pending messages from holding the fragment.
     * Once the fragment is collected, messages are dropped. It is built with no looper argument,
     * so it uses the looper of the thread that runs onCreate.
     */
    public static class TimeHandler extends Handler {
        WeakReference<HomeAllLiveToHotFragment> fragmentRef;

        public TimeHandler(HomeAllLiveToHotFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeAllLiveToHotFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 8:
                    fragment.loadHotData();
                    break;
                case 10:
                    fragment.autoScrollPager(false);
                    break;
                case 11:
                    fragment.coverHelper.loadVisibleCovers();
                    break;
            }
        }
    }

    @Override
    public void handleLoadError(Exception e) {
        // Shows the retry view only for a reportable error when no anchors are loaded; otherwise
        // the error is ignored.
        if (Utils.isReportableException(e)) {
            if (anchorList.isEmpty()) {
                onLoadRetry(recyclerView3);
            }
        }
    }
}
