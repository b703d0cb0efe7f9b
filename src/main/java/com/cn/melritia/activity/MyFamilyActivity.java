/*
 * Builds a three-tab family screen: three text tabs sit above a swipeable pager, and each tab maps
 * to one fragment page. onCreate reads the intent flag and the tab titles, then initTitleBar wires
 * the tabs and creates the adapter over a still-empty list. After that, loadFragments fills the
 * list and hands it to the adapter. Tab clicks and page swipes both go through selectTab, which
 * tracks currentIndex and lastIndex so only the current tab stays highlighted.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.fragment.FamilyActivitiesFragment;
import com.cn.melritia.fragment.FamilyAnchorIncomeFragment;
import com.cn.melritia.fragment.FamilyNumberFragment;
import com.cn.bravatix.custom.view.YViewPagerSmartScroll;

import java.util.ArrayList;
import java.util.List;

public class MyFamilyActivity extends YFragmentActivity {
    private static final String TAG = MyFamilyActivity.class.getSimpleName();

    private YViewPagerSmartScroll viewPager;
    private MyFamilyAdapter pagerAdapter;
    private List<Fragment> fragments;
    private String[] memberTitles;
    private TextView[] tabViews;
    /**
     * Index of the page being shown; lastIndex is the tab that selectTab must clear next.
     */
    private int currentIndex;
    /**
     * Starts at 0 to match the first tab, which initTitleBar marks selected.
     */
    private int lastIndex = 0;

    private boolean openedFromUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measures how long setup takes; the result is logged at the end of onCreate.
        final long time = System.currentTimeMillis();
        setContentView(R.layout.my_family_activity);

        // When true, the third page is opened once the fragments are loaded.
        openedFromUrl = getIntent().getBooleanExtra("isToUrl", false);

        memberTitles = getResources().getStringArray(R.array.my_family_member);
        fragments = new ArrayList<>();

        // Must run after fragments and memberTitles are set, because the adapter is built from
        // them. It must also run before loadFragments, which needs pagerAdapter and tabViews.
        initTitleBar();
        setTitleText(getString(R.string.me_family));

        loadFragments();

        final long intervalTime = System.currentTimeMillis() - time;
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", intervalTime);
    }

    private void loadFragments() {
        // The background thread only posts the work back, so the list is filled on the UI thread
        // after onCreate returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragments.clear();
                        fragments.add(FamilyNumberFragment.newInstance());
                        fragments.add(FamilyAnchorIncomeFragment.newInstance());
                        fragments.add(FamilyActivitiesFragment.newInstance());
                        // The adapter drops its old fragments and redraws every page.
                        pagerAdapter.updateData(fragments, memberTitles);

                        if (openedFromUrl) {
                            // Index 2 is the third tab; selectTab sets currentIndex, which the
                            // next line then uses.
                            selectTab(2);
                            viewPager.setCurrentItem(currentIndex);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * For example, moving from tab 0 to tab 2 deselects tabViews[0], selects tabViews[2] and sets
     * lastIndex to 2. The index must be 0 to 2, or the array access throws.
     */
    private void selectTab(int index) {
        currentIndex = index;
        tabViews[lastIndex].setSelected(false);
        tabViews[currentIndex].setSelected(true);
        lastIndex = currentIndex;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        tabViews = new TextView[3];
        tabViews[0] = (TextView) findViewById(R.id.my_family_number_text);
        tabViews[1] = (TextView) findViewById(R.id.my_family_anchor_get_text);
        tabViews[2] = (TextView) findViewById(R.id.my_family_activity_text);

        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);
        tabViews[2].setOnClickListener(this);
        tabViews[0].setSelected(true);

        // 初始化可以滑动的viewpage
        viewPager = (YViewPagerSmartScroll) findViewById(com.jj.shows.R.id.pager);
        pagerAdapter = new MyFamilyAdapter(getSupportFragmentManager(), fragments, memberTitles);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlight in step when the user swipes rather than taps.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_family_number_text:
                currentIndex = 0;
                selectTab(currentIndex);
                // Changing the page also fires onPageSelected, which repeats selectTab with the
                // same index.
                viewPager.setCurrentItem(currentIndex);
                break;
            case R.id.my_family_anchor_get_text:
                currentIndex = 1;
                selectTab(currentIndex);
                viewPager.setCurrentItem(currentIndex);
                break;
            case R.id.my_family_activity_text:
                currentIndex = 2;
                selectTab(currentIndex);
                viewPager.setCurrentItem(currentIndex);
                break;
        }
    }

    /**
     * Serves the activity's fragment list and titles to the pager and can swap them at runtime.
     */
    public static class MyFamilyAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fragmentManager;
        private List<Fragment> fragments;
        private String[] titles;

        public MyFamilyAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = fragments;
            this.titles = titles;
        }

        public void updateData(List<Fragment> fragments, String[] titles) {
            if (this.fragments != null) {
                // Removes the old fragments from the manager. executePendingTransactions applies
                // this at once, before the pager asks for new pages.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
                fragmentManager.executePendingTransactions();
            }
            this.fragments = fragments;
            this.titles = titles;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps positions past the title count. With three titles, position 4 gets
            // titles[1].
            return this.titles[position % this.titles.length];
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages from the
            // new list instead of keeping stale fragments.
            return POSITION_NONE;
        }
    }
}
