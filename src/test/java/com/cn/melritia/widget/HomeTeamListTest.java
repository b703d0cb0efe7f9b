/*
 * Robolectric test that builds the YRecyclerView setup by hand in a bare activity. It uses a
 * vertical two-column grid, an adapter binding four anchor names, a loading listener that logs
 * each callback into calls, and two extra rows put in by position. It then drives refresh and
 * load-more directly and checks both the row positions and how often the listener is reached.
 */
package com.cn.melritia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.TestSession;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.jcodecraeer.xrecyclerview.YRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The home team list as HomeTeamFragment wires it (a two-column grid of anchors with its own rows
 * put in): a refresh asks the screen to reload, reaching the end asks it for the next page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeTeamListTest {
    /**
     * Callback names, in the order the listener received them.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void refreshAndLoadMoreReachTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final YRecyclerView recyclerView = new YRecyclerView(activity);
        activity.setContentView(recyclerView);
        // Two columns; orientation 1 is vertical, and the layout is not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, 1, false));
        final List<String> anchors = new ArrayList<>();
        for (int i = 0; i < 4; i++) anchors.add("anchor " + i);
        RecyclerViewAdapter<String> adapter = new RecyclerViewAdapter<String>(activity, android.R.layout.simple_list_item_1, anchors) {
            @Override
            public void convert(RecyclerViewHolder holder, String data) {
                holder.setText(android.R.id.text1, data);
            }
        };
        recyclerView.setLoadingListener(new YRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                calls.add("loadMore");
            }

            @Override
            public void onRefresh() {
                calls.add("refresh");
                // The test expects clearItemViews to drop the put-in rows, which is what shifts
                // the anchors after refreshComplete.
                recyclerView.clearItemViews();
            }
        });
        recyclerView.setAdapter(adapter);
        // the banner row goes in after the first two anchors, the "more" row after all four plus the banner
        TextView banner = new TextView(activity);
        TextView more = new TextView(activity);
        recyclerView.addItemView(banner, 12, 2 + 1);
        recyclerView.addItemView(more, 10, 4 + 2);
        TestSession.layout(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The banner at 2 + 1 = 3 pushes anchor 2 to 4 and anchor 3 to 5, with the more row at 4 +
        // 2 = 6.
        assertSame(banner, manager.findViewByPosition(3));
        assertSame(more, manager.findViewByPosition(6));
        assertEquals("anchor 2", ((TextView) manager.findViewByPosition(4).findViewById(android.R.id.text1)).getText().toString());

        // no data shown yet: HomeTeamFragment starts a refresh itself
        recyclerView.refresh();
        // The second refresh comes while the first is still running, so the listener must be
        // reached only once.
        recyclerView.refresh();
        assertEquals(1, calls.size());
        assertEquals("refresh", calls.get(0));
        recyclerView.refreshComplete();
        TestSession.layout(recyclerView);
        // With the banner cleared, anchor 3 moves from 5 to 4.
        assertEquals("anchor 3", ((TextView) manager.findViewByPosition(4).findViewById(android.R.id.text1)).getText().toString());

        // the last row is on screen when scrolling stops: the next page is asked for, once
        recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // A second idle event while the page is still loading must not ask for it again.
        recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, calls.size());
        assertEquals("loadMore", calls.get(1));
        recyclerView.loadMoreComplete();
        // Once loading more is turned off, an idle stop with the end in view asks for nothing.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, calls.size());
    }
}
