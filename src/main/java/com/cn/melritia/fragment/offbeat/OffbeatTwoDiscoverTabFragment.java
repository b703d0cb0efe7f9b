/*
 * Shows the discover tab with a banner carousel that fetches its own content and advances itself.
 * initBannerPager starts loading by calling createSaveState. A successful non-empty reply replaces
 * banners and rebuilds the adapter pages, and with two or more banners it queues message 10 so
 * restoreState moves the pager one step every 5 seconds. A failed request or an empty list queues
 * message 8, which repeats the fetch after 30 seconds. The handler, the banners list and the
 * adapter are shared by these callbacks, so onCreate must create banners and handler before
 * onCreateView builds the pager.
 */
package com.cn.melritia.fragment.offbeat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.activity.PExplainActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.adapter.YHorizonScrollAdapter;
import com.cn.melritia.custom.YHorizonScrollPager;
import com.cn.melritia.custom.YViewPagerScroller;
import com.cn.melritia.entity.GwFilesVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.fragment.DiscoverTabFragment;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OffbeatTwoDiscoverTabFragment extends DiscoverTabFragment {

    /**
     * Current banner entries; the adapter is built over this list, and a successful fetch replaces
     * the reference with the parsed list.
     */
    private List<GwFilesVo> banners;

    private YHorizonScrollAdapter bannerAdapter;

    private YHorizonScrollPager bannerPager;
    /**
     * Drives both timed loops: what 10 advances the carousel and what 8 repeats the banner
     * request.
     */
    private MYHandler handler;

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; a message that arrives
     * after the fragment has been collected is dropped.
     */
    private static class MYHandler extends Handler {
        WeakReference<OffbeatTwoDiscoverTabFragment> fragmentRef;

        public MYHandler(OffbeatTwoDiscoverTabFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            OffbeatTwoDiscoverTabFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 10:
                    fragment.restoreState();
                    break;
                case 8:
                    fragment.createSaveState();
                    break;
            }
        }
    }

    /**
     * Destroys the existing pages by index and then hands the new banners list to the adapter; any
     * exception is logged and swallowed.
     */
    private void restoreFromArguments() {
        try {
            for (int i = 0; i < bannerAdapter.getCount(); i++){
                bannerAdapter.destroyItem(bannerPager, i, bannerPager.getChildAt(i));
            }
            bannerAdapter.dataChange(banners);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * Requests banners with type 0. Only a reply with status 0 is acted on. A nonzero status, an
     * unparseable reply or an exception ends without queuing a retry, while onFail and an empty
     * list retry after 30 seconds.
     */
    private void createSaveState() {
        MelriTiaManager.getInstance().sendBannerRequest(getActivity(), 0, new OnGetDataListener() {
            @Override
            public void onFail() {
                try{
                    // Removing before sending keeps at most one retry queued, even when failures
                    // repeat.
                    handler.removeMessages(8);
                    handler.sendEmptyMessageDelayed(8, 30000);
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Object... result) {
                try {
                    Result resultVo = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    if (resultVo == null) {
                        return;
                    }
                    if (resultVo.status == 0) {
                        List<JsonParseInterface> list = JsonUtil.parseJSonList(
                                GwFilesVo.class, (String) result[0], "list");
                        if (list != null && list.size() > 0) {

                            banners.clear();
                            // The cast goes through Object because List<JsonParseInterface> cannot
                            // be cast straight to List<GwFilesVo>; the elements come from parsing
                            // with GwFilesVo.class.
                            banners = (List<GwFilesVo>) (Object) list;
                            restoreFromArguments();
                            // A single banner has nothing to rotate to, so the auto-advance loop
                            // starts only with two or more.
                            if (banners.size() > 1) {
                                handler.removeMessages(10);
                                handler.sendEmptyMessageDelayed(10, 5000);
                            }
                        } else {
                            handler.removeMessages(8);
                            handler.sendEmptyMessageDelayed(8, 30000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static OffbeatTwoDiscoverTabFragment newInstance() {
        OffbeatTwoDiscoverTabFragment fragment = new OffbeatTwoDiscoverTabFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Moves the pager one page and re-queues itself after 5 seconds, even when there are no
     * banners. The index wraps after count*4-1: with 3 banners the last index is 11, so from 11
     * next is 12, which resets to 0. The jump back to 0 is made without smooth scrolling.
     */
    public void restoreState() {
        try {
            int count = banners.size();
            if (count > 0) {
                int current = bannerPager.getCurrentItem();
                int next = current + 1;
                if (next > count * 4 - 1){
                    next = 0;
                }
                bannerPager.setCurrentItem(next, next != 0);
            }
            handler.sendEmptyMessageDelayed(10, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        banners = new ArrayList<GwFilesVo>();
        handler = new MYHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offbeat_two_activity_discover, container, false);

        rootView.findViewById(com.jj.shows.R.id.back).setVisibility(View.GONE);
        TextView mTitle = rootView.findViewById(R.id.title);
        mTitle.setText(getString(R.string.main_tab_discover));
        initUI(rootView);
        initBannerPager(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(10);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeMessages(10);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the adapter to the current banners list, hooks up clicks, installs the custom scroller
     * on the pager, then fires the first request.
     */
    private void initBannerPager(View rootView) {
        bannerPager = rootView.findViewById(R.id.top_pager_img);
        bannerAdapter = new YHorizonScrollAdapter(getContext(), banners, true,1);
        bannerAdapter
                .setOnClickViewPagerListener(new YHorizonScrollAdapter.OnClickViewPagerListener() {
                    @Override
                    public void onClickViewPagerItem(View v, int position) {
                        GwFilesVo gwFiles = banners.get(position);
                        // Media type 0 opens the banner URL in the web view; every other type
                        // opens the text screen with its title, content and content color.
                        if (gwFiles.getMediaType() == 0){
                            openWebPage(gwFiles.getUrl(), gwFiles.getTitle());
                        } else {
                            Intent intent = new Intent(getContext(), PExplainActivity.class);
                            intent.putExtra("title",gwFiles.getTitle());
                            intent.putExtra("content",gwFiles.getContent());
                            intent.putExtra("contentColor",gwFiles.getContentColor());
                            getContext().startActivity(intent);
                        }
                    }
                });
        bannerPager.setAdapter(bannerAdapter);
        new YViewPagerScroller(getContext()).initViewPagerScroll(bannerPager);
        createSaveState();
    }

    /**
     * Launches the in-app web view with url and title extras.
     */
    public void openWebPage(String url, String title) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
