/*
 * Hosts two child fragments, a scoreboard at index 0 and a viewer list at index 1, and switches
 * between them with two tab TextViews. The viewer is added and selected when the view is created;
 * the scoreboard is added only the first time its tab is chosen, and later switches only hide and
 * show. RefreshHandler holds the fragment through a WeakReference. Once scheduleRefresh runs, it
 * reloads the viewer's first page and posts itself again every 40 seconds until onDestroy clears
 * the queue.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.melritia.custom.YFragmentV4;
import com.jj.shows.R;

import java.lang.ref.WeakReference;

public class ScoreboardAndViewerFragment extends YFragmentV4 implements View.OnClickListener {
	public RefreshHandler refreshHandler;

	private static class RefreshHandler extends Handler {
		public static final int REFRESH_VIEWER = 2;
		WeakReference<ScoreboardAndViewerFragment> fragmentRef;

		public RefreshHandler(ScoreboardAndViewerFragment fragment) {
			fragmentRef = new WeakReference<ScoreboardAndViewerFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the fragment has been collected, the message does nothing and the cycle ends.
			ScoreboardAndViewerFragment fragment = fragmentRef.get();
			if (fragment != null) {
				switch (msg.what) {
				case REFRESH_VIEWER:
					fragment.scheduleRefresh();
					break;
				}
			}
		}
	}

	public void scheduleRefresh() {
		if (viewerFragment != null) {
			viewerFragment.reloadFirstPage(false);
		}
		if (refreshHandler != null) {
			// Removing pending messages first keeps a single timer queued, even when
			// scheduleRefresh is called repeatedly.
			refreshHandler.removeMessages(RefreshHandler.REFRESH_VIEWER);
			refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(RefreshHandler.REFRESH_VIEWER), 40 * 1000);
		}
	}

	public int selectedTab;
	/**
	 * Starts at 1 to match the viewer fragment added in initViews.
	 */
	public int currentTab = 1;

	public void selectTab(int selected) {
		selectedTab = selected;
		// 切换
		if (currentTab != selectedTab) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.hide(fragments[currentTab]);
			// The first time a tab is chosen, its fragment is added to the container; after that
			// it is only hidden or shown.
			if (!fragments[selectedTab].isAdded()) {
				transaction.add(R.id.live_sViewerChild_layout, fragments[selectedTab]);
			}
			transaction.show(fragments[selectedTab]).commitAllowingStateLoss();
		}

		// 标签选择
		tabViews[currentTab].setSelected(false);
		// The tab highlight is updated even when the same tab is chosen again.
		tabViews[selectedTab].setSelected(true);
		currentTab = selectedTab;
	}

	public AllScoreboard2LiveFragment scoreboardFragment;
	public Viewer2LiveFragment viewerFragment;

	public Fragment[] fragments;
	public TextView[] tabViews;

	public void initViews(View view) {
		tabViews = new TextView[4];
		tabViews[0] = (TextView) view.findViewById(R.id.live_scoreboard);
		tabViews[1] = (TextView) view.findViewById(R.id.live_viewer);
		tabViews[0].setOnClickListener(this);
		tabViews[1].setOnClickListener(this);
		this.tabViews[1].setSelected(true);
		// Needs the viewerFragment built in onCreate; the container starts with the viewer
		// showing.
		getChildFragmentManager().beginTransaction().add(R.id.live_sViewerChild_layout, viewerFragment).show(viewerFragment).commit();
		// The viewer tab label starts with a count of 0.
		this.tabViews[1].setText(String.format(getString(R.string.live_sViewerChild_viewer), 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_scoreboard:
			selectedTab = 0;
			break;

		case R.id.live_viewer:
			selectedTab = 1;
			break;
		}
		// Clicks from other views leave selectedTab unchanged, so selectTab only reapplies the
		// highlight.
		selectTab(selectedTab);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final String userId = getArguments().getString("userId");
		final String roomId = getArguments().getString("roomId");

		scoreboardFragment = AllScoreboard2LiveFragment.newInstance(userId, roomId);
		viewerFragment = Viewer2LiveFragment.newInstance(userId, roomId);
		fragments = new Fragment[] { scoreboardFragment, viewerFragment };

		refreshHandler = new RefreshHandler(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_scoreboard_viewer, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshHandler != null) {
			refreshHandler.removeMessages(RefreshHandler.REFRESH_VIEWER);
			// Clearing all callbacks and messages stops the 40-second cycle once the fragment is
			// destroyed.
			refreshHandler.removeCallbacksAndMessages(null);
		}
	}

}
