package com.cn.melritia.ui.fragment;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.WatchHistoryActivity;
import com.cn.melritia.entity.UserRoomVisitRecordVo;
import com.cn.melritia.helper.WatchHistoryUploadAction;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 18: the me tab's watch history lists the rooms the user watched (U270 as a room is entered,
 * U271 newest first, a room watched again moves up) and clearing it empties it (U277).
 */
@RunWith(RobolectricTestRunner.class)
public class WatchHistoryTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void watchedRoomsListedNewestFirstAndCleared() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SharedPreferencesUtils.getInstance(host).setLoggedIn(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment2()).commitNow();
        host.findViewById(com.jj.shows.R.id.me_watch_history).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        WatchHistoryActivity history = Robolectric.buildActivity(WatchHistoryActivity.class, next).setup().get();
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<UserRoomVisitRecordVo, ?> adapter = (BaseQuickAdapter<UserRoomVisitRecordVo, ?>)
                ((RecyclerView) history.findViewById(com.cn.melritia.R.id.recycler_view)).getAdapter();

        WatchHistoryUploadAction upload = new WatchHistoryUploadAction(history.getLifecycleProvider());
        for (String room : new String[]{"30002", "30001", "30002"}) {
            upload.submitWatchHistory(room);
            Thread.sleep(300);
        }
        history.onRefreshing();
        waitFor(() -> adapter.getData().size() == 2);
        assertEquals("Anchor Lin", adapter.getData().get(0).getNickName());
        assertEquals("Anchor Mei", adapter.getData().get(1).getNickName());

        history.findViewById(com.cn.melritia.R.id.watch_history_clear).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.jj.shows.R.id.confirm).performClick();
        Thread.sleep(300);
        upload.submitWatchHistory("30003");
        Thread.sleep(300);
        history.onRefreshing();
        waitFor(() -> adapter.getData().size() == 1);
        assertEquals("Anchor Yu", adapter.getData().get(0).getNickName());
    }
}
