/*
 * Checks the rows of the messages tab that lead elsewhere: the new-user gift offer, the assistant
 * row, and paging of the recent messages. Each test resets the app, starts the stub backend and
 * logs in. messageRows then opens the tab through HodgepodgeTabFragmentTest's child and rowWith
 * helpers and waits for a row with the given text. The gift test follows the intents from the tab
 * row to the gift screen and into the live room, then hands a result back to MainActivity so the
 * tab reloads and the offer is gone.
 */
package com.cn.melritia.ui.fragment;

import static com.cn.melritia.TestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.melritia.MainActivity;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.MessageSysInfoActivity;
import com.cn.melritia.activity.NewPeopleGiftActivity;
import com.cn.melritia.activity.live.LiveActivity;
import com.cn.melritia.db.FriendsDao;
import com.cn.melritia.dialog.DialogNewPeopleGift;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.forsocket.MsgData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The new-user gift: a user who never recharged nor took it is offered it (U177) in the
 * messages tab, under the anchor who gives it; the row opens the gift screen, whose button enters
 * that anchor's room, which takes the gift (U178) and shows it; the offer then ends.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationNewsFragmentTest {

    @After
    public void tearDown() {
        TestSession.end();
    }

    @Test
    public void theNewUserGiftIsOfferedTakenInTheRoomAndThenGone() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000002", "secret02", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", true)).setup().get();
        // The offer row is labelled with the giving anchor's name, so the wait is for that name.
        RecyclerView rows = messageRows(main, "Anchor Lin");
        HodgepodgeTabFragmentTest.rowWith(rows, "Anchor Lin").performClick();

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewPeopleGiftActivity.class.getName(), open.getComponent().getClassName());
        NewPeopleGiftActivity gift = Robolectric.buildActivity(NewPeopleGiftActivity.class, open).setup().get();
        TestSession.waitOutClickGuards();
        gift.findViewById(R.id.new_people_gift_btn).performClick();
        Intent enter = shadowOf(gift).getNextStartedActivity();
        // The gift button's intent names the giving anchor's room.
        assertEquals("30002", enter.getStringExtra("roomId"));

        // Building the live room is what takes the gift, and the room then shows it in a
        // DialogNewPeopleGift.
        Robolectric.buildActivity(LiveActivity.class, enter).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogNewPeopleGift);
        DialogNewPeopleGift dialog = (DialogNewPeopleGift) ShadowDialog.getLatestDialog();
        RecyclerView gifts = dialog.findViewById(R.id.new_people_gift_recycler);
        TestSession.layout(gifts);
        assertEquals(2, gifts.getAdapter().getItemCount());
        assertTrue(TestSession.texts(gifts).contains("Goldx100"));

        // taken: the home asks U177 again, which offers it no more; back in the tab the row is gone
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(MelritiaApplication.getInstance().currentAnchorInfo);
        // Handing MainActivity a result for the gift screen's intent, with result code 0 and no
        // data, makes the tab load its rows again.
        shadowOf(main).receiveResult(open, 0, null);
        TestSession.waitForLaidOut(rows, () -> HodgepodgeTabFragmentTest.rowWith(rows, "Anchor Lin") == null);
        assertNull(HodgepodgeTabFragmentTest.rowWith(rows, "Anchor Lin"));
    }

    /** The assistant row opens the system notices, which list the user's notice (C43). */
    @Test
    public void theAssistantRowOpensTheNotices() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", true)).setup().get();
        // The assistant row is found by its own label text.
        RecyclerView rows = messageRows(main, "官方小助手");
        HodgepodgeTabFragmentTest.rowWith(rows, "官方小助手").performClick();

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageSysInfoActivity.class.getName(), open.getComponent().getClassName());
        MessageSysInfoActivity notices = Robolectric.buildActivity(MessageSysInfoActivity.class, open).setup().get();
        View screen = notices.getWindow().getDecorView();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the page loads 100 ms after the screen shows
            TestSession.layout(screen);
            return TestSession.texts(notices.listView).contains("Welcome, your first recharge brings a gift");
        });
        // Laid out once more before the assertion so the texts read come from current views.
        TestSession.layout(screen);
        assertTrue(TestSession.texts(notices.listView).contains("Welcome, your first recharge brings a gift"));
    }

    /** The recent messages come 50 conversations a page; scrolled to the end, the list loads the next page. */
    @Test
    public void theRecentMessagesLoadTheNextPageAtTheEnd() throws Exception {
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        // 51 conversations, one more than the page of 50. Each is a minute older than the one
        // before, so the first is the newest and the 51st lands alone on the second page.
        for (int i = 1; i <= 51; i++) {
            MsgData msg = new MsgData();
            msg.setMsgId("pal" + i);
            msg.setContent("Note " + i);
            msg.setDatetime(System.currentTimeMillis() - i * 60000L);
            msg.user = new Chat2User();
            // Every sender gets its own user id so each message forms its own conversation.
            msg.user.setUserId(String.valueOf(40000 + i));
            msg.user.setNickname("Pal " + i);
            FriendsDao.getInstance().saveMessage(msg, 0, MelritiaApplication.getInstance().getUid());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", true)).setup().get();
        RecyclerView rows = messageRows(main, "Pal 1");
        // The count taken after the first page includes whatever extra rows the adapter holds; the
        // next page must add exactly one.
        int firstPage = rows.getAdapter().getItemCount();

        rows.scrollToPosition(firstPage + 1); // the list's own rows: the refresh header above, the footer below
        TestSession.layout(rows);
        // Robolectric does not fling the list, so the idle scroll state is passed in directly;
        // this is what starts loading the next page.
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> rows.getAdapter().getItemCount() == firstPage + 1);
        assertEquals(firstPage + 1, rows.getAdapter().getItemCount());
    }

    /** Opens the main screen's messages tab and waits for its conversation list to hold a row with the text. */
    private static RecyclerView messageRows(MainActivity main, String text) throws Exception {
        main.findViewById(R.id.main_tab_msg).performClick();
        InformationNewsFragment news = HodgepodgeTabFragmentTest.child(HodgepodgeTabFragmentTest.child(main.getFragments()[3], HodgepodgeInformationFragment.class), InformationNewsFragment.class);
        RecyclerView rows = news.getView().findViewById(R.id.recyclerView);
        TestSession.waitForLaidOut(rows, () -> HodgepodgeTabFragmentTest.rowWith(rows, text) != null);
        return rows;
    }
}
