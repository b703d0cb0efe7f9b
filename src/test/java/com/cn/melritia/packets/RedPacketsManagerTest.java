package com.cn.melritia.packets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.jalletor.entity.RedpacketSendVo;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.util.LocalUserInfo;
import com.sun.net.httpserver.HttpServer;
import com.xxwan.encrypt.Encrypt2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A viewer sends a room red packet from the room's send dialog (RedPacketsManager, U31):
 * the backend stand-in takes its gold off the account, the stored balance follows and the room is
 * told the packet went out; the send history lists it (U35, U36).
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketsManagerTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    /** A room's manager whose listener notes each packet sent in {@code told}. */
    private static RedPacketsManager roomManager(final List<String> told) {
        // Each manager gets its own freshly set-up activity as its room, so dialogs from one
        // manager are not shown over another's.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // Only onPacketSent is recorded; the tests wait on that list as the sign that the send
        // request was answered.
        return new RedPacketsManager(room, new RedPacketsManager.OnRedPacketsManagerListener() {
            public void onBalanceChanged(long newGold) { }
            public void onPacketSent(boolean callTogether) { told.add("sent"); }
            public void onRechargeRequired() { }
            public void onOpenDismissed() { }
            public void onDetailRequested() { }
            public void onBalanceRequested() { }
        });
    }

    /**
     * A fixed screen size and density makes the laid-out control checks below run on a known
     * layout.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void sendingARoomRedPacketTakesItsGoldOffTheAccount() throws Exception {
        TestSession.startBackend();
        // The viewer starts with 5000 gold; a packet of 1000 gold split into 2 leaves 5000 minus
        // 1000, which is 4000.
        String sid = TestSession.login("13800000003", "secret03", 5000);

        final List<String> told = new ArrayList<>();
        RedPacketsManager manager = roomManager(told);
        manager.showSendDialog("30001", "10001", false, false);
        Dialog send = ShadowDialog.getLatestDialog();
        // Runs work posted to the main looper so the dialog's content is in place before its
        // layout is checked.
        shadowOf(Looper.getMainLooper()).idle();
        TestSession.assertControlsShow(TestSession.laidOut(send), 4);
        // the send page (count, gold, send) opens from the room button; the together panel stays hidden
        assertFalse(send.findViewById(R.id.red_packets_send_btn).isShown());
        assertFalse(send.findViewById(R.id.red_packets_call_together_send_button).isShown());
        // Tapping the room option is what reveals the count, gold and send controls that were
        // hidden just above.
        send.findViewById(R.id.red_packets_click_room).performClick();
        assertTrue(send.findViewById(R.id.red_packets_send_btn).isShown());
        ((EditText) send.findViewById(R.id.red_packets_send_count)).setText("2");
        ((EditText) send.findViewById(R.id.red_packets_send_money)).setText("1000");
        send.findViewById(R.id.red_packets_send_btn).performClick();
        TestSession.waitFor(() -> !told.isEmpty());

        assertEquals(1, told.size());
        // The locally stored balance must already follow the send, 4000, by the time the listener
        // is told.
        assertEquals(4000, LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getLongValue("newGold"));
        JSONObject gold = TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}");
        assertEquals(4000, gold.getJSONObject("anchorinfo").getLong("t"));

        // The send dialog's history lists it: this year's total (U35) and its row (U36).
        manager.showSendDialog("30001", "10001", false, false);
        // The history button opens a second dialog, which then becomes the latest shown one.
        ShadowDialog.getLatestDialog().findViewById(R.id.red_packets_send_history).performClick();
        Dialog history = ShadowDialog.getLatestDialog();
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) history.findViewById(R.id.red_packets_listView)).getAdapter();
        // History rows load asynchronously, so the test waits for the single row before reading
        // the total.
        TestSession.waitFor(() -> rows.getData().size() == 1);
        // The year's total equals the one packet sent, 1000.
        assertEquals("1000", ((TextView) history.findViewById(R.id.red_packets_totalMoney)).getText().toString());
        assertEquals("1000", ((RedpacketSendVo) rows.getData().get(0)).money);
        TestSession.assertControlsShow(TestSession.laidOut(history), 5);
    }

    @Test
    public void theGoldOfARedPacketCountsWhenTheRoomClosesBeforeItsAnswer() throws Exception {
        TestSession.startBackend();
        String sid = TestSession.login("13800000003", "secret03", 5000);
        // A second viewer logs in directly with U1 and sends a packet of 1000 gold in 2 parts with
        // U31, whose answer carries the packet id in "a".
        String four = TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"13800000004\",\"b\":\"secret04\"}}").getJSONObject("session").getString("b");
        String id = TestSession.post("U31", "{\"session\":{\"b\":\"" + four + "\"},\"anchorinfo\":{\"a\":\"10001\",\"b\":\"30001\"},"
                + "\"redpacketsendvo\":{\"e\":\"2\",\"f\":\"1000\"}}").getJSONObject("redpacketsendvo").getString("a");

        RedPacketsManager manager = roomManager(new ArrayList<>());
        // The room's send dialog was opened once before, so the room keeps its balance.
        manager.showSendDialog("30001", "10001", false, false);
        ShadowDialog.getLatestDialog().dismiss();
        // Viewer three opens that packet using viewer three's own session.
        manager.openRedPacket("Viewer Four", "", 0, id, sid, 0, null, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.red_packets_open_layout).performClick();
        // The room closes (releasing its dialogs) before the open request is answered.
        manager.releaseDialogs();
        // Waits until the stored balance moves off the starting 5000, showing the late answer was
        // still applied.
        TestSession.waitFor(() -> LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getLongValue("newGold") != 5000);

        JSONObject held = TestSession.post("U66", "{\"session\":{\"b\":\"" + sid + "\"}}");
        assertTrue(held.getJSONObject("anchorinfo").getLong("t") > 5000);
        // The stored balance must equal the backend's, not merely exceed 5000.
        assertEquals(held.getJSONObject("anchorinfo").getLong("t"), LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getLongValue("newGold"));
    }

    @Test
    public void aSecondRoomsRedPacketGoesToThatRoom() throws Exception {
        TestSession.startBackend();
        String sid = TestSession.login("13800000003", "secret03", 5000);
        final List<String> told = new ArrayList<>();
        RedPacketsManager manager = roomManager(told);
        // The viewer opened the send dialog in Anchor Mei's room, then went on to Anchor Lin's room.
        manager.showSendDialog("30001", "10001", false, false);
        ShadowDialog.getLatestDialog().dismiss();
        // The second dialog is opened for Anchor Lin's room; the send below must use these ids and
        // not the first room's.
        manager.showSendDialog("30002", "10002", false, false);
        Dialog send = ShadowDialog.getLatestDialog();
        send.findViewById(R.id.red_packets_click_room).performClick();
        ((EditText) send.findViewById(R.id.red_packets_send_count)).setText("2");
        ((EditText) send.findViewById(R.id.red_packets_send_money)).setText("1000");
        send.findViewById(R.id.red_packets_send_btn).performClick();
        TestSession.waitFor(() -> !told.isEmpty());

        // Reads the send history for the current year, with the year formatted the way the manager
        // formats it.
        JSONObject sent = TestSession.post("U36", "{\"session\":{\"b\":\"" + sid + "\"},\"redpacketsendvo\":{\"a\":\""
                + RedPacketsManager.formatYear(System.currentTimeMillis()) + "\"}}");
        // The newest row's anchor name shows which room the packet went to.
        assertEquals("Anchor Lin", sent.getJSONObject("page").getJSONArray("d").getJSONObject(0).getString("b"));
    }

    @Test
    public void aPacketsRankWithNoPageOfOpenersStopsLoading() throws Exception {
        TestSession.startBackend();
        String four = TestSession.login("13800000004", "secret04", 5000);
        String id = TestSession.post("U31", "{\"session\":{\"b\":\"" + four + "\"},\"anchorinfo\":{\"a\":\"10001\",\"b\":\"30001\"},"
                + "\"redpacketsendvo\":{\"e\":\"2\",\"f\":\"1000\"}}").getJSONObject("redpacketsendvo").getString("a");
        // The backend answers the openers (U34) with no page, as for a packet nobody opened yet.
        Field http = StubServer.class.getDeclaredField("http");
        http.setAccessible(true);
        ((HttpServer) http.get(null)).createContext("/U34/", exchange -> {
            // A length of 0 makes the response chunked, so the body can be written without knowing
            // its size first.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream os = exchange.getResponseBody()) {
                // Answers with result code 0 and no page object at all, as for a packet nobody has
                // opened.
                Encrypt2.write(os, "{\"result\":{\"a\":0,\"b\":\"ok\"}}", "0");
            }
        });

        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // No listener is given; the rank dialog is shown without one.
        RedPacketsManager manager = new RedPacketsManager(room, null);
        manager.showRankDialog("Viewer Four", "", id, "0", 0);
        Dialog rank = ShadowDialog.getLatestDialog();
        // Loading must end, with the progress bar gone, even though the answer held no page of
        // openers.
        TestSession.waitFor(() -> rank.findViewById(R.id.red_packets_mProgressBar).getVisibility() == View.GONE);
        // The list stays visible after such an answer rather than being hidden with the progress
        // bar.
        assertEquals(View.VISIBLE, rank.findViewById(R.id.red_packets_listView).getVisibility());
    }
}
