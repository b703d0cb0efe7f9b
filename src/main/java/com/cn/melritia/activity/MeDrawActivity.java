/*
 * Shows a swipeable pager of draw pages. onCreate starts with an empty fragment list and empty
 * titles. initTitleBar then wires a NewsAdapter to the pager over that empty data. loadFragments
 * later adds one MeDrawFragment, loads the titles from the meDrawTitle array and jumps to the page
 * named by the "position" extra. Tab clicks in onClick move the pager to page 0 or 1, and the
 * adapter reports every page as changed so each data update rebuilds the pages.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.fragment.MeDrawFragment;
import com.cn.bravatix.custom.view.YViewPagerSmartScroll;

import java.util.ArrayList;
import java.util.List;

public class MeDrawActivity extends YFragmentActivity implements View.OnClickListener {
    private YViewPagerSmartScroll viewPager;
    private List<Fragment> fragments;
    private NewsAdapter adapter;
    private int selectedPage;
    private String[] titles;

    /**
     * Every step runs on the UI thread through runOnUiThread, so the fragment list, adapter and
     * pager are only touched there. It must run after initTitleBar, which creates adapter and
     * viewPager.
     */
    private void loadFragments() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter holds this same list object, so clearing and refilling it
                        // here also changes what the adapter reads before updateData is called.
                        fragments.clear();
                        titles = getResources().getStringArray(
                                R.array.meDrawTitle);
                        fragments.add(MeDrawFragment
                                .newInstance(R.layout.fragment_score_draw));
                        adapter.updateData(fragments, titles);

                        // When the "position" extra is absent it defaults to 0, so the first page
                        // is shown.
                        Intent intent=getIntent();
                        int position=intent.getIntExtra("position",0);
                        viewPager.setCurrentItem(position);

                    }
                });
            }
        }).start();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        adapter = new NewsAdapter(getSupportFragmentManager(), fragments,
                titles);
        viewPager = (YViewPagerSmartScroll) findViewById(com.jj.shows.R.id.pager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tab_score_draw:
                selectedPage = 0;
                break;

            case R.id.tab_account_draw:
                selectedPage = 1;
                break;
        }
        // An id other than the two tabs leaves selectedPage unchanged, so the pager is set to the
        // last tab chosen, or to page 0 before any tab was tapped.
        viewPager.setCurrentItem(selectedPage);
    }

    public static class NewsAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fragmentManager;
        private List<Fragment> fragments;
        private String[] titles;

        public NewsAdapter(FragmentManager fm, List<Fragment> fragments,
                           String[] titles) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = fragments;
            this.titles = titles;
        }

        /**
         * When there is an old list, its fragments are removed and the transaction is applied at
         * once with executePendingTransactions. The manager then no longer holds them when
         * notifyDataSetChanged asks for pages again. commitAllowingStateLoss avoids the exception
         * a plain commit throws once state has been saved. A null old list skips the removal.
         */
        public void updateData(List<Fragment> fragments, String[] titles) {
            if (this.fragments != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commitAllowingStateLoss();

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
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps the page index into the titles array. For example, with 2 titles,
            // page 3 gets titles[1].
            return titles[position % titles.length];
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_draw);
        registerActivity();

        // Both must be non-null before initTitleBar, because the adapter is built over them there.
        fragments = new ArrayList<Fragment>();
        titles = new String[] {};
        initTitleBar();

        loadFragments();
    }
}
