/*
 * Hosts a two-page tab pager with a styled tab indicator and search and attention buttons in its
 * header. onCreate makes an empty page list and the titles and registers on RxBus. onCreateView
 * builds the adapter over that empty list and links the indicator to the pager. onActivityCreated,
 * which runs after onCreateView, then posts the creation of both pages to the UI thread and hands
 * them to the adapter. Selecting a page enlarges its tab text, a bus event with code 1002 jumps to
 * the first tab, and permission results are passed on to every page.
 */
package com.cn.melritia.fragment.offbeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.activity.AttentionActivity;
import com.cn.melritia.activity.SearchActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.bravatix.custom.view.YViewPagerSmartScroll;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.rxbus.Subscribe;
import com.cn.bravatix.rxbus.ThreadMode;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.viewpagerindicator.TabPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OffbeatSixHomeTabFragment extends YFragmentV4 implements View.OnClickListener {

    /**
     * Pages shown by the pager. It starts empty in onCreate, and onActivityCreated replaces it
     * with a new two-page list that is also handed to the adapter. onRequestPermissionsResult
     * iterates whatever list this field holds.
     */
    private List<Fragment> fragments;
    /**
     * Two titles. NewsAdapter.getPageTitle reads them by position modulo their length.
     */
    private String[] titles;
    private NewsAdapter adapter;
    /**
     * Stays null until onCreateView. While it is null, updateTabTextSize does nothing.
     */
    private LinearLayout tabContainer;
    private TabPageIndicator indicator;

    public static OffbeatSixHomeTabFragment newInstance() {
        return new OffbeatSixHomeTabFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The background thread only checks for the activity and posts work. Every change to the
        // fragment list, adapter and indicator runs on the UI thread. If the activity is already
        // gone when the thread runs, no pages are added.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Start a fresh list, so a second onActivityCreated on the same instance
                        // does not leave four pages.
                        fragments = new ArrayList<>();
                        // Page order follows the titles: position 0 takes titles[0] and position 1
                        // takes titles[1].
                        fragments.add(OffbeatSixNearbyFragment.newInstance(0x04));
                        fragments.add(OffbeatSixHotLiveFragment.newInstance(10));
                        // setData removes the previous fragments from the child FragmentManager
                        // before swapping the list. Here the adapter still holds the previous list,
                        // so its fragments are removed.
                        adapter.setData(fragments, titles);
                        // Lets the indicator pick up the new page count and titles after the
                        // adapter changed.
                        indicator.notifyDataSetChanged();
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        // Only the two header views registered in onCreateView reach here. Any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.home_attention:
                Intent attentionIntent = new Intent(getActivity(), AttentionActivity.class);
                startActivity(attentionIntent);
                break;
            case R.id.home_search:
                // The analytics event is logged before the search screen opens.
                MobclickAgent.onEvent(getActivity(), "home_search");
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is empty here, so the adapter built in onCreateView reports zero pages until
        // onActivityCreated fills it.
        fragments = new ArrayList<>();
        titles = new String[]{"附近", "热门"};
        // Pairs with the unregister in onDestroy. Registration is what lets rxBusBackRecommend
        // receive bus events.
        RxBus.getDefault().register(OffbeatSixHomeTabFragment.this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater is cloned with a themed context so the indicator in the layout takes the
        // style given here instead of the activity theme.
        LayoutInflater lIflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.StyledIndicators_offbeat_six_home));
        View view = lIflater.inflate(R.layout.offbeat_six_home_tab, container, false);
        ((TextView) view.findViewById(R.id.home_search)).setOnClickListener(this);
        view.findViewById(R.id.home_attention).setOnClickListener(this);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        // setData removes old pages through this same manager.
        adapter = new NewsAdapter(getChildFragmentManager(), fragments, titles);
        ViewPager viewPager = (YViewPagerSmartScroll) view.findViewById(com.jj.shows.R.id.pager);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps both pages alive while either is shown.
        viewPager.setOffscreenPageLimit(1);
        indicator = (TabPageIndicator) view.findViewById(com.jj.shows.R.id.indicator);
        indicator.setViewPager(viewPager);
        // Requests position 1, the second title, as the starting tab. The page-change listener is
        // attached further down, so this first selection does not go through updateTabTextSize.
        indicator.setCurrentItem(1);
        // The indicator's first child holds the tab views
        tabContainer = (LinearLayout) indicator.getChildAt(0);
        // The listener is registered through the indicator rather than on the pager. Only
        // onPageSelected does any work.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NSLogUtils.INSTANCE.i("主页标签切换onPageSelected--position", position);
                updateTabTextSize(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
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
        // Child pages get the permission result from here. Null entries are skipped, and a null
        // list forwards nothing.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * Delivered on the main thread for bus code 1002 and switches to the first tab. It relies on
     * indicator having been set in onCreateView.
     */
    @SuppressLint("二级页面跳转推荐")
    @Subscribe(code = 1002, threadMode = ThreadMode.MAIN)
    public void rxBusBackRecommend() {
        indicator.setCurrentItem(0);
    }

    /**
     * The selected tab gets 16 text and no padding, and every other tab gets 13 text with a 4dp
     * top padding. For example, position 0 of two tabs gives tab 0 size 16 and tab 1 size 13
     * pushed down 4dp. Each child of tabContainer is cast to TabView.
     */
    private void updateTabTextSize(int position) {
        NSLogUtils.INSTANCE.i("主页标签切换changeTabTextSize--position", position);
        if (tabContainer != null) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                TabPageIndicator.TabView tabView = (TabPageIndicator.TabView) tabContainer.getChildAt(i);
                if (position == i) {
                    tabView.setTextSize(16);
                    tabView.setPadding(0, 0, 0, 0);
                } else {
                    tabView.setTextSize(13);
                    tabView.setPadding(0, YUnitUtil.dipToPx(getContext(), 4.0F), 0, 0);
                }
            }
        }
    }

    /**
     * State pager adapter over a list that can be replaced as a whole through setData.
     */
    static class NewsAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private String[] titles;
        private final FragmentManager fragmentManager;

        public NewsAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = fragments;
            this.titles = titles;
        }

        /**
         * Removes the old pages in one transaction and runs it immediately, so they are out of the
         * manager before notifyDataSetChanged asks for pages from the new list. On the first call
         * the old list is the empty one from onCreate, so the transaction removes nothing.
         */
        public void setData(List<Fragment> fragments, String[] titles) {
            if(this.fragments != null){
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for(Fragment f:this.fragments){
                    ft.remove(f);
                }
                ft.commit();
                fragmentManager.executePendingTransactions();
            }
            this.fragments=fragments;
            this.titles=titles;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array. For example, position 3 with 2 titles
            // reads titles[1].
            return titles[position % titles.length];
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes the pager drop and recreate all pages
            // on each notifyDataSetChanged, so a replaced list is always shown.
            return POSITION_NONE;
        }
    }

}
