/*
 * Robolectric test that drives MainActivity against a backend started through TestSession. It
 * enters two rooms from the home list one after another, each time waiting until the backend's
 * U271 history holds that room. It then opens the watch history screen from the me tab and checks
 * the order and the clearing. Each next screen is built from the intent the last one recorded, and
 * the tabs helper finds the home page's tab strip for the clicks.
 */
package com.cn.melritia.ui.fragment;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.bravatix.viewpagerindicator.TabPageIndicator;
import com.cn.melritia.MainActivity;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.WatchHistoryActivity;
import com.cn.melritia.activity.live.LiveActivity;
import com.cn.melritia.entity.UserRoomVisitRecordVo;
import com.cn.melritia.fragment.newHome.HomeAllLiveToHotFragment;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A room entered from the home list is recorded (U270) once its first video frame shows,
 * the me tab's watch history lists the rooms newest first (U271), and clearing it empties it (U277).
 */
@RunWith(RobolectricTestRunner.class)
public class WatchHistoryTest {

    /**
     * Ends the session the test started, whether the test passes or fails.
     */
    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void roomsEnteredFromTheHomeListAreListedAndCleared() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        String sid = TestSession.login("13800000001", "secret01", 500);
        // Marked logged in before MainActivity is built.
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", false)).setup().get();
        // the home page opens on its hot tab; the "all" tab lists every room
        waitFor(() -> tabs(main).getChildCount() == 9);
        // The wait above for nine tabs makes sure the row is built before its first tab is
        // clicked.
        tabs(main).getChildAt(0).performClick();
        // The room list is found through a helper of HodgepodgeTabFragmentTest, under the fragment
        // at index 2 of MainActivity.
        RecyclerView rooms = HodgepodgeTabFragmentTest.child(main.getFragments()[2], HomeAllLiveToHotFragment.class)
                .getView().findViewById(com.jj.shows.R.id.recyclerView);
        // Anchor Lin, room 30002, is entered first and Anchor Mei, room 30001, second; each name
        // is matched on screen and each id in the backend's reply.
        for (String[] room : new String[][]{{"Anchor Lin", "30002"}, {"Anchor Mei", "30001"}}) {
            // startLive refuses a second call within 500 ms (its double-tap guard)
            Thread.sleep(600);
            // the rooms come below the page's banner: scroll down to the room
            TestSession.waitForLaidOut(rooms, () -> {
                // Scrolls 1000 px per pass until a row with the anchor's name is bound.
                if (HodgepodgeTabFragmentTest.rowWith(rooms, room[0]) == null) rooms.scrollBy(0, 1000);
                return HodgepodgeTabFragmentTest.rowWith(rooms, room[0]) != null;
            });
            HodgepodgeTabFragmentTest.rowWith(rooms, room[0]).performClick();
            // Other activities may be started before the live room, so the loop below skips their
            // intents until it reaches LiveActivity's.
            Intent next = shadowOf(main).getNextStartedActivity();
            while (!LiveActivity.class.getName().equals(next.getComponent().getClassName())) next = shadowOf(main).getNextStartedActivity();
            Robolectric.buildActivity(LiveActivity.class, next).setup();
            // The next room is entered only once this one shows in the backend's history, which
            // fixes the order that the list is checked in.
            waitFor(() -> TestSession.post("U271", "{\"session\":{\"b\":\"" + sid + "\"}}").toString().contains("\"roomId\":\"" + room[1] + "\""));
        }

        main.findViewById(com.jj.shows.R.id.main_tab_me).performClick();
        main.findViewById(com.jj.shows.R.id.me_watch_history).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        WatchHistoryActivity history = Robolectric.buildActivity(WatchHistoryActivity.class, open).setup().get();
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<UserRoomVisitRecordVo, ?> adapter = (BaseQuickAdapter<UserRoomVisitRecordVo, ?>)
                ((RecyclerView) history.findViewById(com.cn.melritia.R.id.recycler_view)).getAdapter();
        waitFor(() -> adapter.getData().size() == 2);
        // Anchor Mei was entered last, so she heads the newest-first list.
        assertEquals("Anchor Mei", adapter.getData().get(0).getNickName());
        assertEquals("Anchor Lin", adapter.getData().get(1).getNickName());

        history.findViewById(com.cn.melritia.R.id.watch_history_clear).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.jj.shows.R.id.confirm).performClick();
        waitFor(() -> adapter.getData().isEmpty());
        assertTrue(adapter.getData().isEmpty());
        // opened again, the history loads empty
        WatchHistoryActivity again = Robolectric.buildActivity(WatchHistoryActivity.class, open).setup().get();
        BaseQuickAdapter<?, ?> reloaded = (BaseQuickAdapter<?, ?>) ((RecyclerView) again.findViewById(com.cn.melritia.R.id.recycler_view)).getAdapter();
        // The empty view showing marks the load as finished before the row count is read.
        waitFor(() -> reloaded.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals(0, reloaded.getData().size());
    }

    /** The home page's own tab row (its pages hold indicators of their own). */
    private static ViewGroup tabs(MainActivity main) {
        ViewGroup home = (ViewGroup) main.getFragments()[2].getView();
        // Only direct children of the home view are scanned, so the indicators inside its pages
        // are never found; the indicator's first child, its tab strip, is returned, and null if no
        // indicator is found.
        for (int i = 0; i < home.getChildCount(); i++) {
            if (home.getChildAt(i) instanceof TabPageIndicator) return (ViewGroup) ((ViewGroup) home.getChildAt(i)).getChildAt(0);
        }
        return null;
    }
}
