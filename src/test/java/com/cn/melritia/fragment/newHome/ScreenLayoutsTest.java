/*
 * Lays out four screens at 1080 x 1920 with real data from StubServer and passes each to
 * TestSession.assertControlsShow. The home list is cut to two rooms per page, and two anchors are
 * followed through MelriTiaManager before AttentionActivity opens. assertRowsInTheWindow then
 * checks that the first rows of each list have a height and are visible. The settings screen and
 * MeTabFragment2, hosted in a bare FragmentActivity, are checked last and need no list data.
 */
package com.cn.melritia.fragment.newHome;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.melritia.MainActivity;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.AttentionActivity;
import com.cn.melritia.activity.SettingActivity;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.ui.fragment.MeTabFragment2;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.jj.shows.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Checks in TestSession.assertControlsShow: screens laid out at a phone's 1080 x 1920 (the home list with two rooms, the followed
 * anchors with two follows, the settings screen, the me tab): every view the code clicks has a size, lies in
 * the window (or its list's scroll range) and shows a word or a shape, and the list is not pushed off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScreenLayoutsTest {

    @After
    public void tearDown() {
        TestSession.end();
        // The application singleton outlives the test, so strings cached in stringCache are
        // cleared as well.
        MelritiaApplication.getInstance().stringCache.clear();
    }

    /** The list's first rows are not pushed off: each has a height and starts in the window. */
    private static void assertRowsInTheWindow(ViewGroup list, int rows) {
        // Counts the children that have a height and a non-empty visible rect; the heights go into
        // the failure message, so a failing run reads like "1 rows in the window (heights 0 240
        // )".
        Rect r = new Rect();
        StringBuilder seen = new StringBuilder();
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            seen.append(row.getHeight()).append(' ');
            // getGlobalVisibleRect returns false when the row is entirely clipped, so such a row
            // is not counted.
            if (row.getHeight() > 0 && row.getGlobalVisibleRect(r) && !r.isEmpty()) shown++;
        }
        assertTrue(shown + " rows in the window (heights " + seen + ")", shown >= rows);
    }

    @Test
    public void homeListFollowedAnchorsAndSettingsShowTheirControlsInTheWindow() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        // The stored logged-in flag is set as well, so the screens built below read the user as
        // logged in.
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn(true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", false)).setup().get();
        HomeNewFragment home = (HomeNewFragment) main.getFragments()[2];
        waitFor(() -> home.fragments.size() == 9);
        HomeAllLiveToHotFragment all = (HomeAllLiveToHotFragment) home.fragments.get(0);
        home.tabIndicator.setCurrentItem(0);
        // Two rooms per page, as in HomeNewFragmentTest, so the list shows exactly the first two
        // rooms.
        all.pageSize = 2;
        all.onPullRefresh();
        RecyclerView rooms = all.getView().findViewById(R.id.recyclerView);
        // A currentPage of 2 means that the first page has loaded.
        waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() >= 2 && all.currentPage == 2);
        TestSession.assertControlsShow(main, 5);
        assertRowsInTheWindow(rooms, 2);

        MelritiaApplication app = MelritiaApplication.getInstance();
        // The anonymous listeners can't change a local int, so an AtomicInteger counts the
        // successful follows for the waitFor below.
        AtomicInteger followed = new AtomicInteger();
        for (String anchor : new String[]{"10001", "10002"}) {
            MelriTiaManager.getInstance().followAnchor(app, app.getUid(), anchor, app.getToken(), 1, new OnGetDataListener() {
                @Override
                public void onSuccess(Object... objs) {
                    followed.incrementAndGet();
                }

                @Override
                public void onFail() {
                }
            });
        }
        waitFor(() -> followed.get() == 2);
        AttentionActivity attention = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        ListView follows = ((PullToRefreshListView) attention.findViewById(R.id.listView)).getRefreshableView();
        // Waits until both followed names are in the list and the list has been laid out, so sizes
        // and positions can be checked.
        TestSession.waitForLaidOut(follows, () -> TestSession.texts(follows).contains("Anchor Mei") && TestSession.texts(follows).contains("Anchor Lin"));
        TestSession.assertControlsShow(attention, 1);
        assertRowsInTheWindow(follows, 2);
        // A back button with a bottom above 0 has been laid out with a height in the window.
        assertTrue(attention.findViewById(R.id.back).getBottom() > 0);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestSession.assertControlsShow(settings, 10);

        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        me.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        TestSession.assertControlsShow(me, 20);
    }
}
