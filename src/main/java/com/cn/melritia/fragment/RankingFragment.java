/*
 * Shows a ranking screen: a row of tabs above a swipeable pager of child ranking lists, with the
 * rank type from newInstance choosing between a two-tab layout (types 7 and 8) and a four-tab
 * layout. onCreate reads the type and creates an empty page list and title array. onCreateView
 * shows the matching tab row and calls setupViewPager, which builds the adapter over that same
 * list and wires the tabs. onActivityCreated then fills the list on the UI thread, reusing
 * children restored from saved state by index, and hands it to the adapter. Tab clicks and page
 * swipes both go through selectTab, so the highlighted tab follows the current page.
 */
package com.cn.melritia.fragment;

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
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.util.FragmentSaveInstanceHelp;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.custom.view.YViewPagerSmartScroll;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends YFragmentV4 implements View.OnClickListener {

    /**
     * Values seen in this class: 7 and 8 get two weekly pages, 1 gets star-ranking titles, and
     * every other value gets the default time-ranking titles.
     */
    private int rankType; // 排名类型
    private YViewPagerSmartScroll viewPager;
    /**
     * The same list instance is handed to the adapter in setupViewPager, then cleared and refilled
     * in onActivityCreated.
     */
    List<Fragment> fragments;
    NewsAdapter pagerAdapter;
    String[] titles;
    /**
     * setupTabs gives it length 2 or 4 depending on rankType; selectTab indexes into it directly,
     * so any index passed there must stay below that length.
     */
    TextView[] tabViews;
    private int tabIndex;
    /**
     * Starts at 0 because setupTabs preselects tab 0, so the first selectTab call deselects that
     * tab.
     */
    private int lastTabIndex = 0;
    @Override
    public void onClick(View view) {
        // The two-tab ids map to 0 and 1, the same indexes as the daily and weekly tabs, because
        // the two-tab layout has only two pages. An unmatched id leaves tabIndex as it was, which
        // simply reselects the current tab.
        switch (view.getId()) {
            case R.id.rank_type_d:
                tabIndex=0;
                break;
            case R.id.rank_type_w:
                tabIndex=1;
                break;
            case R.id.rank_type_m:
                tabIndex=2;
                break;
            case R.id.rank_type_t:
                tabIndex=3;
                break;
            case R.id.rank_type_tw:
                tabIndex=0;
                break;
            case R.id.rank_type_lw:
                tabIndex=1;
                break;
            default:
                break;
        }
        // The highlight is set before the page moves; when the page does change, onPageSelected
        // calls selectTab again with the same index, which has no further effect.
        selectTab(tabIndex);
        viewPager.setCurrentItem(tabIndex);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page list is built through runOnUiThread, so the fragment must still be attached
        // when that runnable runs; a null activity, checked again there, skips the build and
        // leaves the pager empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(getActivity() == null)return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() == null)return;
                        // Clearing first keeps the page list from doubling if this runs again on
                        // the same instance.
                        fragments.clear();
                        // Type 7 builds two RankingChildFragment pages with kinds "tw" and "lw".
                        if(rankType==7){
                            titles = getResources().getStringArray(R.array.timeRankingArray2);
                            fragments.add(restoreFragment(savedInstanceState,0,RankingChildFragment.newInstance(rankType, "tw")));
                            fragments.add(restoreFragment(savedInstanceState,1,RankingChildFragment.newInstance(rankType, "lw")));
                            pagerAdapter.updateData(fragments, titles);
                            return;
                        }else if(rankType==8){
                            titles = getResources().getStringArray(R.array.timeRankingArray3);
                            // Type 8 also replaces both tab labels with the gift week-star
                            // strings, and its pages are RankingGiftChildFragment instances rather
                            // than RankingChildFragment.
                            tabViews[0].setText(getString(R.string.rank_this_week_gift_week_star_title));
                            tabViews[1].setText(getString(R.string.rank_last_week_gift_week_star_title));
                            fragments.add(restoreFragment(savedInstanceState,0,RankingGiftChildFragment.newInstance("tw")));
                            fragments.add(restoreFragment(savedInstanceState,1,RankingGiftChildFragment.newInstance("lw")));
                            pagerAdapter.updateData(fragments, titles);
                            return;
                        }
                        if(rankType==1){
                            titles = getResources().getStringArray(R.array.starRankingArray);
                            fragments.add(restoreFragment(savedInstanceState,0,RankingChildFragment.newInstance(rankType, "d")));
                            fragments.add(restoreFragment(savedInstanceState,1,RankingChildFragment.newInstance(rankType, "w")));
                            fragments.add(restoreFragment(savedInstanceState,2,RankingChildFragment.newInstance(rankType, "m")));
                            // The fourth page, kind "t", is added only when
                            // Utils.isOffbeatPackageOne returns false; otherwise the pager holds
                            // three pages.
                            if (!Utils.isOffbeatPackageOne(getActivity())) {
                                fragments.add(restoreFragment(savedInstanceState,3,RankingChildFragment.newInstance(rankType, "t")));
                            }
                            pagerAdapter.updateData(fragments, titles);
                            return;
                        }
                        // Reached by every type other than 1, 7 and 8; the pages match type 1,
                        // only the title array differs.
                        titles = getResources().getStringArray(R.array.timeRankingArray);
                        fragments.add(restoreFragment(savedInstanceState,0,RankingChildFragment.newInstance(rankType, "d")));
                        fragments.add(restoreFragment(savedInstanceState,1,RankingChildFragment.newInstance(rankType, "w")));
                        fragments.add(restoreFragment(savedInstanceState,2,RankingChildFragment.newInstance(rankType, "m")));
                        if (!Utils.isOffbeatPackageOne(getActivity())) {
                                fragments.add(restoreFragment(savedInstanceState,3,RankingChildFragment.newInstance(rankType, "t")));
                         }
                        pagerAdapter.updateData(fragments, titles);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set through newInstance; getInt returns 0 when the "type" key is
        // absent, which lands in the default branch.
        rankType = getArguments().getInt("type");
        getContext().getPackageName();
        fragments = new ArrayList<>();
        // Empty until onActivityCreated loads real titles; while the page list is also empty the
        // adapter reports zero pages, so no title is looked up.
        titles = new String[0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_ranking, container, false);
        // The offscreen limit is one less than the tab count (1 for two pages, 3 for four), so
        // every page stays alive once created.
        if(rankType==7||rankType==8){
            view.findViewById(R.id.rank_type_layout_two_item).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rank_type_layout_four_item).setVisibility(View.GONE);
            setupViewPager(view,1);
        }else{
            view.findViewById(R.id.rank_type_layout_two_item).setVisibility(View.GONE);
            view.findViewById(R.id.rank_type_layout_four_item).setVisibility(View.VISIBLE);
            setupViewPager(view,3);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved in list order, so the position used here is the same index that restoreFragment
        // passes under the "rankingFragment" key.
        Fragment[] values = fragments.toArray(new Fragment[0]);
        FragmentSaveInstanceHelp.INSTANCE.saveFragments(getChildFragmentManager(), values, outState, "rankingFragment");
    }

    public static RankingFragment newInstance(int rankType) {

        RankingFragment fragment = new RankingFragment();
        Bundle args = new Bundle();
        args.putInt("type", rankType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the child the helper finds under "rankingFragment" at this index, and the freshly
     * built fragment only when the helper returns null.
     */
    final Fragment restoreFragment(Bundle savedInstanceState,int index,Fragment fragment){
        Fragment fragmentIndex = FragmentSaveInstanceHelp.INSTANCE.restoreFragment
                (getChildFragmentManager(), savedInstanceState, "rankingFragment", index);
        if(fragmentIndex != null){
            return fragmentIndex;
        }
        return fragment;
    }

    public void setupViewPager(View view,int limit) {
        // The adapter starts with the shared list and the current, still empty, title array;
        // updateData swaps in the loaded values later.
        pagerAdapter = new NewsAdapter(getChildFragmentManager(), fragments, titles);
        viewPager = (YViewPagerSmartScroll) view.findViewById(com.jj.shows.R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(limit);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes as well as taps.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setupTabs(view);
    }

    static class NewsAdapter extends FragmentStatePagerAdapter {
        private FragmentManager manager;
        private List<Fragment> fragments;
        private String[] titles;

        public NewsAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.manager = fm;
            this.fragments = fragments;
            this.titles = titles;
        }

        /**
         * Removes every fragment in the list the adapter holds at call time in one transaction and
         * executes it immediately, then stores the new list and titles and asks the pager to
         * rebuild. commitAllowingStateLoss lets the removal go through even after state has been
         * saved.
         */
        public void updateData(List<Fragment> fragments, String[] titles) {
            if (this.fragments != null) {
                FragmentTransaction ft = manager.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commitAllowingStateLoss();
                manager.executePendingTransactions();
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
            // The modulo wraps the index into the title array; for example, position 3 with two
            // titles returns titles[1].
            return titles[position % titles.length];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as changed, so notifyDataSetChanged makes
            // the pager drop and recreate all pages.
            return POSITION_NONE;
        }
    }


    private void setupTabs(View view) {
        //Tab布局 Tab标题
        if(rankType==7||rankType==8){
            tabViews = new TextView[2];
            tabViews[0] = (TextView) view.findViewById(R.id.rank_type_tw);
            tabViews[1] = (TextView) view.findViewById(R.id.rank_type_lw);
            tabViews[0].setOnClickListener(this);
            tabViews[1].setOnClickListener(this);
            tabViews[0].setSelected(true);//默认选中第一个
        }else{
            tabViews = new TextView[4];
            tabViews[0] = (TextView) view.findViewById(R.id.rank_type_d);
            tabViews[1] = (TextView) view.findViewById(R.id.rank_type_w);
            tabViews[2] = (TextView) view.findViewById(R.id.rank_type_m);
            tabViews[3] = (TextView) view.findViewById(R.id.rank_type_t);
            tabViews[0].setOnClickListener(this);
            tabViews[1].setOnClickListener(this);
            tabViews[2].setOnClickListener(this);
            tabViews[3].setOnClickListener(this);
            tabViews[0].setSelected(true);//默认选中第一个
        }

    }

    /**
     * 选中第几个tab
     */
    public void selectTab(int index) {
        tabIndex = index;
        // When index equals the previous one, the tab is deselected and then selected again, so it
        // ends up selected.
        tabViews[lastTabIndex].setSelected(false);
        tabViews[tabIndex].setSelected(true);
        lastTabIndex = tabIndex;
    }

}
