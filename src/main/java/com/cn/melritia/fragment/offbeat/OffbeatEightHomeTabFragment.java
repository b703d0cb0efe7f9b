/*
 * Hosts the home screen's three-tab pager and sends taps on the search and history icons to their
 * activities. onCreate sets up an empty page list, the tab titles and an event-bus subscription.
 * onCreateView builds the adapter over that empty list and binds the indicator. onActivityCreated
 * then posts a UI-thread task that builds the three page fragments and swaps them into the
 * adapter. Tab selections and icon taps are reported as analytics events, permission results are
 * passed to every page, and bus event 1002 jumps back to the first tab.
 */
package com.cn.melritia.fragment.offbeat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.activity.HistoryActivity;
import com.cn.melritia.activity.SearchActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.fragment.LiveNewPeopleFragment;
import com.cn.melritia.ui.fragment.HomeTeamFragment;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.rxbus.Subscribe;
import com.cn.bravatix.rxbus.ThreadMode;
import com.cn.bravatix.viewpagerindicator.TabPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题：首页
 */
public class OffbeatEightHomeTabFragment extends YFragmentV4 implements View.OnClickListener {
    /**
     * Pages shown by the pager. It stays empty until the UI-thread task in onActivityCreated
     * replaces it, and it is also the list that permission results are passed to.
     */
    private List<Fragment> fragments;
    /**
     * Three titles, matched by index to the three pages built in onActivityCreated.
     */
    private String[] tabTitles;
    private NewsAdapter newsAdapter;
    private TabPageIndicator tabIndicator;

    public static OffbeatEightHomeTabFragment newInstance() {
        return new OffbeatEightHomeTabFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the fragment has been detached by the time the thread runs, there is no
                // activity to post to, so no pages are built.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread because the adapter and indicator may only be
                        // touched there. A new list is filled so a repeat call swaps the pages
                        // rather than appending to them.
                        fragments = new ArrayList<Fragment>();
                        fragments.add(OffbeatSixLiveFragment.newInstance(5003));
                        fragments.add(HomeTeamFragment.newInstance(10));//热播
                        fragments.add(LiveNewPeopleFragment.newInstance(3));
                        // The adapter still holds the previous list. updateData removes those
                        // fragments from the child manager before adopting the new one, so the
                        // new instances are not mixed with stale ones.
                        newsAdapter.updateData(fragments, tabTitles);
                        // The indicator keeps its own tab views, so it has to re-read the titles
                        // and the count after the adapter changes.
                        tabIndicator.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_history:
                MobclickAgent.onEvent(getActivity(), "home_history");
                Intent add = new Intent(getActivity(), HistoryActivity.class);
                startActivity(add);
                break;
            case R.id.home_search:
                MobclickAgent.onEvent(getActivity(), "home_search");
                Intent addSearch = new Intent(getActivity(), SearchActivity.class);
                startActivity(addSearch);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so initUI can give the adapter a non-null list that
        // starts with zero pages.
        fragments = new ArrayList<Fragment>();
        tabTitles = new String[]{"全部主播", "热播", "新秀"};
        // Paired with unregister in onDestroy; until then, events with code 1002 reach
        // rxBusBackRecommend.
        RxBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offbeat_eight_activity_home, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to each non-null page so that any page waiting on a permission can
        // react.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Subscribe(
            code = 1002,
            threadMode = ThreadMode.MAIN)
    @SuppressLint("二级页面跳转推荐")
    public void rxBusBackRecommend() {
        // Runs on the main thread, as the annotation asks, and selects the first tab.
        tabIndicator.setCurrentItem(0);
    }

    /**
     * 初始化UI
     */
    private void initUI(View view) {
        ImageView imgSearch = view.findViewById(R.id.home_search);
        ImageView imgHistory = view.findViewById(R.id.home_history);
        imgSearch.setOnClickListener(this);
        imgHistory.setOnClickListener(this);
        // Uses the child fragment manager so the pages belong to this fragment. At this point
        // fragments is still the empty list from onCreate.
        newsAdapter = new NewsAdapter(getChildFragmentManager(), fragments, tabTitles);
        ViewPager viewPager = view.findViewById(com.jj.shows.R.id.pager);
        viewPager.setAdapter(newsAdapter);
        // A limit of 3 covers all three pages, so the pager keeps every page alive instead of
        // destroying pages the user swipes away from.
        viewPager.setOffscreenPageLimit(3);
        tabIndicator = view.findViewById(com.jj.shows.R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setCurrentItem(0);
        // Only page selection is used; each selected position is reported through trackTabEvent.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                trackTabEvent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
        });
    }

    private void trackTabEvent(int position) {
        // Any exception thrown while reporting is caught and ignored, so a failed report never
        // breaks page selection.
        try {
            // The last page also fires an extra event: with three pages, selecting position 2
            // sends both live_myAttention and live_type3.
            if (position == fragments.size() - 1) {
                MobclickAgent.onEvent(getActivity(), "live_myAttention");
            }
            switch (position) {
                case 0:
                    MobclickAgent.onEvent(getActivity(), "live_all");
                    break;
                case 1:
                    MobclickAgent.onEvent(getActivity(), "live_type10");
                    break;
                case 2:
                    MobclickAgent.onEvent(getActivity(), "live_type3");
                    break;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Pager adapter over a page list that can be replaced. It keeps the manager so that updateData
     * can remove the old pages itself.
     */
    static class NewsAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private String[] titles;
        private FragmentManager fragmentManager;

        public NewsAdapter(FragmentManager fm, List<Fragment> fragments,
                           String[] titles) {
            super(fm);
            fragmentManager = fm;
            this.fragments = fragments;
            this.titles = titles;
        }

        /**
         * On the first call the held list is the empty one from onCreate, so nothing is removed.
         * On later calls every old page is removed. commitAllowingStateLoss avoids the exception a
         * plain commit throws after state is saved, and executePendingTransactions applies the
         * removals at once, before the pager is told to reload.
         */
        public void updateData(List<Fragment> fragments, String[] titles) {
            if (this.fragments != null) {
                FragmentTransaction transactio = fragmentManager.beginTransaction();
                for (Fragment fragment : this.fragments) {
                    transactio.remove(fragment);
                }
                transactio.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            this.fragments = fragments;
            this.titles = titles;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the title array even if there are more pages than
            // titles: with three titles, position 4 gets title 1.
            return titles[position % titles.length];
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes each notifyDataSetChanged drop all
            // existing pages and ask getItem for fresh ones.
            return POSITION_NONE;
        }
    }

}
