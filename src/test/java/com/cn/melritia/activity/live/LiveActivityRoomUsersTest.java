/*
 * Tests the live room's user features against the backend and IM socket that StubServer runs.
 * Viewer One joins room 30001 through the app's SocketManager, and Viewer Two through a raw socket
 * that writes gzip frames. LiveActivity is then opened, and its cards, admin sheets and private
 * chat panel are clicked. Each test calls viewerInTheRoom before openRoom, except the guest test,
 * which only starts the backend. Results that depend on replies are awaited with
 * TestSession.waitFor and are often checked again by posting the same request to the backend.
 * tearDown closes the singleton SocketManager's connection so that it does not carry into the next
 * test.
 */
package com.cn.melritia.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.AppLoginNoBgActivity;
import com.cn.melritia.activity.ChatActivity;
import com.cn.melritia.dialog.DialogNewLiveUserInfo;
import com.cn.melritia.dialog.DialogNewSingleChat;
import com.cn.melritia.dialog.DialogPrivateChatHint;
import com.cn.melritia.dialog.DialogViewer2Live;
import com.cn.melritia.db.GiftInfoDao;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.socket.DataUtils;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * The room's users: the viewers list (U15, who the IM has in the room); the user
 * card (U131) a viewer's avatar opens, and its follow asking a guest to log in; the card's
 * private chat opening the chat with that user. And through the IM: a gift the viewer sends
 * from the room's gift box (U9) comes back as the room's gift message and shows in its effect layer.
 * The admin actions: the card's more button, U251's powers, C14's kick and U59's new manager
 * (from the card a chat line opens); the room's
 * private chat panel, opened by the bottom bar's chat button; each private message from it comes off
 * the viewer's allowance (U184), in a panel opened later too, and the last one gives way to the
 * recharge guide (and the backend is told, U107); one the IM finds past the allowance is refused
 * (5014) with its reason. The admin sheet shields a user, the shield list (U191) then marking them.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityRoomUsersTest {

    @After
    public void tearDown() {
        SocketManager.getInstance().closeSocket("test");
        TestSession.end();
    }

    /**
     * Unlike openRoom in LiveActivityRoomPiecesTest, this neither starts the backend nor logs in,
     * and it does not idle the looper. Callers set those up first and then poll for whatever the
     * room loads.
     */
    static LiveActivity openRoom() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // startLive refuses a second call within 500 ms (its double-tap guard).
        Thread.sleep(600);
        LiveStartActionHelper.startLive(home, "30001", "10001", null, null, null, null, 1);
        return Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Logs Viewer One in and has the IM put it in room 30001, as the room's join does. */
    static void viewerInTheRoom() throws Exception {
        viewerInTheRoom("13800000001", "secret01", "20001");
    }

    static void viewerInTheRoom(String phone, String password, String uid) throws Exception {
        TestSession.startBackend();
        TestSession.login(phone, password, 500);
        MelritiaApplication app = MelritiaApplication.getInstance();
        SharedPreferencesUtils.getInstance(app).setLoggedIn(true);
        // Clears the device id, so the wait below only passes once the reconnect has filled it.
        app.setDeviceId("");
        // Points the IM at the stub server before the reconnect, so the reconnect uses that
        // address.
        app.imDomain = StubServer.imAddress();
        SocketManager.getInstance().reconnect();
        TestSession.waitFor(() -> !app.getAppDeviceId().isEmpty());
        // joinRoom is sent again on every poll until U15's list of the room's users holds this
        // uid.
        TestSession.waitFor(() -> {
            SocketManager.getInstance().joinRoom("30001");
            return TestSession.post("U15", "{\"roomonlineinfo\":{\"roomid\":\"30001\"}}").toString().contains(uid);
        });
    }

    /** Viewer Two logs in on an IM connection of its own and joins room 30001. */
    private Socket viewerTwoInTheRoom() throws Exception {
        // Logs Viewer Two in through U1 straight at the backend and takes the session id from the
        // answer, leaving the app's own session untouched.
        String sid = TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"13800000002\",\"b\":\"secret02\"}}")
                .getJSONObject("session").getString("b");
        // imAddress is host:port, and the split yields the two parts.
        String[] host = StubServer.imAddress().split(":");
        Socket im = new Socket(host[0], Integer.parseInt(host[1]));
        // The first frame gives the IM this session id and uid 20002; the second names room 30001.
        DataUtils.writeGzipFrame(im.getOutputStream(), "{\"funID\":11000,\"seqID\":1,\"data\":{\"sessionid\":\"" + sid + "\",\"uid\":\"20002\"}}", 0x200);
        DataUtils.writeGzipFrame(im.getOutputStream(), "{\"funID\":11006,\"seqID\":2,\"data\":{\"roomId\":\"30001\"}}", 0x200);
        // Returns only once U15 lists 20002 in the room. The caller owns the socket and closes it,
        // here through try-with-resources.
        TestSession.waitFor(() -> TestSession.post("U15", "{\"roomonlineinfo\":{\"roomid\":\"30001\"}}").toString().contains("20002"));
        return im;
    }

    /** Opens the card of the room's user at the given place of the audience list, then its admin sheet. */
    private Dialog powerSheetOf(LiveActivity room, int place, String name) throws Exception {
        RecyclerView audience = room.findRoomView(R.id.live_audienceRecyclerView);
        // Waits until the adapter holds more than place entries, so that position place exists.
        TestSession.waitFor(() -> audience.getAdapter().getItemCount() > place);
        // The strip shows one avatar at a time here: scroll the wanted one into view.
        audience.scrollToPosition(place);
        // A holder exists only once the scrolled strip has been laid out, so it is polled for.
        TestSession.waitFor(() -> audience.findViewHolderForAdapterPosition(place) != null);
        audience.findViewHolderForAdapterPosition(place).itemView.performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        TextView shown = card.findViewById(R.id.tv_name);
        // The card fills in its name from the backend; matching the name confirms the card is for
        // the wanted user before more is pressed.
        TestSession.waitFor(() -> name.contentEquals(shown.getText()));
        card.findViewById(R.id.iv_more).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theRoomsManagerKicksAViewerFromTheirCard() throws Exception {
        viewerInTheRoom();
        try (Socket viewerTwo = viewerTwoInTheRoom()) {
            LiveActivity room = openRoom();
            // Place 1 should be Viewer Two, and powerSheetOf waits for that name on the card.
            Dialog sheet = powerSheetOf(room, 1, "Viewer Two");
            View kick = sheet.findViewById(R.id.kick_out_button_layout);
            // the layout shows the kick row before the powers (U251) answer; their answer gives the rows their words
            TestSession.waitFor(() -> kick.getVisibility() == View.VISIBLE && ((TextView) sheet.findViewById(R.id.tv_blacklist)).length() > 0);
            sheet.findViewById(R.id.tv_kick_out).performClick();
            // The kick asks for confirmation in a second dialog, whose button id comes from
            // another R class.
            ShadowDialog.getLatestDialog().findViewById(com.jj.shows.R.id.confirm).performClick();
            // StubServer records kicks by room; the wait polls until 20002 is among them.
            TestSession.waitFor(() -> StubServer.backend().kicked("30001").contains("20002"));
            assertTrue(StubServer.backend().kicked("30001").contains("20002"));
            // Builds the success toast from the same format string and kick label, so the text can
            // be compared exactly.
            String kicked = String.format(room.getString(R.string.operateRoom_dialog_succeed_toast), room.getString(R.string.viewer_kick));
            TestSession.waitFor(() -> kicked.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(kicked, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theRoomsManagerMakesAViewerAManagerFromTheirChatCard() throws Exception {
        viewerInTheRoom();
        try (Socket viewerTwo = viewerTwoInTheRoom()) {
            LiveActivity room = openRoom();
            // Viewer Two's line in the room's chat, tapped, opens their card.
            ListView lines = LiveActivityRoomChatTest.chatOf(room).findViewById(R.id.listView);
            // Viewer Two sends the line Hello all, with the room 30001 as its target.
            DataUtils.writeGzipFrame(viewerTwo.getOutputStream(), "{\"funID\":11001,\"seqID\":3,\"data\":{\"msgtype\":2,\"type\":1,\"targetid\":\"30001\",\"content\":\"Hello all\"}}", 0x200);
            TestSession.waitFor(() -> LiveActivityRoomChatTest.shows(lines, "Hello all"));
            // The last row is the newest line; a fresh view is built for it and its text is
            // clicked.
            lines.getAdapter().getView(lines.getAdapter().getCount() - 1, null, lines).findViewById(R.id.textView).performClick();
            Dialog card = ShadowDialog.getLatestDialog();
            TextView shown = card.findViewById(R.id.tv_name);
            TestSession.waitFor(() -> "Viewer Two".contentEquals(shown.getText()));
            card.findViewById(R.id.iv_more).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            TextView manager = sheet.findViewById(R.id.tv_operation_manager);
            String offer = room.getString(R.string.viewer_offer_manage);
            // U251's answer sets the button's text and shows it to the room's manager.
            TestSession.waitFor(() -> offer.contentEquals(manager.getText()) && manager.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, manager.getVisibility());
            manager.performClick();
            ShadowDialog.getLatestDialog().findViewById(com.jj.shows.R.id.confirm).performClick();
            String made = String.format(room.getString(R.string.operateRoom_dialog_succeed_toast), offer);
            TestSession.waitFor(() -> made.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(made, ShadowToast.getTextOfLatestToast());

            // The room's viewers list marks Viewer Two as a manager now.
            room.findRoomView(R.id.live_audienceBtn).performClick();
            // The viewers dialog wraps its list in a pull-to-refresh view, and getRefreshableView
            // returns the ListView inside.
            ListView rows = ((PullToRefreshListView) ShadowDialog.getLatestDialog().findViewById(com.jj.shows.R.id.listView)).getRefreshableView();
            // A one-element array lets the lambda keep the row it finds, since a lambda can only
            // capture effectively final locals.
            View[] two = new View[1];
            TestSession.waitFor(() -> {
                for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                    View row = rows.getAdapter().getView(i, null, rows);
                    TextView name = row.findViewById(R.id.live_viewer_lv_item_name);
                    // Rows with no name view are skipped by the null check.
                    if (name != null && "Viewer Two".contentEquals(name.getText())) two[0] = row;
                }
                return two[0] != null;
            });
            assertEquals(View.VISIBLE, two[0].findViewById(R.id.live_viewer_lv_item_userType).getVisibility());
        }
    }

    /** Opens the anchor's card from the room's top avatar, then its admin sheet. */
    private static Dialog anchorSheet(LiveActivity room) throws Exception {
        // The room's top avatar opens the anchor's card.
        room.findRoomView(R.id.user_info_avatar).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        TextView name = card.findViewById(R.id.tv_name);
        TestSession.waitFor(() -> "Anchor Mei".contentEquals(name.getText()));
        card.findViewById(R.id.iv_more).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theCardRefusesToKickTheAnchor() throws Exception {
        viewerInTheRoom();
        LiveActivity room = openRoom();
        Dialog sheet = anchorSheet(room);
        // the rows get their words when the powers (U251) answer
        TestSession.waitFor(() -> ((TextView) sheet.findViewById(R.id.tv_blacklist)).length() > 0);
        TestSession.assertControlsShow(TestSession.laidOut(sheet), 2);
        // no power over the anchor: the gag and kick rows are hidden
        assertEquals(View.GONE, sheet.findViewById(R.id.kick_out_button_layout).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.forbidden_button_layout).getVisibility());
    }

    /** The sheet shields the anchor (C14 type 5); the shield list then fetched (U191) has the sheet offer to unshield. */
    @Test
    public void theCardShieldsTheAnchorAndItsSheetThenOffersToUnshield() throws Exception {
        viewerInTheRoom();
        LiveActivity room = openRoom();
        // Shield, then confirm; once that is done, the app's roomBannedMap holds the anchor's id
        // 10001.
        anchorSheet(room).findViewById(R.id.tv_blacklist).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.jj.shows.R.id.confirm).performClick();
        TestSession.waitFor(() -> MelritiaApplication.getInstance().roomBannedMap.containsKey("10001"));
        // A second anchorSheet call opens a new card and sheet, whose shield row must now offer to
        // unshield.
        TextView shield = anchorSheet(room).findViewById(R.id.tv_blacklist);
        String unshield = room.getString(R.string.shield_hate_already);
        TestSession.waitFor(() -> unshield.contentEquals(shield.getText()));
        assertEquals(room.getString(R.string.shield_hate_already), shield.getText().toString());
    }

    @Test
    public void theViewersListShowsWhoIsInTheRoom() throws Exception {
        viewerInTheRoom();
        LiveActivity room = openRoom();
        room.findRoomView(R.id.live_audienceBtn).performClick();
        Dialog viewers = ShadowDialog.getLatestDialog();
        assertTrue(viewers instanceof DialogViewer2Live);
        // The list's header and footer hold views of the same id; the title is the dialog layout's own.
        ViewGroup content = (ViewGroup) viewers.findViewById(R.id.listView).getParent();
        TextView title = null;
        // Only the parent's direct children are scanned, so the same-id views inside the header
        // and footer are never reached.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getId() == R.id.title) {
                title = (TextView) content.getChildAt(i);
            }
        }
        TextView shown = title;
        // Polls until the count has loaded; with only Viewer One in the room, the title carries 1.
        TestSession.waitFor(() -> shown.getText().toString().contains("1"));
        assertEquals(room.getString(R.string.viewer_dialog_title, "1"), shown.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aViewersAvatarOpensTheirCardAndItsPrivateChat() throws Exception {
        viewerInTheRoom();
        LiveActivity room = openRoom();
        ViewGroup audience = room.findRoomView(R.id.live_audienceRecyclerView);
        // Counts laid-out children; the first is Viewer One, the only viewer in the room.
        TestSession.waitFor(() -> audience.getChildCount() > 0);
        audience.getChildAt(0).performClick();

        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof DialogNewLiveUserInfo);
        TextView name = card.findViewById(R.id.tv_name);
        TestSession.waitFor(() -> "Viewer One".contentEquals(name.getText()));
        assertEquals("Viewer One", name.getText().toString());
        TestSession.assertControlsShow(TestSession.laidOut(card), 3);
        // the card's car page, and back
        card.findViewById(R.id.iv_car_info).performClick();
        TestSession.assertControlsShow(TestSession.laidOut(card), 2);
        card.findViewById(R.id.iv_back).performClick();

        card.findViewById(R.id.tv_private_chat).performClick();
        // The chat activity is only recorded, not started; its intent carries the card's user id
        // 20001.
        Intent chat = shadowOf(room).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("20001", chat.getStringExtra("userId"));
    }

    @Test
    public void theBottomBarsChatButtonOpensTheRoomsPrivateChatPanel() throws Exception {
        viewerInTheRoom();
        LiveActivity room = openRoom();
        room.findRoomView(R.id.live_bottom_singleOrGroupChat).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogNewSingleChat);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPrivateMessageInTheRoomShowsInThePanelUnderItsSender() throws Exception {
        viewerInTheRoom();
        try (Socket viewerTwo = viewerTwoInTheRoom()) {
            LiveActivity room = openRoom();
            // The room's chat, which hands private messages on, is up.
            TestSession.waitFor(() -> room.getSupportFragmentManager().findFragmentById(R.id.live_chatLayout) != null);
            // Unlike the room line sent earlier (msgtype 2, targeting the room), this frame has
            // msgtype 1 and targets uid 20001, Viewer One.
            DataUtils.writeGzipFrame(viewerTwo.getOutputStream(), "{\"funID\":11001,\"seqID\":3,\"data\":{\"msgtype\":1,\"type\":1,\"targetid\":\"20001\",\"content\":\"hello there\"}}", 0x200);
            // The bottom bar's dot becomes visible once the private message has reached the room.
            View mark = room.findRoomView(R.id.live_bottom_chatPoint);
            TestSession.waitFor(() -> mark.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, mark.getVisibility());

            room.findRoomView(R.id.live_bottom_singleOrGroupChat).performClick();
            Dialog panel = ShadowDialog.getLatestDialog();
            RecyclerView partners = panel.findViewById(R.id.live_singleChat_target);
            // findViewHolderForAdapterPosition only finds holders that have been laid out, so the
            // list is laid out first.
            TestSession.layout(partners);
            // Two partners: the anchor at position 0, which panelOnTheAnchor relies on, and Viewer
            // Two at 1.
            assertEquals(2, partners.getAdapter().getItemCount());
            View sender = partners.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("Viewer Two", ((TextView) sender.findViewById(R.id.inbox_lv_item_nickname)).getText().toString());
            assertEquals("hello there", ((TextView) sender.findViewById(R.id.inbox_lv_item_msg)).getText().toString());
            sender.performClick();
            RecyclerView talk = panel.findViewById(R.id.live_singleChat_recyclerView);
            TestSession.layout(talk);
            TextView said = talk.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.singleChat_receive_item_msg);
            assertEquals("hello there", said.getText().toString());

            // The viewer's reply goes to Viewer Two alone (U184 allows Viewer One five).
            TextView allowance = panel.findViewById(R.id.live_singleChat_chat_num);
            // (shown by the layout before U184 answers; the answer writes its count)
            TestSession.waitFor(() -> allowance.length() > 0);
            ((TextView) panel.findViewById(R.id.chat_input)).setText("hi back");
            panel.findViewById(R.id.chat_btn_send).performClick();
            // A 10-second read timeout makes a missing reply throw SocketTimeoutException instead
            // of hanging the test.
            viewerTwo.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(viewerTwo.getInputStream());
            String frame = "";
            // Reads frames until one holds the reply; any other frames the IM sends Viewer Two
            // meanwhile are decoded and dropped.
            while (!frame.contains("hi back")) {
                byte[] n = new byte[4];
                in.readFully(n);
                // Each frame is a 4-byte little-endian length followed by that many gzip bytes.
                // For example, length bytes 0x2C 0x01 0 0 give 44 + 256 = 300.
                byte[] body = new byte[(n[0] & 0xff) | (n[1] & 0xff) << 8 | (n[2] & 0xff) << 16 | (n[3] & 0xff) << 24];
                in.readFully(body);
                frame = new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8);
            }
            // The reply's sender uid must be Viewer One's, 20001.
            assertEquals("20001", new JSONObject(frame).getJSONObject("data").getJSONObject("user").getString("uid"));
            // The sent line joins the received one, so the talk list holds two items.
            TestSession.waitFor(() -> talk.getAdapter().getItemCount() == 2);
            assertEquals(2, talk.getAdapter().getItemCount());
        }
    }

    /** Opens the room and its private chat panel on the anchor, once the panel has the allowance (U184). */
    private Dialog panelOnTheAnchor() throws Exception {
        LiveActivity room = openRoom();
        room.findRoomView(R.id.live_bottom_singleOrGroupChat).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView partners = panel.findViewById(R.id.live_singleChat_target);
        TestSession.layout(partners);
        // Position 0 of the partner list is the anchor.
        partners.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The allowance count is written only after U184 answers.
        TestSession.waitFor(() -> ((TextView) panel.findViewById(R.id.live_singleChat_chat_num)).length() > 0);
        return panel;
    }

    /**
     * Types and sends each text in turn, with no wait between sends.
     */
    private static void send(Dialog panel, String... texts) {
        for (String text : texts) {
            ((TextView) panel.findViewById(R.id.chat_input)).setText(text);
            panel.findViewById(R.id.chat_btn_send).performClick();
        }
    }

    @Test
    public void privateMessagesComeOffTheAllowanceUntilTheRechargeGuide() throws Exception {
        viewerInTheRoom();
        Dialog first = panelOnTheAnchor();
        send(first, "one");
        // Closes this panel; the next panelOnTheAnchor opens a fresh room and panel.
        first.dismiss();
        // The room opened again asks the allowance anew: one of Viewer One's five is spent (once the IM has taken it).
        TestSession.waitFor(() -> TestSession.post("U184", "{\"userbaseinfo\":{\"a\":\"20001\"},\"session\":{\"b\":\"" + MelritiaApplication.getInstance().getToken() + "\"}}").getInt("privCount") == 4);
        Dialog panel = panelOnTheAnchor();
        TextView allowance = panel.findViewById(R.id.live_singleChat_chat_num);
        // The guide text shows 4 left, one of the five having been spent.
        assertEquals(String.format(panel.getContext().getString(R.string.single_chat_recharge_guide2), "4"), allowance.getText().toString());
        // Four more sends bring the count from 4 to 0, after which the count view is hidden.
        send(panel, "two", "three", "four", "five");
        assertEquals(View.GONE, allowance.getVisibility());
        // A sixth send, past the allowance, shows the recharge guide dialog.
        send(panel, "six");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPrivateChatHint);
        // The refused message is told to the backend for the anchor (U107).
        TestSession.waitFor(() -> StubServer.backend().refusedChatsTo("10001").contains("20001"));
        // Exactly one refused chat is recorded to the anchor, from 20001.
        assertEquals(Arrays.asList("20001"), StubServer.backend().refusedChatsTo("10001"));
    }

    @Test
    public void aPrivateMessagePastTheAllowanceIsRefusedWithItsReason() throws Exception {
        viewerInTheRoom();
        Dialog panel = panelOnTheAnchor();
        // Meanwhile Viewer One spends the five in the private chat screen (a second device's
        // connection would sign this one out).
        String sid = MelritiaApplication.getInstance().getToken();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", "10001")).setup().get();
        // Calls onSend directly five times, spending the whole allowance of five.
        for (int i = 0; i < 5; i++) {
            chat.onSend("hi");
        }
        TestSession.waitFor(() -> TestSession.post("U184", "{\"userbaseinfo\":{\"a\":\"20001\"},\"session\":{\"b\":\"" + sid + "\"}}").getInt("privCount") == 0);
        // The panel still holds the allowance it read before, so this message goes to the IM,
        // which refuses it.
        send(panel, "one more");
        // The toast shows the refusal's reason as its text.
        String refused = "No private messages left: recharge, or reach level 4";
        TestSession.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGiftSentInTheRoomShowsInItsEffectLayer() throws Exception {
        viewerInTheRoom();
        // A Heart priced 10 and marked to show is put in the gift table before the room opens, so
        // the box has a gift to give.
        Gift heart = new Gift("2");
        heart.setName("Heart");
        heart.setPrice(10);
        heart.setIsShowGift(1);
        GiftInfoDao.getInstance().replaceGifts(Arrays.asList(heart));
        LiveActivity room = openRoom();
        ViewGroup series = room.findRoomView(R.id.gift_series_layout);
        // The series layout must be attached before the give, so the effect has somewhere to land.
        TestSession.waitFor(() -> series.isAttachedToWindow());

        room.findRoomView(R.id.live_bottom_gift).performClick();
        // Give is pressed without choosing a cell; the gift goes out through the IM and comes back
        // as the room's gift message.
        ShadowDialog.getLatestDialog().findViewById(R.id.live_dialog_give).performClick();
        TestSession.waitFor(() -> series.getChildCount() > 0);
        assertEquals(1, series.getChildCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aGuestFollowingFromTheCardIsAskedToLogIn() throws Exception {
        // Only the backend is started, with no login, so the room opens for a guest.
        TestSession.startBackend();
        LiveActivity room = openRoom();
        room.findRoomView(R.id.user_info_avatar).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        TextView name = card.findViewById(R.id.tv_name);
        TestSession.waitFor(() -> "Anchor Mei".contentEquals(name.getText()));
        TestSession.assertControlsShow(TestSession.laidOut(card), 3);

        card.findViewById(R.id.attention_button).performClick();
        Intent login = null;
        // Drains every recorded activity start and keeps the login screen's intent, since other
        // starts may come before it.
        for (Intent next = shadowOf(room).getNextStartedActivity(); next != null; next = shadowOf(room).getNextStartedActivity()) {
            if (AppLoginNoBgActivity.class.getName().equals(next.getComponent().getClassName())) {
                login = next;
            }
        }
        assertTrue(login != null);
    }
}
