package com.cn.melritia.activity;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.live.LiveActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.WeekStarVo;
import com.cn.melritia.fragment.RankingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The rankings grid opens the star board, whose day page loads its first page (C7 type 1)
 * as it opens: the three anchors given the most gold today stand in its head row, the fourth in
 * the list below; the gift week star board's this-week page (U138) lists each gift's anchors, most
 * given first, and a star's avatar enters that anchor's room. A board left at once does not crash.
 */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void starBoardRanksAnchorsByGoldReceivedToday() throws Exception {
        RankDetailActivity board = openBoard(R.string.title_activity_ranking_star);

        ListAdapter rows = rows(board);
        ListView list = ((PullToRefreshListView) board.findViewById(com.jj.shows.R.id.listView)).getRefreshableView();
        View head = rows.getView(0, null, list);
        assertEquals("Anchor Lin", ((TextView) head.findViewById(R.id.ranking_list_head_name_no1)).getText().toString());
        assertEquals("Anchor Mei", ((TextView) head.findViewById(R.id.ranking_list_head_name_no2)).getText().toString());
        assertEquals("Anchor Yu", ((TextView) head.findViewById(R.id.ranking_list_head_name_no3)).getText().toString());
        Anchorinfo fourth = (Anchorinfo) rows.getItem(1);
        assertEquals("Anchor Qiu", fourth.getNickName());
        assertEquals(4, fourth.getIndex());
    }

    @Test
    public void weekStarBoardListsEachGiftsTopAnchorsThisWeek() throws Exception {
        RankDetailActivity board = openBoard(R.string.title_activity_ranking_giftweekstar);
        ListAdapter rows = rows(board);
        WeekStarVo car = (WeekStarVo) rows.getItem(2);
        assertEquals("Car", car.getGiftName());
        assertEquals("Anchor Lin", car.getList().get(0).getName());
        assertEquals("Anchor Mei", car.getList().get(1).getName());
        ListView list = ((PullToRefreshListView) board.findViewById(com.jj.shows.R.id.listView)).getRefreshableView();
        TestSession.waitOutClickGuards();
        // The first star's avatar enters that anchor's room.
        rows.getView(2, null, list).findViewById(R.id.ranking_list_head_content_no1).findViewById(R.id.ranking_list_head_avatar_no1).performClick();
        Intent room = shadowOf(board).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("30002", room.getStringExtra("roomId"));
    }

    /** A board left right after it opens builds no pages once its fragment is gone. */
    @Test
    public void aBoardLeftAtOnceDoesNotCrash() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, RankingFragment.newInstance(1)).commitNow();
        // the pages' build, posted from its thread, waits on the main looper while the board closes
        Thread.sleep(500);
        host.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.get().isDestroyed());
    }

    /** Gives gifts in four rooms (U9), then opens the board of that title from the rankings grid. */
    private static RankDetailActivity openBoard(int title) throws Exception {
        TestSession.startBackend();
        String sid = TestSession.login("13800000003", "secret03", 5000);
        String[][] gifts = {{"10002", "3", "3"}, {"10001", "3", "1"}, {"10003", "2", "1"}, {"10004", "1", "1"}};
        for (String[] g : gifts) {
            TestSession.post("U9", "{\"userbaseinfo\":{\"a\":\"20003\"},\"session\":{\"b\":\"" + sid + "\"},\"gift\":{\"a\":\""
                    + g[1] + "\",\"b\":" + g[2] + "},\"anchorinfo\":{\"a\":\"" + g[0] + "\"}}");
        }
        RankActivity grid = Robolectric.buildActivity(RankActivity.class).setup().get();
        RecyclerView types = grid.findViewById(com.jj.shows.R.id.recyclerView);
        String name = grid.getString(title);
        // Each cell is bound the way the grid binds it: the grid lays out only what the screen shows.
        RecyclerView.Adapter<RecyclerView.ViewHolder> cells = types.getAdapter();
        for (int i = 0; i < cells.getItemCount(); i++) {
            RecyclerView.ViewHolder cell = cells.createViewHolder(types, cells.getItemViewType(i));
            cells.bindViewHolder(cell, i);
            if (name.contentEquals(((TextView) cell.itemView.findViewById(com.jj.shows.R.id.textView)).getText())) cell.itemView.performClick();
        }
        Intent opened = shadowOf(grid).getNextStartedActivity();
        RankDetailActivity board = Robolectric.buildActivity(RankDetailActivity.class, opened).setup().get();
        waitFor(() -> board.findViewById(com.jj.shows.R.id.listView) != null && rows(board).getCount() > 1);
        return board;
    }

    private static ListAdapter rows(RankDetailActivity board) {
        ListView list = ((PullToRefreshListView) board.findViewById(com.jj.shows.R.id.listView)).getRefreshableView();
        ListAdapter a = list.getAdapter();
        while (a instanceof android.widget.WrapperListAdapter) a = ((android.widget.WrapperListAdapter) a).getWrappedAdapter();
        return a != null ? a : new android.widget.ArrayAdapter<String>(board, 0);
    }
}
