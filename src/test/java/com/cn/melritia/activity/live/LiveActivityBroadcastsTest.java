/*
 * Enters room 30001 as a viewer through the room tests' helpers and waits for the room's effect
 * fragment to be attached. A second account then triggers a broadcast by posting straight to the
 * backend, and the tests watch the viewer's UI react over the IM socket. The headline test then
 * moves the main looper's clock forward so the running bar gives way to the held headline. The
 * monkey test opens its panel through the games tests' entry helper before the win is posted.
 * tearDown closes the "test" socket before ending the session.
 */
package com.cn.melritia.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.dialog.DialogHeadlineDetail;
import com.cn.melritia.dialog.luckyMonkey.DialogLuckyMonkeyPanel;
import com.cn.melritia.socket.SocketManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The room's IM broadcasts: a gift another user gives in another room that takes the headline
 * (U9) runs in the viewer's top bar, then holds the bar's headline place and opens its detail; a
 * lucky monkey win (G191) of another player in the room runs in the viewer's monkey panel.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityBroadcastsTest {

    @After
    public void tearDown() {
        SocketManager.getInstance().closeSocket("test");
        TestSession.end();
    }

    /** Viewer One in room 30001, its effect layer (which the room's IM hand-on waits for) up. */
    private LiveActivity viewerInTheRoom() throws Exception {
        LiveActivityRoomUsersTest.viewerInTheRoom();
        LiveActivity room = LiveActivityRoomUsersTest.openRoom();
        View effects = room.findRoomView(R.id.live_act_showLayout);
        // The wait needs both the fragment registered in the effect container and the container
        // attached to a window; either one alone is not enough.
        TestSession.waitFor(() -> room.getSupportFragmentManager().findFragmentById(R.id.live_act_showLayout) != null
                && effects.isAttachedToWindow());
        return room;
    }

    /**
     * Logs the account in over U1 and returns the session's b field, for use in a body posted as
     * that account.
     */
    private static String sessionOf(String phone, String password) throws Exception {
        return TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"" + phone + "\",\"b\":\"" + password + "\"}}")
                .getJSONObject("session").getString("b");
    }

    @Test
    public void aHeadlineTakenInAnotherRoomShowsInTheTopBar() throws Exception {
        LiveActivity room = viewerInTheRoom();
        // Viewer Three gives a Car (100 gold, the headline's least) to Anchor Lin in room 30002.
        TestSession.post("U9", "{\"session\":{\"b\":\"" + sessionOf("13800000003", "secret03")
                + "\"},\"gift\":{\"a\":\"3\",\"b\":1},\"anchorinfo\":{\"a\":\"10002\"}}");
        TextView bar = room.findRoomView(R.id.live_headlineTView);
        TestSession.waitFor(() -> bar.getText().toString().contains("Viewer Three"));
        // The running line joins the giver's name, a fixed connective, the receiver's name and the
        // gift's name with no spaces, so the whole run is matched.
        assertTrue(bar.getText().toString().contains("Viewer Three送给Anchor LinCar"));

        // Six seconds of looper time, not wall time, lets the bar's delayed steps run so the
        // held-headline layout becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View occupied = room.findRoomView(R.id.occupied_headline_layout);
        assertEquals(View.VISIBLE, occupied.getVisibility());
        occupied.performClick();
        // The detail dialog shows synchronously on the tap, and it names the giver of the held
        // headline.
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof DialogHeadlineDetail);
        assertEquals("Viewer Three", ((TextView) detail.findViewById(R.id.tv_detail_head_line_give_name)).getText().toString());
    }

    @Test
    public void aLuckyMonkeyWinInTheRoomShowsInTheMonkeyPanel() throws Exception {
        LiveActivity room = viewerInTheRoom();
        // The panel is opened before the G191 post, so its ticker already exists when the
        // broadcast reaches the room.
        DialogLuckyMonkeyPanel monkey = LiveActivityGamesTest.openEntry(room, R.string.act2live_classifyAct_title6, DialogLuckyMonkeyPanel.class);
        // The win is played by a different account in the same room 30001, so it can reach this
        // viewer only as a broadcast.
        TestSession.post("G191", "{\"session\":{\"b\":\"" + sessionOf("13800000004", "secret04")
                + "\"},\"gameType\":\"8\",\"seriesConf\":0,\"roomId\":\"30001\",\"spendType\":1}");
        TextSwitcher ticker = monkey.findViewById(R.id.textswitcher_hit_egg);
        // the ticker is shown (and empty) from the start: wait for the win's own line
        TestSession.waitFor(() -> ((TextView) ticker.getCurrentView()).getText().toString().contains("夺宝喜中"));
        String shown = ((TextView) ticker.getCurrentView()).getText().toString();
        // The player's name appears shortened with three dots. The message argument comes first,
        // so a failure prints the line that was actually shown.
        assertTrue(shown, shown.startsWith("恭喜") && shown.contains("View...夺宝喜中"));
    }
}
