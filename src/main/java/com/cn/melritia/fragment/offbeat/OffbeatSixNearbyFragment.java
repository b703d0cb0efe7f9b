/*
 * Shows nearby anchors in a grid below a header banner carousel. A TimeHandler runs three delayed
 * tasks: banner loading, banner auto-scroll and visible-cover loading. onCreateView builds the
 * grid, the header and the empty view, then queues the first banner-load message. The banner
 * request waits until the anchor list has entries and retries when it fails. Pull-to-refresh and
 * load-more both go through loadPage, which shares the paging fields inherited from
 * HomeBaseFragment. A status 3277 reply shows the mosaic cover and requests location permission,
 * while a status 0 reply fills or extends the list.
 */
package com.cn.melritia.fragment.offbeat;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.PExplainActivity;
import com.cn.melritia.adapter.YHorizonScrollAdapter;
import com.cn.melritia.adapter.offbeat.OffbeatSixHomeLiveAdapter;
import com.cn.melritia.custom.YHorizonScrollPager;
import com.cn.melritia.custom.YViewPagerScroller;
import com.cn.melritia.dialog.DialogSearchNearby;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.GwFilesVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.fragment.HomeBaseFragment;
import com.cn.melritia.listener.AskForPermissionCallBack;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.FoldingScreenUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.acp.Acp;
import com.cn.bravatix.acp.AcpListener;
import com.cn.bravatix.acp.AcpManager;
import com.cn.bravatix.acp.AcpOptions;
import com.cn.bravatix.util.HandlerUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OffbeatSixNearbyFragment extends HomeBaseFragment {
    private DialogSearchNearby searchDialog;
    public ImageView coverImage;
    private TextView emptyView;

    private final static int MESSAGE_WHAT_UPDATE_COVER = 11;
    /**
     * The banner-load and banner-scroll codes are removed before each delayed re-send, so repeated
     * scheduling does not stack copies in the queue.
     */
    private final static int MESSAGE_WHAT_LOAD_TOP_BANNER = 8;
    private final static int MESSAGE_WHAT_SCROLL_BANNER = 10;
    private TimeHandler timeHandler;
    /**
     * Both filters are sent with each nearby request. They start empty and nothing in this class
     * changes them.
     */
    private String keywordFilter = "";
    private String regionFilter = "";

    /**
     * Set once the server banner list has been applied. It gates auto-scroll on resume and stops
     * loadTopBanners from fetching again.
     */
    private boolean bannerLoaded = false;
    //顶部轮播
    private View headerView;
    private YHorizonScrollPager<GwFilesVo> topPager;
    private YHorizonScrollAdapter topPagerAdapter;
    private LinearLayout topPagerPoints;
    private List<GwFilesVo> bannerList;


    /**
     * Static and holding only a WeakReference, so queued delayed messages do not keep a destroyed
     * fragment reachable; after the fragment is collected, messages are ignored. It is created in
     * onCreate, so its messages run on that thread's looper.
     */
    public static class TimeHandler extends Handler {
        WeakReference<OffbeatSixNearbyFragment> fragmentRef;

        public TimeHandler(OffbeatSixNearbyFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            OffbeatSixNearbyFragment instance = fragmentRef.get();
            if (instance == null) {
                return;
            }
            if (msg.what == MESSAGE_WHAT_UPDATE_COVER) {
                instance.coverHelper.loadVisibleCovers();
            }else if(msg.what == MESSAGE_WHAT_LOAD_TOP_BANNER){
                instance.loadTopBanners();
            }else if(msg.what == MESSAGE_WHAT_SCROLL_BANNER){
                instance.scrollBanner(false);
            }
        }
    }

    @Override
    public void markRefreshTime() {
        super.markRefreshTime();
        // Jumps the grid to the top, then triggers the refresh layout's auto refresh 500 ms later
        // on the main thread.
        recyclerView.scrollToPosition(0);
        HandlerUtil.INSTANCE.postDelayedOnMainThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
    }

    public static OffbeatSixNearbyFragment newInstance(int kindId) {
        OffbeatSixNearbyFragment fragment = new OffbeatSixNearbyFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("kindId", kindId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before onCreateView, which sends the first banner-load message
        // through it.
        timeHandler = new TimeHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.layout_nearby_type, container, false);
        initRecyclerView(convertView);
        initEmptyView(convertView);
        // The load is queued rather than called directly, so loadTopBanners runs only after this
        // view has been built and returned.
        this.timeHandler.sendEmptyMessage(MESSAGE_WHAT_LOAD_TOP_BANNER);
        coverImage = (ImageView) convertView.findViewById(com.jj.shows.R.id.imageView);
        // The mosaic cover starts hidden. loadPage shows it only for a status 3277 reply and hides
        // it again on status 0.
        coverImage.setVisibility(View.GONE);
        coverImage.setImageBitmap(getResBitmap(R.drawable.nearby_mosaic_cover));
        searchDialog = new DialogSearchNearby(getContext(), R.style.Theme_dialog);
        searchDialog.setCallback(new AskForPermissionCallBack() {
            @Override
            public void onPermissionRequest() {
            }
        });
        // Hands the grid to the inherited cover helper, which TimeHandler later asks to load the
        // covers of visible items.
        coverHelper.attachRecyclerView(recyclerView);
        return convertView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll stops while paused. Pending banner-load messages stay queued.
        timeHandler.removeMessages(MESSAGE_WHAT_SCROLL_BANNER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any stale scroll message is dropped first so resuming never runs two timers. Scrolling
        // restarts only once the server banners have arrived.
        timeHandler.removeMessages(MESSAGE_WHAT_SCROLL_BANNER);
        if(bannerLoaded) {
            timeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_SCROLL_BANNER, 5000);
        }
    }

    /**
     * Moves the carousel one page forward and re-arms itself 5 s later. Indices run from 0 to four
     * times the banner count minus one: with 3 banners the last index is 11, and from 11 the next
     * index wraps to 0 with no animation. With needCheck true, a wrap from the last index is
     * skipped and only the timer restarts. An exception is printed and ends the cycle, because the
     * re-send is never reached.
     */
    private void scrollBanner(boolean needCheck) {
        try {
            int bannerCount = bannerList.size();
            int maxScrollIndex = bannerCount * 4 - 1;
            if (bannerCount > 0) {
                int index = topPager.getCurrentItem() + 1;
                if(index > maxScrollIndex){
                    index = 0;
                }
                if(needCheck && topPager.getCurrentItem() == maxScrollIndex && index == 0){
                    NSLogUtils.INSTANCE.i("跳过滚动");
                } else {
                    topPager.setCurrentItem(index, index == 0 ? false : true);
                }
            }
            timeHandler.removeMessages(MESSAGE_WHAT_SCROLL_BANNER);
            timeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_SCROLL_BANNER,5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initRecyclerView(View view) {
        refreshLayout = (EasyRefreshLayout) view.findViewById(R.id.erl_home);
        recyclerView = (RecyclerView) view.findViewById(R.id.rl_home);
        // Four columns when the large-screen check passes, otherwise two.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), FoldingScreenUtils.isOppoLargeScreen(MelritiaApplication.getInstance()) ? 4 : 2,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before initTopBanner, because that method adds the header through
        // it.
        adapter = new OffbeatSixHomeLiveAdapter(R.layout.gv_offbeat_six_item_live_type, anchorList, kindId,getContext());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                if (anchorList.size() > 0) {
                    startLive(position, anchorList);
                }
            }
        });
        initTopBanner();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // isRefresh false makes the reply extend anchorList. Once currentPage passes
                // pageCount, no request is made and loadMoreEnd(true) ends paging.
                isRefresh = false;
                if (currentPage <= pageCount) {
                    loadPage(currentPage);
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);

        // The refresh layout's own bottom loading is off. Paging comes only from the adapter's
        // load-more listener.
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                isRefresh = true;
                // A refresh re-opens load-more with loadMoreEnd(false) and reloads page 1.
                // isRefresh true makes the reply replace the list.
                adapter.loadMoreEnd(false);
                loadPage(1);
            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // autoPlayFlag is true while the grid is dragging or settling, and false once it
                // is idle (state 0).
                MelritiaApplication.getInstance().autoPlayFlag = newState != 0;
            }
        });
    }

    /**
     * Builds the header carousel. A reused header is first detached from its old parent, because a
     * view that already has a parent cannot be added again.
     */
    private void initTopBanner() {
        if(headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_type,recyclerView, false);
        } else if (headerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        // Seeds one fixed web banner so the pager has a page before loadTopBanners replaces the
        // list.
        bannerList = new ArrayList<>();
        GwFilesVo banne = new GwFilesVo();
        banne.setMediaType(0);
        banne.setAppShowImg("http://cdn.example/images/banner/152394807639670.JPEG");
        banne.setUrl(MelritiaApplication.getInstance().webDomain + "/gw/article/goArticleDetails.htm?type=activityApp&id=49");
        banne.setTitle("首充送大礼");
        bannerList.add(banne);
        // Reset so that loadTopBanners fetches again for this new header.
        bannerLoaded = false;
        adapter.addHeaderView(headerView);
        topPager = (YHorizonScrollPager<GwFilesVo>) headerView.findViewById(R.id.top_pager_img);
        topPagerAdapter = new YHorizonScrollAdapter(getContext(), bannerList, true,YHorizonScrollAdapter.BANNER_LIVE);
        topPagerAdapter.setOnClickViewPagerListener(new YHorizonScrollAdapter.OnClickViewPagerListener() {
            @Override
            public void onClickViewPagerItem(View paramView, int pos) {
                // pos is used directly as an index into bannerList, so the adapter must report a
                // position within that list.
                GwFilesVo gw = bannerList.get(pos);
                if (gw.getMediaType() == 0) {// 跳转网页
                    openWebView(gw.getUrl(), gw.getTitle());
                } else {
                    // Any other media type opens PExplainActivity, passing the banner's title,
                    // content and content colour as extras.
                    Intent itent = new Intent(getContext(), PExplainActivity.class);
                    itent.putExtra("title", gw.getTitle());
                    itent.putExtra("content", gw.getContent());
                    itent.putExtra("contentColor", gw.getContentColor());
                    startActivity(itent);
                }
            }
        });
        topPagerPoints = (LinearLayout) headerView.findViewById(R.id.top_pager_point);
        // The dots are built from the seeded list. refreshTopPager rebuilds them when the server
        // list arrives.
        topPager.initDots(bannerList, topPagerPoints, R.drawable.tab_point_purple, R.drawable.tab_point_gray2);
        topPager.setAdapter(topPagerAdapter);
        YViewPagerScroller yVpScroller = new YViewPagerScroller(getContext());
        yVpScroller.initViewPagerScroll(topPager);
    }

    /**
     * Destroys the page at each adapter position, using the pager child at the same index. It then
     * gives the current bannerList to the adapter and recreates the dots. Any exception is logged
     * and skips the remaining steps.
     */
    private void refreshTopPager() {
        try {

            for (int i = 0; i < topPagerAdapter.getCount(); i++) {
                topPagerAdapter.destroyItem(topPager, i, topPager.getChildAt(i));
            }
            topPagerAdapter.dataChange(bannerList);
            topPager.createDots(bannerList, topPagerPoints);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    private void loadTopBanners(){
        // 主播列表为空时稍后再加载轮播
        if(anchorList.size() < 1) {
            timeHandler.removeMessages(MESSAGE_WHAT_LOAD_TOP_BANNER);
            // The retry waits 10 s, and any earlier pending load message is dropped first.
            timeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LOAD_TOP_BANNER, 10000);
            return;
        }
        // There is nothing to fetch once the server banners have been applied.
        if (bannerList.size() > 0 && bannerLoaded) {
            return;
        }
        MelriTiaManager.getInstance().sendBannerRequest(getContext(), 4, new OnGetDataListener() {

            @Override
            public void onSuccess(Object... objs) {
                try {
                    Result mResult = JsonUtil.parseJSonObject(Result.class, (String) objs[0]);
                    if (mResult != null
                            && mResult.status == 0) {
                        List<JsonParseInterface> data = JsonUtil.parseJSonList(GwFilesVo.class, (String) objs[0], "list");
                        // A status-0 reply with an empty list keeps the current banners and
                        // schedules no retry.
                        if(data!=null && data.size()>0) {
                            bannerLoaded = true;
                            bannerList.clear();
                            // The field now points to the parsed list. refreshTopPager hands it to
                            // the adapter, and the click listener reads it through this field.
                            bannerList = (List<GwFilesVo>) (List<?>)data;
                            refreshTopPager();
                            // A single banner does not auto-scroll.
                            if (bannerList.size() > 1) {
                                timeHandler.removeMessages(MESSAGE_WHAT_SCROLL_BANNER);
                                timeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_SCROLL_BANNER,5000);
                            }
                        }
                    } else {
                        // A non-zero status retries after 30 s, and so does a transport failure in
                        // onFail.
                        timeHandler.removeMessages(MESSAGE_WHAT_LOAD_TOP_BANNER);
                        timeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LOAD_TOP_BANNER, 30000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                try {
                    timeHandler.removeMessages(MESSAGE_WHAT_LOAD_TOP_BANNER);
                    timeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LOAD_TOP_BANNER, 30000);
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    public void initEmptyView(View view) {
        emptyView = (TextView) view.findViewById(R.id.empty_noData);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty-state text starts the refresh layout's auto refresh.
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void loadPage(int page) {
        if(getActivity() == null)return;
        markLoading();
        Page mPage = MelriTiaManager.getInstance().buildPage(page, pageSize);
        // The request carries the page, kindId, TAG and both filters. The reply arrives as a raw
        // string through StringCallback.
        MelriTiaManager.getInstance().postNearbyAnchors(getContext(), mPage, kindId, TAG, keywordFilter, regionFilter, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                try {
                    // A transport error ends the refresh indicator and is passed to the inherited
                    // handleLoadError.
                    onRefreshViewComplete();
                    handleLoadError(e);
                } catch (Exception e1) {
                    NSLogUtils.INSTANCE.e(e1.getMessage());
                }

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    onRefreshViewComplete();
                    Result mResult = JsonUtil.parseJSonObject(Result.class, response);
                    // An unparseable reply, or any status other than 3277 and 0, changes nothing
                    // except stopping the indicator.
                    if (mResult == null) {
                        return;
                    }
                    // Status 3277 shows the mosaic cover, requests location permission and logs a
                    // MobclickAgent event. The list is left unchanged.
                    if (mResult.status == 3277) {
                        coverImage.setVisibility(View.VISIBLE);
                        requestLocationPermission();
                        MobclickAgent.onEvent(getActivity(), "nearby_3277");
                    } else if (mResult.status == 0) {
                        coverImage.setVisibility(View.GONE);
                        List<Anchorinfo> mList = (List<Anchorinfo>) (List) JsonUtil.parseJSonList(Anchorinfo.class, response, "data");
                        Page pageResulte = JsonUtil.parseJSonObject(Page.class, response);
                        int toatalCount = 0;
                        if (pageResulte != null) {
                            // Pages round up: count 41 with pageSize 20 gives 41/20 = 2, plus 1
                            // for the remainder 1, so 3. An empty count gives 0.
                            toatalCount = YValidateUtil.isEmpty(pageResulte.getCount()) ? 0 : Integer.parseInt(pageResulte.getCount());
                            pageCount = toatalCount / pageSize;
                            if (toatalCount % pageSize > 0) {
                                pageCount++;
                            }
                        }
                        if (mList != null) {
                            // An empty page still goes through the steps below, so an empty
                            // refresh clears the grid and shows emptyView.
                            if (mList.size() < 1) {
                                showMsgToast(getContext().getString(R.string.nearby_empty_hint));
                                MobclickAgent.onEvent(getActivity(), "nearby_noData");
                            }
                            for (Anchorinfo anchorinfo : mList) {
                                // Each item's special type is reset to 0 before display.
                                anchorinfo.setSpecialType(0);
                            }
                            if (isRefresh) {
                                // A refresh replaces the list and sets the next page to 2. It then
                                // schedules visible-cover loading and, with more than one banner,
                                // advances the carousel while skipping a wrap back to the first
                                // page.
                                anchorList = mList;
                                currentPage = 2;
                                scheduleCoverUpdate(timeHandler);
                                if (bannerList.size() > 1) {
                                    scrollBanner(true);
                                }
                            } else {
                                anchorList.addAll(mList);
                                currentPage++;
                            }
                            emptyView.setVisibility(anchorList.size() == 0 ? View.VISIBLE : View.GONE);
                            adapter.setNewData(anchorList);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

        });
    }

    /**
     * Configures the shared Acp manager and requests fine and coarse location, with rationale text
     * from Utils.getPermissionDescription(7). The manager is enabled only when
     * Utils.checkChannelLoaded() is true. A grant or a denial is only logged, so this method never
     * reloads the list.
     */
    private void requestLocationPermission() {
        NSLogUtils.INSTANCE.i("doLocalApi回调成功");
        AcpManager amg = Acp.getInstance().getManager();
        amg.setEnabled(Utils.checkChannelLoaded());
        AcpOptions.Builder mBuilder = AcpOptions.newBuilder();
        mBuilder.setRationalMessage(Utils.getPermissionDescription(7));
        mBuilder.setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        amg.setOptions(mBuilder.build());
        amg.setListener(new AcpListener() {
            @Override
            public void onGranted() {
                NSLogUtils.INSTANCE.i("权限申请--同意");
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                NSLogUtils.INSTANCE.w("权限申请--拒绝", deniedPermissions.toString());
            }
        });
        amg.request(getContext());
    }
}
