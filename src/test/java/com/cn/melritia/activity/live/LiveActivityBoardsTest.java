/*
 * Seeds gifts through direct U9 posts from two viewers, one of them to another anchor. It then
 * opens room 30001 through the room tests' helper and follows the top bar's contribution button
 * into UserScoreboardActivity. A second test taps the medal button and reads the medal dialog's
 * title. The board rows and the medal counts both load asynchronously, so each test polls before
 * asserting.
 */
package com.cn.melritia.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.UserScoreboardActivity;
import com.cn.melritia.dialog.DialogAnchorMedal;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contribution board: the top bar's contribution button opens the anchor's board, which
 * ranks the gold given to this anchor (C7 with the anchor as toUserId, from the gifts of U9); the
 * medal button shows the anchor's medals (U67).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityBoardsTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    /**
     * Each call logs in afresh and posts a single U9 gift, of gift "2" with b 1, to anchorId under
     * that session.
     */
    private void give(String phone, String password, String anchorId) throws Exception {
        String sid = TestSession.login(phone, password, 0);
        TestSession.post("U9", "{\"session\":{\"b\":\"" + sid + "\"},\"gift\":{\"a\":\"2\",\"b\":1},\"anchorinfo\":{\"a\":\"" + anchorId + "\"}}");
    }

    @Test
    public void aViewerWhoGaveAGiftShowsOnTheRoomsContributionBoard() throws Exception {
        TestSession.startBackend();
        // This gift goes to anchor 10002, so it must not appear on room 30001's board. That checks
        // that the board is filtered by anchor.
        give("13800000003", "secret03", "10002");
        give("13800000001", "secret01", "10001");
        LiveActivity room = LiveActivityRoomUsersTest.openRoom();
        room.findRoomView(R.id.live_contribution_container).performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(UserScoreboardActivity.class.getName(), intent.getComponent().getClassName());
        UserScoreboardActivity board = Robolectric.buildActivity(UserScoreboardActivity.class, intent).setup().get();
        // Layout is forced so the pull-to-refresh list gets its views and adapter before the poll
        // starts.
        TestSession.layout(board.getWindow().getDecorView());
        // The first page is today's board; only Viewer One gave to this room's anchor.
        List<String> names = new ArrayList<>();
        TestSession.waitFor(() -> {
            // The list is looked up inside the poll because it may not exist yet; a null list or a
            // null adapter just means trying again.
            PullToRefreshListView list = board.findViewById(com.jj.shows.R.id.listView);
            ListAdapter rows = list == null ? null : list.getRefreshableView().getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                // Only Anchorinfo rows carry names; other item types are skipped.
                if (rows.getItem(i) instanceof Anchorinfo) {
                    names.add(((Anchorinfo) rows.getItem(i)).getNickName());
                }
            }
            // The first poll that finds any Anchorinfo row ends the wait. Earlier polls added
            // nothing, so names holds only that one pass.
            return !names.isEmpty();
        });
        assertEquals(Arrays.asList("Viewer One"), names);
    }

    @Test
    public void theMedalButtonShowsTheAnchorsMedals() throws Exception {
        TestSession.startBackend();
        LiveActivity room = LiveActivityRoomUsersTest.openRoom();
        room.findRoomView(R.id.live_anchor_medal).performClick();
        // The medal dialog shows synchronously on the click, unlike its title, which waits for the
        // U67 answer.
        Dialog medals = ShadowDialog.getLatestDialog();
        assertTrue(medals instanceof DialogAnchorMedal);
        // Of the two medals the anchor has lit one (U67 for the anchor, not the room).
        TextView title = medals.findViewById(R.id.title);
        // The title resource is formatted with the lit count first and the total second.
        String lit = room.getString(R.string.anchor_medal_title, "1", "2");
        TestSession.waitFor(() -> lit.contentEquals(title.getText()));
        assertEquals(lit, title.getText().toString());
    }
}
