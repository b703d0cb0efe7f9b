/*
 * Home tab: a swipeable pager of five content pages with a title indicator, plus search and follow
 * buttons. onCreate prepares an empty page list and the five titles, and onCreateView builds the
 * adapter over that empty list. onActivityCreated then posts the creation of the real pages to the
 * UI thread and hands them to NewsAdapter.replaceFragments. That method removes the old page
 * fragments, swaps in the new list and forces every page to be rebuilt. Permission results are
 * forwarded to each page.
 */
package com.cn.melritia.fragment.offbeat;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.activity.SearchActivity;
import com.cn.melritia.activity.AttentionActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.fragment.LiveNewPeopleFragment;
import com.cn.melritia.ui.fragment.HomeTeamFragment;
import com.cn.bravatix.custom.view.YViewPagerSmartScroll;
import com.cn.bravatix.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class OffbeatSevenHomeTabFragment extends YFragmentV4 implements View.OnClickListener {
    /*-----------------------------------组件部分-----------------------------------*/
    private TabPageIndicator indicator;
    /**
     * The adapter is kept in a field so that the task posted in onActivityCreated can swap its
     * pages.
     */
    private NewsAdapter adapter;
    private TextView searchInput;
    /*----------------------------------数据部分------------------------------------*/
    private List<Fragment> fragments;
    /**
     * There are five tab titles, and the adapter reads them modulo their length.
     */
    private String[] titles;

    public static OffbeatSevenHomeTabFragment newInstance() {
        OffbeatSevenHomeTabFragment fragment = new OffbeatSevenHomeTabFragment();
        return fragment;
    }

    public void initUI(View view) {
        ((ImageView) view.findViewById(R.id.offbeat_seven_attention_btn)).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.offbeat_seven_search_btn)).setOnClickListener(this);
        searchInput = view.findViewById(R.id.search_input_et);
        searchInput.setOnClickListener(this);
        // Built over the empty list from onCreate, so the pager has zero pages until
        // onActivityCreated fills it.
        adapter = new NewsAdapter(getChildFragmentManager(), fragments, titles);
        ViewPager viewPager = (YViewPagerSmartScroll) view.findViewById(com.jj.shows.R.id.pager);
        viewPager.setAdapter(adapter);

        // With a limit of 5 and five pages, every page stays alive once created: from page 0, the
        // limit covers pages 1 through 4.
        viewPager.setOffscreenPageLimit(5);
        indicator = view.findViewById(com.jj.shows.R.id.indicator);
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The thread does no work of its own; it only posts to the UI thread. The null check skips
        // the post if the fragment is no longer attached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new list object is filled, then passed to replaceFragments, which
                        // removes what the adapter still holds (the previous pages) before
                        // adopting it.
                        fragments = new ArrayList<>();
                        // Page i is labelled titles[i], so this order has to follow the titles
                        // array. The kind values are passed through unchanged.
                        fragments.add(OffbeatSevenLiveFragment.newInstanceWithKind(5003));
                        fragments.add(HomeTeamFragment.newInstance(10));
                        fragments.add(HomeTeamFragment.newInstance(2));
                        fragments.add(LiveNewPeopleFragment.newInstance(3));
                        fragments.add(HomeTeamFragment.newInstance(9));
                        adapter.replaceFragments(fragments, titles);
                        // The indicator rebuilds its tabs from the adapter's new count and titles.
                        indicator.notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search field is a TextView used as a button, and it opens the same screen as the
            // search icon.
            case R.id.search_input_et: {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
            break;
            case R.id.offbeat_seven_attention_btn: {
                startActivity(new Intent(getActivity(), AttentionActivity.class));
            }
            break;
            case R.id.offbeat_seven_search_btn: {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragments = new ArrayList<>();
        titles = new String[]{"全部", "热门", "好声音", "新秀", "游戏"};
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offbeat_seven_home_tab, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to each page, skipping null entries, so a page that asked for a
        // permission receives the answer.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * Pager adapter over a page list that can be swapped out at runtime, holding the fragment
     * manager it removes old pages from.
     */
    static class NewsAdapter extends FragmentStatePagerAdapter {

        private FragmentManager fragmentManager;
        private List<Fragment> fragments;
        private String[] titles;


        public NewsAdapter(FragmentManager fm, List<Fragment> _fragments, String[] titles) {
            super(fm);
            fragmentManager = fm;
            fragments = _fragments;
            this.titles = titles;
        }

        /**
         * The old pages are removed in a single transaction, executed at once so they are gone
         * before the new list is installed and notifyDataSetChanged runs. On the first call the
         * list is the empty one from onCreate, so nothing is removed.
         */
        public void replaceFragments(List<Fragment> _fragments, String[] titles) {
            if (fragments != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f : fragments) {
                    ft.remove(f);
                }
                ft.commit();
                fragmentManager.executePendingTransactions();
            }
            fragments = _fragments;
            this.titles = titles;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // fragments must be non-null here; the constructor sets it from the list created in
            // onCreate.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range: with 5 titles, position 6 would read titles[1].
            return titles[position % titles.length];
        }


        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as gone, so after replaceFragments the pager asks getItem
            // again for each position instead of keeping the old fragments.
            return POSITION_NONE;
        }

    }

}
