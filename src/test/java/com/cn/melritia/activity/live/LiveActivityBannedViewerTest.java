/*
 * Puts user 20002 into room 30001 through the sibling room tests' helpers. A manager session then
 * bans that user through direct backend posts, and the tests check how the viewer's open
 * LiveActivity reacts when the IM notice arrives. Both tests open the chat before the ban, so the
 * room's chat list and input exist by then. tearDown closes the socket tagged "test" before ending
 * the session, so no IM traffic carries over into the next test.
 */
package com.cn.melritia.activity.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.dialog.DialogKickoutRoom;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.LocalUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The banned viewer's side: Viewer Two is in room 30001 when Viewer One, its manager, gags
 * or kicks them (C14, as the card's admin sheet sends it). The IM tells the room (types 6 and 7): a
 * gag shows in the chat and the gagged viewer's next line is refused (5012); a kick shows the
 * room's kick-out dialog, whose confirm leaves, and the room check (C15) keeps them out.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityBannedViewerTest {

    @After
    public void tearDown() {
        SocketManager.getInstance().closeSocket("test");
        TestSession.end();
    }

    /** Viewer One, the room's manager, gags (0) or kicks out (2) Viewer Two. */
    private static void managerBansViewerTwo(int type) throws Exception {
        // The manager logs in over U1 only to obtain the session's b field, which is spliced into
        // the C14 body together with user id 20001, so the ban is sent as that logged-in manager.
        String sid = TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"13800000001\",\"b\":\"secret01\"}}")
                .getJSONObject("session").getString("b");
        // The body is built by string concatenation: the banned user and the room are fixed at
        // 20002 and 30001, and only the type varies.
        TestSession.post("C14", "{\"userbaseinfo\":{\"a\":\"20001\"},\"session\":{\"b\":\"" + sid + "\"},"
                + "\"roombannedoperationvo\":{\"userId\":\"20002\",\"roomId\":\"30001\",\"type\":" + type + "}}");
    }

    @Test
    public void aKickedViewerIsShownTheKickOutDialogAndKeptOut() throws Exception {
        LiveActivityRoomUsersTest.viewerInTheRoom("13800000002", "secret02", "20002");
        LiveActivity room = LiveActivityRoomUsersTest.openRoom();
        // The chat is opened before the kick, just as the gag test does, so the room has reached
        // the same state when the notice arrives.
        LiveActivityRoomChatTest.chatOf(room);
        managerBansViewerTwo(2);
        // The notice arrives asynchronously over the socket, so the latest dialog is polled before
        // its type is asserted.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogKickoutRoom);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogKickoutRoom);
        // The dialog is a project view, so its confirm button's id comes from the com.jj.shows
        // resources.
        ShadowDialog.getLatestDialog().findViewById(com.jj.shows.R.id.confirm).performClick();
        assertTrue(room.isFinishing());

        // A fresh room opened after the kick must show the kick-out dialog again and keep it
        // showing, which is how the room check refusing re-entry becomes visible.
        LiveActivityRoomUsersTest.openRoom();
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogKickoutRoom && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogKickoutRoom && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGaggedViewersLineIsRefused() throws Exception {
        LiveActivityRoomUsersTest.viewerInTheRoom("13800000002", "secret02", "20002");
        LiveActivity room = LiveActivityRoomUsersTest.openRoom();
        LocalUserInfo.getInstance(room).putInt("level", 3);
        View chat = LiveActivityRoomChatTest.chatOf(room);
        ListView list = chat.findViewById(R.id.listView);
        managerBansViewerTwo(0);
        // The expected line is built from the same format resource the room uses: the gagged name,
        // then the manager label, then the manager's name. It therefore follows the resource text.
        String gag = String.format(room.getString(R.string.chat_lv_item_gag), "Viewer Two", room.getString(R.string.chat_lv_item_manager), "Viewer One");
        TestSession.waitFor(() -> LiveActivityRoomChatTest.shows(list, gag));
        assertTrue(LiveActivityRoomChatTest.shows(list, gag));
        assertTrue(ShadowToast.showedToast(room.getString(R.string.toast_gag)));

        // The toast from the gag notice is cleared, so the next check can only be satisfied by the
        // refusal of the send.
        ShadowToast.reset();
        ((EditText) chat.findViewById(R.id.chat_et_sendmessage)).setText("Can I speak");
        chat.findViewById(R.id.chat_btn_send).performClick();
        TestSession.waitFor(() -> ShadowToast.showedToast(room.getString(R.string.toast_gag)));
        assertTrue(ShadowToast.showedToast(room.getString(R.string.toast_gag)));
        // The refused line never reaches the chat list.
        assertFalse(LiveActivityRoomChatTest.shows(list, "Can I speak"));
    }
}
