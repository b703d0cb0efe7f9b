/*
 * Drives PullToRefreshListView with synthetic touch gestures. createList builds a laid-out list in
 * both modes, whose listener logs each refresh direction into calls, and drag sends one down, two
 * moves and one up event. The test checks that a short pull does nothing, that a long one starts a
 * refresh which onRefreshComplete ends, and that a pull up then loads more.
 */
package com.cn.bravatix.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list pulled down far enough calls its refresh listener; a short pull does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {
    private final List<String> calls = new ArrayList<>();

    private PullToRefreshListView createList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView listView = new PullToRefreshListView(activity);
        // BOTH lets the same list refresh from the top and load more from the bottom.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        activity.setContentView(listView);
        // Measured and laid out by hand to 480 by 1600 px, so the list has a real height for a
        // pull to be judged against.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 1600);
        return listView;
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // The first move goes 60 px in the drag's direction; for 100 to 900 it lands at 160 before
        // the final move to 900.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + Math.signum(toY - fromY) * 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullDownCallsListenerUntilComplete() {
        PullToRefreshListView listView = createList();

        // A 40 px pull stays short of refreshing, so there is no call and the state stays RESET.
        drag(listView, 100, 140);
        assertEquals(0, calls.size());
        assertEquals(PullToRefreshBase.State.RESET, listView.getState());

        // An 800 px pull is enough to start a refresh.
        drag(listView, 100, 900);
        assertEquals(Arrays.asList("down"), calls);
        assertTrue(listView.isRefreshing());
        assertEquals(View.VISIBLE, listView.getHeaderLayout().getVisibility());

        // Ends the refresh: the state is back to RESET and the header is hidden again.
        listView.onRefreshComplete();
        assertEquals(PullToRefreshBase.State.RESET, listView.getState());
        assertEquals(View.INVISIBLE, listView.getHeaderLayout().getVisibility());

        // All three rows fit, so the list is also at its end: in Mode.BOTH a pull up loads more.
        drag(listView, 900, 100);
        assertEquals(Arrays.asList("down", "up"), calls);
    }
}
