/*
 * Shows a looping banner pager above a list and keeps it supplied from the server. onCreate builds
 * a TimeHandler, and onCreateView inflates the header with one default banner. About 1.5 s later,
 * message 8 runs loadData, which requests banners and, on a non-empty reply, swaps dataList and
 * rebuilds the pages and dots. Message 10 drives scrollToNextPage every 5 s; onResume restarts it
 * once real data is loaded, and onPause and onDestroy remove it. The handler holds the fragment
 * only through a weak reference, so a pending retry does not keep it reachable.
 */
package com.cn.melritia.fragment.newHome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.R;
import com.cn.melritia.RequestDomainConfig;
import com.cn.melritia.activity.PExplainActivity;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeAllLiveFragment extends HomeBaseFragment {
    /**
     * Created in onCreate, so onCreateView and every lifecycle method below rely on onCreate
     * having run first.
     */
    private TimeHandler timeHandler;
    private YHorizonScrollPager topPager;
    private YHorizonScrollAdapter pagerAdapter;
    private LinearLayout pointLayout;
    /**
     * The click listener reads this field when a click arrives, so a position is looked up in
     * whichever list is current at that moment; loadData replaces the reference rather than
     * refilling the list.
     */
    private List<GwFilesVo> dataList;
    /**
     * Becomes true only after the server returns a non-empty banner list; the placeholder banner
     * leaves it false so loadData still fetches.
     */
    private boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeHandler = new TimeHandler(this);
        dataList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_home_all_live, container, false);
        b(rootView);
        addTypeHeader();
        // Message 8 runs loadData 1500 ms after the view is built.
        timeHandler.sendEmptyMessageDelayed(8, 1500);
        YLogUtil.logE(a, "初始化时间",System.currentTimeMillis() - startFragmentTime);
        return rootView;
    }

    public void addTypeHeader() {
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_type, c, false);
        initTopPager(headView);
        d.addHeaderView(headView);
    }

    /**
     * 初始化顶部Pager
     */
    private void initTopPager(View headView) {
        // With no banners yet, one placeholder entry keeps the pager and dots from starting empty;
        // its media type 0 sends a click down the URL branch.
        if (dataList.size() < 1) {
            // 添加默认数据
            GwFilesVo filesVo = new GwFilesVo();
            filesVo.setMediaType(0);
            filesVo.setAppShowImg(RequestDomainConfig.a().c + "/images/banner/150900017304972.png");
            filesVo.setUrl(RequestDomainConfig.a().d + "/guard/showPage.htm");
            filesVo.setTitle("女神守护护卫队");
            dataList.add(filesVo);
            dataLoaded = false;
        }
        topPager = headView.findViewById(R.id.top_pager_img);
        pagerAdapter = new YHorizonScrollAdapter(getContext(), dataList, true, YHorizonScrollAdapter.BANNER_LIVE);
        pagerAdapter.setOnClickViewPagerListener(new YHorizonScrollAdapter.OnClickViewPagerListener() {
            @Override
            public void a(View view, int position) {
                GwFilesVo filesVo = dataList.get(position);
                // 0跳转网页   其他跳转页面
                if (filesVo.getMediaType() == 0) {
                    HomeAllLiveFragment.this.a(filesVo.getUrl(), filesVo.getTitle());
                } else {
                    // A detached fragment has no context, so the click is dropped.
                    if (getContext() == null)
                        return;
                    // 启动页面
                    Intent intent = new Intent(getContext(), PExplainActivity.class);
                    intent.putExtra("title", filesVo.getTitle());
                    intent.putExtra("content", filesVo.getContent());
                    intent.putExtra("contentColor", filesVo.getContentColor());
                    getContext().startActivity(intent);
                }
            }
        });
        pointLayout = headView.findViewById(R.id.top_pager_point);
        // The dots are built from the same list before the adapter is attached.
        topPager.initDots(dataList, pointLayout, R.drawable.tab_point_purple, R.drawable.tab_point_gray2);
        topPager.setAdapter(pagerAdapter);
        YViewPagerScroller scroller = new YViewPagerScroller(getContext());
        scroller.initViewPagerScroll(topPager);
    }

    /**
     * 刷新Pager
     */
    private void refreshPager() {
        try {
            // Each page slot is destroyed with the child view at the same index before the adapter
            // gets the new list; any exception is only logged and leaves the old pages in place.
            for (int i = 0;
            i < pagerAdapter.getCount(); i++) {
                pagerAdapter.destroyItem(topPager, i, topPager.getChildAt(i));
            }
            pagerAdapter.dataChange(dataList);
            // The dots are rebuilt so their count follows the new list.
            topPager.createDots(dataList, pointLayout);
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    @Override
    public void a() {
        super.a();
        scrollToNextPage();
    }

    /**
     * 播放下一页
     */
    public void scrollToNextPage() {
        try {
            int dataSize = dataList.size();
            if (dataSize > 0) {
                int currenPageIndex = topPager.getCurrentItem();
                int nextPageIndex = currenPageIndex + 1;
                // The pager cycles over dataSize * 4 positions: with 3 banners the indices are
                // 0..11, so from 11 the next index, 12, exceeds 11 and wraps to 0.
                if (nextPageIndex > dataSize * 4 - 1) {
                    nextPageIndex = 0;
                }
                // The wrap back to 0 jumps without animation; every other step animates.
                topPager.setCurrentItem(nextPageIndex, nextPageIndex == 0 ? false : true);
            }
            // Removing first leaves a single pending tick, so repeated calls cannot stack timers;
            // the tick reschedules itself every 5000 ms even when dataList is empty.
            timeHandler.removeMessages(10);
            timeHandler.sendEmptyMessageDelayed(10, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载Pager数据
     */
    private void loadData() {
        // While e is empty, the fetch is put off and retried after 10 s.
        if (e.size() < 1) {
            // 如果直播列表没有数据，之后重新刷新列表
            timeHandler.removeMessages(8);
            timeHandler.sendEmptyMessageDelayed(8, 10 * 1000);
            return;
        }
        // Once a fetch has succeeded with a non-empty list, further loads do nothing.
        if (dataList.size() > 0 && dataLoaded) {
            return;
        }

        MelriTiaManager.a().b(getActivity(), 0, new OnGetDataListener() {
            @Override
            public void a(Object... result) {
                try {
                    Result mResult = (Result) JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    // Only status 0 is parsed; other statuses schedule no retry.
                    if (null != mResult && 0 == mResult.status) {
                        List<JsonParseInterface> response = JsonUtil.parseJSonList(GwFilesVo.class, (String) result[0], "list");

                        if (null != response && response.size() > 0) {
                            dataLoaded = true;
                            // The old list is cleared before the field moves to the parsed list,
                            // which refreshPager then hands to the adapter.
                            dataList.clear();
                            dataList = (List<GwFilesVo>) (List<?>) response;
                            refreshPager();
                            // Auto-scroll starts only when there is more than one banner.
                            if (dataList.size() > 1) {
                                timeHandler.removeMessages(10);
                                timeHandler.sendEmptyMessageDelayed(10, 5000);
                            }
                        } else {
                            // An empty list retries after 30 s.
                            timeHandler.removeMessages(8);
                            timeHandler.sendEmptyMessageDelayed(8, 30 * 1000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a() {
                try {
                    // The failure callback also retries after 30 s.
                    timeHandler.removeMessages(8);
                    timeHandler.sendEmptyMessageDelayed(8, 30 * 1000);
                } catch (Exception e) {
                    YLogUtil.logE(e.getMessage());
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeHandler != null) {
            timeHandler.removeMessages(8);
            timeHandler.removeMessages(10);
            // Passing null removes every pending message and callback, so nothing reaches the
            // fragment after destruction.
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        timeHandler.removeMessages(10);
        // Auto-scroll resumes 5 s after the fragment comes back, and only once real data has
        // arrived.
        if (dataLoaded) {
            timeHandler.sendEmptyMessageDelayed(10, 5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-scroll while paused; message 8 retries keep running.
        timeHandler.removeMessages(10);
    }

    /**
     * A message that arrives after the fragment has been collected is ignored.
     */
    public static class TimeHandler extends Handler {
        WeakReference<HomeAllLiveFragment> fragmentRef;

        public TimeHandler(HomeAllLiveFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeAllLiveFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // 8 loads banner data and 10 advances the pager; any other code is ignored.
            switch (msg.what) {
                case 8:
                    fragment.loadData();
                    break;
                case 10:
                    fragment.scrollToNextPage();
                    break;
            }
        }
    }
}
