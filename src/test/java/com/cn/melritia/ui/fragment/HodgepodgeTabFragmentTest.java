/*
 * Covers the messages tab of MainActivity (fragment slot 3) against the stub backend and the stub
 * IM server. openMessagesTab resets the app, logs a user in and opens the tab, and child then
 * polls the tab's nested child fragments until one of the wanted type has a view. The second test
 * plays another user over a raw socket: it logs in with a gzip frame, sends a private message, and
 * then reads the reply frames that the app's chat screen sends. rowWith and child are static so
 * InformationNewsFragmentTest can reuse them. tearDown closes the app's socket before ending the
 * session.
 */
package com.cn.melritia.ui.fragment;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.melritia.MainActivity;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.ChatActivity;
import com.cn.melritia.db.MessageDao;
import com.cn.melritia.entity.AnchorGuideInfo;
import com.cn.melritia.entity.im.forsocket.ChatMessage;
import com.cn.melritia.socket.DataUtils;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.socket.SocketDataService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.Socket;

import stubserver.StubServer;

/**
 * MainActivity's messages tab. It opens on its place page, which lists the anchors to talk
 * to (C108, live first); "talk" opens the private chat with one. A private message another
 * user sends over the IM server shows in the recent messages under the newest notice and the
 * assistant's message (pinned rows, which refuse deletion); opening it shows it once in the chat, whose answer reaches the
 * sender.
 */
@RunWith(RobolectricTestRunner.class)
public class HodgepodgeTabFragmentTest {

    @After
    public void tearDown() {
        // Closes the app's IM connection first; otherwise it would outlive the backend that
        // TestSession.end stops.
        SocketManager.getInstance().closeSocket("test");
        TestSession.end();
    }

    private MainActivity openMessagesTab() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        // The device id is cleared here, and the second test waits for it to become non-empty
        // again before the other user talks to the IM server.
        MelritiaApplication.getInstance().setDeviceId("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", true)).setup().get();
        main.findViewById(R.id.main_tab_msg).performClick();
        return main;
    }

    /**
     * Each round advances the main looper 20 ms so pending fragment transactions and posted work
     * can run. A child counts only once its view exists, and the last match in the list wins. A
     * parent that is not yet added is read as having no children.
     */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) throws Exception {
        Object[] found = {null};
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            for (Fragment f : parent.isAdded() ? parent.getChildFragmentManager().getFragments() : new java.util.ArrayList<Fragment>()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @Test
    public void placeListsTheAnchorsAndTalkOpensTheChat() throws Exception {
        MainActivity main = openMessagesTab();
        PlaceFragment place = child(main.getFragments()[3], PlaceFragment.class);
        RecyclerView list = place.getView().findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<AnchorGuideInfo, ?> adapter = (BaseQuickAdapter<AnchorGuideInfo, ?>) list.getAdapter();
        // Four anchors are listed. Checking the first and the last pins down the order the page
        // sorts them in.
        waitFor(() -> adapter.getData().size() == 4);
        assertEquals("Anchor Mei", adapter.getData().get(0).nickName);
        assertEquals("Anchor Qiu", adapter.getData().get(3).nickName);

        View talk = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.accost_talk);
        // Waits out the click guards; a click that comes too soon after the last one would
        // otherwise be ignored.
        TestSession.waitOutClickGuards();
        // Calls the adapter's child-click listener directly with the talk view at position 0, just
        // as the row's talk button would.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, talk, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10001", chat.getStringExtra("userId"));
    }

    @Test
    public void aPrivateMessageShowsInTheRecentMessagesAndTheChat() throws Exception {
        MainActivity main = openMessagesTab();
        waitFor(() -> !MelritiaApplication.getInstance().getAppDeviceId().isEmpty());
        // Logs the second user in through U1 to get the session id, found under session.b, that
        // the socket login needs.
        String sid = TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"13800000002\",\"b\":\"secret02\"}}")
                .getJSONObject("session").getString("b");
        String[] host = StubServer.imAddress().split(":");
        try (Socket viewerTwo = new Socket(host[0], Integer.parseInt(host[1]))) {
            // Function 11000 logs the socket in as 20002; function 11001 then sends a private text
            // to 20001, the user logged in to the app.
            DataUtils.writeGzipFrame(viewerTwo.getOutputStream(), "{\"funID\":11000,\"seqID\":1,\"data\":{\"sessionid\":\"" + sid + "\",\"uid\":\"20002\"}}", 0x200);
            DataUtils.writeGzipFrame(viewerTwo.getOutputStream(), "{\"funID\":11001,\"seqID\":2,\"data\":{\"msgtype\":1,\"type\":1,\"targetid\":\"20001\",\"content\":\"Hi from Two\"}}", 0x200);

            InformationNewsFragment news = child(child(main.getFragments()[3], HodgepodgeInformationFragment.class), InformationNewsFragment.class);
            RecyclerView rows = news.getView().findViewById(R.id.recyclerView);
            // Waits until the new conversation and both pinned rows are all laid out, because they
            // arrive from separate sources.
            TestSession.waitForLaidOut(rows, () -> rowWith(rows, "Hi from Two") != null && TestSession.texts(rows).contains("Welcome, your first recharge") && rowWith(rows, "Double gold weekend") != null);
            View row = rowWith(rows, "Hi from Two");
            assertTrue(TestSession.texts(row).contains("Viewer Two"));
            // the pinned rows: the newest notice (C18) and the assistant's message (C43)
            assertTrue(TestSession.texts(rows).contains("Welcome, your first recharge brings a gift"));
            // a pinned row can't be deleted: its long press asks nothing, a conversation's asks
            Dialog before = ShadowDialog.getLatestDialog();
            rowWith(rows, "Double gold weekend").performLongClick();
            assertSame(before, ShadowDialog.getLatestDialog());
            row.performLongClick();
            assertNotSame(before, ShadowDialog.getLatestDialog());
            // Dismissed so the open dialog does not sit over the row that is clicked next.
            ShadowDialog.getLatestDialog().dismiss();
            row.performClick();

            // stored once
            assertEquals(1, MessageDao.getInstance().loadMessages("20001", "20002", 0, 50).size());
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals("20002", open.getStringExtra("userId"));
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
            RecyclerView said = chat.findViewById(R.id.chat_recyclerView);
            TestSession.layout(said);
            assertTrue(TestSession.texts(said).contains("Hi from Two"));
            // An item count of 1 shows the message is not added a second time when the chat loads.
            assertEquals(1, said.getAdapter().getItemCount());

            // the answer written in the chat reaches Viewer Two, and leaves the input
            EditText input = chat.findViewById(R.id.chat_input);
            input.setText("Hello back");
            chat.findViewById(R.id.chat_btn_send).performClick();
            assertEquals("", input.getText().toString());
            // A read timeout stops the loop below from blocking forever if the answer never comes.
            viewerTwo.setSoTimeout(10000);
            ChatMessage answer;
            // Other frames may reach the socket first, so packets are read and dropped until one
            // with function 11002 arrives.
            do {
                answer = DataUtils.parseChatMessage(SocketDataService.readPacket(viewerTwo.getInputStream()));
            } while (answer.getfunID() != 11002);
            assertEquals("Hello back", answer.getData().getContent());
            assertEquals("20001", answer.getData().getUser().getUserId());
        }
    }

    /**
     * Searches only the children that are laid out now, so a row scrolled off screen is not found.
     * Returns null when no row holds the text.
     */
    static View rowWith(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (TestSession.texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        return null;
    }
}
