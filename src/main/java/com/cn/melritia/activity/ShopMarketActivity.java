/*
 * Shows market pages in a ViewPager with a tab indicator: a VIP page unless
 * Utils.isOffbeatPackageSix is true, then a car page. onCreate picks the matching title array and
 * reads the start tab, then initTitleBar binds the adapter while the fragment list is still empty.
 * loadMarketFragments then fills that list and tells the adapter and indicator to redraw. The
 * activity and MarketAdapter hold the same fragments list object.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.fragment.CarMarketFragment;
import com.cn.melritia.fragment.VipMarketFragment;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.custom.view.YViewPagerSmartScroll;
import com.cn.bravatix.viewpagerindicator.DrawablePagerAdapter;
import com.cn.bravatix.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城（VIP、座驾）
 */
public class ShopMarketActivity extends YFragmentActivity {

    /**
     * Icons for selected tabs, looked up by tab position modulo the array length.
     */
    protected static final int[] marketIcons = new int[]{
            R.drawable.selector_shop_market_vip, R.drawable.selector_shop_market_car,
    };

    private List<Fragment> fragments;
    private String[] titles;
    private MarketAdapter marketAdapter;
    private YViewPagerSmartScroll viewPager;
    private TabPageIndicator tabIndicator;
    /**
     * Index of the tab to select first, taken from the "shopType" intent extra, default 0.
     */
    private int shopType = 0;

    private void loadMarketFragments() {
        // The new thread only posts a runnable with runOnUiThread, so all fragment and adapter
        // changes happen on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragments.clear();
                        // The VIP page is left out under the same check that picks the
                        // marketTitle_offbeat_six titles in onCreate.
                        if (!Utils.isOffbeatPackageSix(ShopMarketActivity.this)) {
                            fragments.add(VipMarketFragment.newInstance());
                        }
                        fragments.add(CarMarketFragment.newInstance());
                        // Passes the same list object the adapter already holds, together with the
                        // unchanged titles.
                        marketAdapter.updateData(fragments, titles);
                        // The indicator rebuilds its tabs from the adapter's new page count.
                        tabIndicator.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        viewPager = findViewById(com.jj.shows.R.id.pager);
        tabIndicator = findViewById(com.jj.shows.R.id.indicator);
        // fragments is still empty here, so no pages exist until loadMarketFragments has run.
        marketAdapter = new MarketAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(marketAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabIndicator.setViewPager(viewPager);

        // Checks the intent-provided index against the number of titles, e.g. shopType 1 with two
        // titles selects the second tab.
        if (shopType < titles.length) {
            tabIndicator.setCurrentItem(shopType);
        }

        // All three callbacks are empty, so page changes trigger nothing here.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_market);
        registerActivity();
        // The list and titles must exist before initTitleBar, which hands them to the adapter.
        fragments = new ArrayList<>();
        if (Utils.isOffbeatPackageSix(this)) {
            titles = getResources().getStringArray(R.array.marketTitle_offbeat_six);
        } else {
            titles = getResources().getStringArray(R.array.marketTitle);
        }
        // Read before initTitleBar, which uses it to choose the first tab.
        shopType = getIntent().getIntExtra("shopType", 0);
        setTitleText(getString(R.string.activity_market_title));
        initTitleBar();
        loadMarketFragments();
    }

    /**
     * Pager adapter whose fragment list and titles can be swapped through updateData; as a
     * DrawablePagerAdapter it also gives the tab indicator its icons.
     */
    public static class MarketAdapter extends FragmentStatePagerAdapter implements DrawablePagerAdapter {
        private FragmentManager fragmentManager;
        private List<Fragment> fragments;
        private String[] titles;


        public MarketAdapter(FragmentManager fm, List<Fragment> mFragments,
                             String[] mTitles) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = mFragments;
            this.titles = mTitles;
        }

        public void updateData(List<Fragment> mFragments,
                               String[] mTitles) {
            if (this.fragments != null) {
                // Removes the adapter's current fragments in one transaction.
                // executePendingTransactions runs it at once, so it completes before
                // notifyDataSetChanged asks for pages.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (Fragment _f : this.fragments) {
                    transaction.remove(_f);
                }
                transaction.commit();
                fragmentManager.executePendingTransactions();
            }
            this.fragments = mFragments;
            this.titles = mTitles;
            notifyDataSetChanged();
        }

        @Override
        public int getDrawableResId(int position) {
            // No icon id for unselected tabs at any position.
            return 0;
        }

        @Override
        public int getSelectedDrawableResId(int position) {
            return marketIcons[position % marketIcons.length];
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
            // The modulo wraps the index when there are more pages than titles.
            return titles[position % titles.length];
        }

        @Override
        public int getItemPosition(Object object) {
            // Causes adapter to reload all Fragments when
            // notifyDataSetChanged is called
            return POSITION_NONE;
        }
    }
}
