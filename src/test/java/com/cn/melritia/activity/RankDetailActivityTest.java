package com.cn.melritia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cn.bravatix.pulltorefresh.PullToRefreshListView;

import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.helper.DomainHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Job 17: the popularity board (C7 type 4) loads on its first page as the screen opens and lists
 * the live anchors by audience.
 */
@RunWith(RobolectricTestRunner.class)
public class RankDetailActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void popularityBoardRanksLiveAnchorsByAudience() throws Exception {
        StubServer.start();
        StubServer.seed(RuntimeEnvironment.getApplication());
        DomainHelper.INSTANCE.loadCachedDomains();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankDetailActivity.class)
                .putExtra("type", 4).putExtra("rankName", "popularity");
        RankDetailActivity rank = Robolectric.buildActivity(RankDetailActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) rank.findViewById(com.jj.shows.R.id.listView)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The list holds the board from third place on (the first two show in its head).
        Anchorinfo third = (Anchorinfo) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Anchor Yu", third.getNickName());
        assertEquals(3, third.getRenqi());
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
