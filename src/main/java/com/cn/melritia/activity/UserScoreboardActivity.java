/*
 * Shows four ranking lists for one user in a swipeable pager with a tab indicator. setupViewPager
 * reads userId and roomId from the intent, creates one ScoreboardFragment per period code "d",
 * "w", "m" and "t", and gives them to the adapter with titles from a string array. onCreate sets
 * the layout and title bar first, because setupViewPager looks up the pager and indicator in that
 * layout.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.fragment.ScoreboardFragment;
import com.cn.bravatix.custom.view.YViewPagerSmartScroll;
import com.cn.bravatix.viewpagerindicator.TabPageIndicator;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的排行榜单Activity
 */
public class UserScoreboardActivity extends YFragmentActivity{
	
	/**
	 * Serves a fixed, prebuilt list of fragments; getItemPosition returns POSITION_NONE, so after
	 * notifyDataSetChanged every page is treated as changed and rebuilt.
	 */
	class ScoreboardPagerAdapter extends FragmentStatePagerAdapter {
		private FragmentManager fragmentManager;
		private List<Fragment> fragments; 
		private String[] titles;
        public ScoreboardPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = fragments;
            this.titles = titles;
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
        public int getItemPosition(Object object) {
        	return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array: with 3 titles, page 3 would reuse title
            // 0.
            return titles[position % titles.length];
        }
    }
	
	protected void setupViewPager() {
		String[] titles = getResources().getStringArray(R.array.rankArray2Live);
		String userId = getIntent().getStringExtra("userId");
		String roomId = getIntent().getStringExtra("roomId");
		List<Fragment> fragments = new ArrayList<Fragment>();
    	// The order added here is the tab order and must match the order of the titles array.
    	fragments.add(ScoreboardFragment.newInstance("d", userId, roomId));
    	fragments.add(ScoreboardFragment.newInstance("w", userId, roomId));
    	fragments.add(ScoreboardFragment.newInstance("m", userId, roomId));
    	fragments.add(ScoreboardFragment.newInstance("t", userId, roomId));
    	ScoreboardPagerAdapter mAdapter = new ScoreboardPagerAdapter(getSupportFragmentManager(), fragments, titles);

    	YViewPagerSmartScroll mPager = (YViewPagerSmartScroll)findViewById(R.id.pager);
    	mPager.setAdapter(mAdapter);
        
        TabPageIndicator mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        // Starts on the first tab.
        mIndicator.setCurrentItem(0);
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_scoreboard);
		initTitleBar();
		setupViewPager();
		setTitleText(getString(R.string.personal_info_scoreboard_title));
	}

}
