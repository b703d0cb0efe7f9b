/*
 * Tests of the room's chat, each joining room 30001 through viewerInTheRoom. Other users' traffic
 * is injected in two ways: HTTP posts through TestSession, and a raw socket that speaks the IM's
 * gzip-framed JSON. The tests then assert on the chat fragment's list, the scroll notice, the
 * confession board and the red packet dialogs. shows and chatOf are static and package-visible, so
 * other room tests can reuse them. tearDown closes the app's IM socket before ending the backend
 * session, so no socket outlives the server it talks to. openRoomRedPacket is shared by both red
 * packet tests and returns the opened packet dialog.
 */
package com.cn.melritia.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.jalletor.dialog.RedPacketsDialogOpen;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.fragment.ChatFragment;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.socket.DataUtils;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.time.Duration;

import stubserver.StubServer;

/**
 * In the room: a line typed in the room's chat (ChatFragment) goes out over the IM (11001)
 * and comes back to the room's members (11002), into the chat's list, as does a line a second
 * viewer sends (a long line: the viewer's level comes with the user info, U66); the bottom bar's
 * chat entry opens the chat's input; a level-0 viewer's line over ten characters is refused (not sent); a horn another user sends from another room (U61) reaches this room over the IM as
 * the horn message (type 12) and runs in the room's scroll notice. A batch of 999 confession gifts
 * given in the room (U9) puts the giver on the room's confession board (G18), which the chat's
 * confession icon opens. A red packet another user sends to the room (U31) comes over the
 * IM as a chat row (type 8) that opens it (U32, the share added to the gold) and its openers (U33, U34);
 * one all taken shows the refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityRoomChatTest {

    @After
    public void tearDown() {
        // The socket opened under the "test" tag is closed first, while the backend it is
        // connected to still exists.
        SocketManager.getInstance().closeSocket("test");
        TestSession.end();
    }

    /** Viewer One logged in, on the IM, in room 30001 (as LiveActivityRoomUsersTest has it). */
    private LiveActivity viewerInTheRoom() throws Exception {
        // The other test's static setup logs the viewer in and puts them on the IM. The 600 ms
        // sleep that follows outlasts startLive's 500 ms double-call guard.
        LiveActivityRoomUsersTest.viewerInTheRoom();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Thread.sleep(600);
        LiveStartActionHelper.startLive(home, "30001", "10001", null, null, null, null, 1);
        return Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Whether a row of the chat's list, drawn as the list draws it, holds the text. */
    static boolean shows(ListView list, String text) {
        // Each row is built fresh with a null convertView instead of reading on-screen children,
        // so the check works without the ListView being laid out.
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            // Only each row's R.id.textView is read, and the match is a substring, so a row may
            // carry the sender's name around the text.
            if (((TextView) row.findViewById(R.id.textView)).getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The room's chat view, once the chat is in the room. */
    static View chatOf(LiveActivity room) throws Exception {
        // The fragment is attached before its view is created, so both are awaited. Returning
        // early would hand back a null view.
        TestSession.waitFor(() -> room.getSupportFragmentManager().findFragmentById(R.id.live_chatLayout) != null
                && room.getSupportFragmentManager().findFragmentById(R.id.live_chatLayout).getView() != null);
        return ((ChatFragment) room.getSupportFragmentManager().findFragmentById(R.id.live_chatLayout)).getView();
    }

    @Test
    public void linesSentInTheRoomShowInItsChat() throws Exception {
        LiveActivity room = viewerInTheRoom();
        // the user info the main screen asks for after a login brings Viewer One's level, 3
        Utils.sendGetUserInfoBroadcast(room, "test");
        TestSession.waitFor(() -> LocalUserInfo.getInstance(room).getIntValue("level") == 3);
        View chat = chatOf(room);
        ListView list = chat.findViewById(R.id.listView);
        ((EditText) chat.findViewById(R.id.chat_et_sendmessage)).setText("Good evening, Mei");
        chat.findViewById(R.id.chat_btn_send).performClick();
        TestSession.waitFor(() -> shows(list, "Good evening, Mei"));
        assertTrue(shows(list, "Good evening, Mei"));

        // The second viewer's session id, from the U1 login answer, is what the socket's first
        // frame presents to the IM.
        String sid = TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"13800000002\",\"b\":\"secret02\"}}")
                .getJSONObject("session").getString("b");
        String[] host = StubServer.imAddress().split(":");
        try (Socket two = new Socket(host[0], Integer.parseInt(host[1]))) {
            // The order matters: 11000 logs the socket in, 11006 joins room 30001, and only then
            // does 11001 send a room line (msgtype 2, target 30001) that reaches the room's
            // members.
            DataUtils.writeGzipFrame(two.getOutputStream(), "{\"funID\":11000,\"seqID\":1,\"data\":{\"sessionid\":\"" + sid + "\",\"uid\":\"20002\"}}", 0x200);
            DataUtils.writeGzipFrame(two.getOutputStream(), "{\"funID\":11006,\"seqID\":2,\"data\":{\"roomId\":\"30001\"}}", 0x200);
            DataUtils.writeGzipFrame(two.getOutputStream(), "{\"funID\":11001,\"seqID\":3,\"data\":{\"msgtype\":2,\"type\":1,"
                    + "\"targetid\":\"30001\",\"content\":\"Hi from the back row\"}}", 0x200);
            // The assertion runs inside the try block, so the second viewer stays connected until
            // their line is seen; the socket closes afterwards.
            TestSession.waitFor(() -> shows(list, "Hi from the back row"));
            assertTrue(shows(list, "Hi from the back row"));
        }
    }

    @Test
    public void theBottomBarsChatEntryOpensTheChatInput() throws Exception {
        LiveActivity room = viewerInTheRoom();
        View input = chatOf(room).findViewById(R.id.chat_et_sendmessage);
        room.findRoomView(R.id.live_bottom_chatInput).performClick();
        // Both the focus on the input and the soft keyboard's visibility are checked, because the
        // entry must do both.
        assertTrue(input.hasFocus());
        assertTrue(shadowOf((InputMethodManager) room.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void aLevelZeroViewersLongLineIsRefused() throws Exception {
        LiveActivity room = viewerInTheRoom();
        // Only the local level is lowered; the backend's level is left as it was.
        LocalUserInfo.getInstance(room).putInt("level", 0);
        View chat = chatOf(room);
        ((EditText) chat.findViewById(R.id.chat_et_sendmessage)).setText("Good evening to everyone here");
        chat.findViewById(R.id.chat_btn_send).performClick();
        // The refusal toast is asserted right after the click, with no wait, so it is shown
        // synchronously, before anything goes out.
        assertEquals(room.getString(R.string.vulgarPeople_maxCountMsg_hint), ShadowToast.getTextOfLatestToast());
        // A line that went out would be back from the IM by now.
        Thread.sleep(1000);
        // Running the main looper's pending messages lets any echo received during the sleep reach
        // the list before the negative check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shows(chat.findViewById(R.id.listView), "Good evening to everyone here"));
    }

    @Test
    public void aHornFromAnotherRoomRunsInTheScrollNotice() throws Exception {
        LiveActivity room = viewerInTheRoom();
        // The notice view is awaited before the horn is sent, so the horn cannot arrive before the
        // room can show it.
        TestSession.waitFor(() -> room.findRoomView(R.id.act_horn_show_msg) != null);
        String sid = TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"13800000003\",\"b\":\"secret03\"}}")
                .getJSONObject("session").getString("b");
        // The horn is sent from room 30002 of anchor 10002, not this room, so it can only arrive
        // through the IM's horn message.
        TestSession.post("U61", "{\"session\":{\"b\":\"" + sid + "\"},\"toolvo\":{\"a\":7},"
                + "\"roombannedoperationvo\":{\"roomId\":\"30002\",\"anchorId\":\"10002\",\"msg\":\"Come and hear Lin\"}}");
        TextView notice = room.findRoomView(R.id.act_horn_show_msg);
        TestSession.waitFor(() -> notice.getText().toString().contains("Come and hear Lin"));
        // The notice puts the sender's name and a full-width colon before the horn's text.
        assertTrue(notice.getText().toString().contains("Viewer Three：Come and hear Lin"));
    }

    @Test
    public void aBatchOfConfessionGiftsPutsTheGiverOnTheConfessionBoard() throws Exception {
        LiveActivity room = viewerInTheRoom();
        View chat = chatOf(room);
        View icon = chat.findViewById(R.id.dialog_confession_icon);
        // The icon starts hidden; only the confession gift below should make it visible.
        assertEquals(View.GONE, icon.getVisibility());
        String sid = TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"13800000004\",\"b\":\"secret04\"}}")
                .getJSONObject("session").getString("b");
        // User 20004 gives 999 of gift 35 to anchor 10001; the board's single row is expected to
        // name that user with that count.
        TestSession.post("U9", "{\"userbaseinfo\":{\"a\":\"20004\"},\"session\":{\"b\":\"" + sid + "\"},"
                + "\"gift\":{\"a\":\"35\",\"b\":999},\"anchorinfo\":{\"a\":\"10001\"}}");
        TestSession.waitFor(() -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        ListView rows = board.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(room.getString(R.string.confession_rank_item, "1", "20004", 999, 5200), rows.getAdapter().getItem(0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aRedPacketSentToTheRoomIsOpenedFromItsChatRow() throws Exception {
        LiveActivity room = viewerInTheRoom();
        Dialog open = openRoomRedPacket(room, 2, null);
        TestSession.assertControlsShow(TestSession.laidOut(open), 1);
        // the result page (its hint and look button) shows once the packet is opened
        assertFalse(open.findViewById(R.id.red_packets_look).isShown());
        open.findViewById(R.id.red_packets_open_layout).performClick();
        TextView got = open.findViewById(R.id.red_packets_notReceive_hint);
        TestSession.waitFor(() -> got.getText().toString().matches(".*\\d+.*"));
        // The share is taken as every digit in the hint, so the hint is expected to hold a single
        // number.
        String gold = got.getText().toString().replaceAll("\\D", "");
        TestSession.assertControlsShow(TestSession.laidOut(open), 2);
        assertTrue(open.findViewById(R.id.red_packets_look).isShown() && !open.findViewById(R.id.red_packets_open_layout).isShown());
        JSONObject held = TestSession.post("U66", "{\"session\":{\"b\":\"" + SharedPreferencesUtils.getInstance(room).getSessionId() + "\"}}");
        // The viewer starts with 500 gold, so the backend's balance must be 500 plus the share
        // read from the hint.
        assertEquals(500 + Long.parseLong(gold), held.getJSONObject("anchorinfo").getLong("t"));

        open.findViewById(R.id.red_packets_look).performClick();
        Dialog rank = ShadowDialog.getLatestDialog();
        ListView openers = rank.findViewById(R.id.red_packets_listView);
        TestSession.waitFor(() -> openers.getAdapter().getCount() == 1);
        TestSession.assertControlsShow(TestSession.laidOut(rank), 1);
        // The openers list's only row holds the opener's name and the same share, each followed by
        // texts' "|".
        assertEquals("Viewer One|" + gold + "|", TestSession.texts(openers.getAdapter().getView(0, null, openers)));
    }

    @Test
    public void aRedPacketAllTakenShowsWhy() throws Exception {
        LiveActivity room = viewerInTheRoom();
        String four = TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"13800000004\",\"b\":\"secret04\"}}").getJSONObject("session").getString("b");
        // With one part, already taken by the other session's U32, nothing is left for the room's
        // viewer.
        Dialog open = openRoomRedPacket(room, 1, four);
        open.findViewById(R.id.red_packets_open_layout).performClick();
        TextView hint = open.findViewById(R.id.red_packets_notReceive_hint);
        TestSession.waitFor(() -> hint.getText().length() > 0);
        assertEquals("the red packet is all taken", hint.getText().toString());
    }

    /**
     * Viewer Three sends the room a red packet of 1000 gold in the parts given (U31); the one of the
     * session given (if any) opens it first (U32); the room's viewer taps its chat row.
     */
    private static Dialog openRoomRedPacket(LiveActivity room, int parts, String firstOpener) throws Exception {
        ListView list = chatOf(room).findViewById(R.id.listView);
        String sid = TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"13800000003\",\"b\":\"secret03\"}}")
                .getJSONObject("session").getString("b");
        // The packet of 1000 gold goes to anchor 10001 in room 30001, split into the given parts.
        // Its id is read from field a of the answer's redpacketsendvo.
        String id = TestSession.post("U31", "{\"session\":{\"b\":\"" + sid + "\"},\"anchorinfo\":{\"a\":\"10001\",\"b\":\"30001\"},"
                + "\"redpacketsendvo\":{\"e\":\"" + parts + "\",\"f\":\"1000\"}}").getJSONObject("redpacketsendvo").getString("a");
        // The first opener posts U32 before the row is tapped, so a one-part packet is empty by
        // the time the room's viewer opens it.
        if (firstOpener != null) TestSession.post("U32", "{\"session\":{\"b\":\"" + firstOpener + "\"},\"redpacketsendvo\":{\"v\":\"" + id + "\"}}");
        int[] row = {-1};
        TestSession.waitFor(() -> {
            // The loop keeps the last row of type 8, so with several packets the newest row is the
            // one opened.
            for (int i = 0; i < list.getAdapter().getCount(); i++) if (((MsgData) list.getAdapter().getItem(i)).getType() == 8) row[0] = i;
            return row[0] >= 0;
        });
        // The click goes through the list's item click listener with a null view, so the row need
        // not be laid out.
        list.performItemClick(null, row[0], 0);
        // The open dialog appears only after a short delay on the main looper, so 100 ms of it are
        // run before reading the latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog open = ShadowDialog.getLatestDialog();
        assertTrue(open instanceof RedPacketsDialogOpen);
        return open;
    }
}
