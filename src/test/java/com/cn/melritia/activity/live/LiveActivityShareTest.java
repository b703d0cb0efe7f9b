/*
 * Drives the live room's "more" button through the share flow in three cases: a logged-in user who
 * picks Weibo, a logged-in user whose WeChat share is confirmed, and a guest. Every test builds
 * the room with openRoom after the per-test setup has reset the session and started the backend.
 * The logged-in tests must log in and set the stored logged-in flag before the room is opened.
 * Outcomes are read from the shadow's queue of started activities, the latest dialog and the
 * latest toast.
 */
package com.cn.melritia.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.cn.garvelio.dialog.SDKShareDialog;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.AppLoginNoBgActivity;
import com.cn.melritia.activity.WBShareActivity;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The room's "more" button shares the room. A logged-in user gets the share dialog with
 * its five channels, and Weibo (the fifth) opens WBShareActivity with the room's share info (C111)
 * once its icon is loaded; a share WeChat reports done is recorded (U80); a guest is sent to the login screen (source 13) instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityShareTest {

    @Before
    public void start() throws Exception {
        // Every test starts from a reset application, which is why the guest test needs no logout
        // step.
        TestSession.reset(RuntimeEnvironment.getApplication());
        TestSession.startBackend();
        // Done before any test can reach startLive, whose double-tap guard would otherwise swallow
        // the room start that openRoom makes.
        TestSession.waitOutClickGuards();
    }

    @After
    public void end() {
        TestSession.end();
    }

    /**
     * Opens room 30001 of anchor 10001 the way the app does, from a plain host activity, and
     * returns it once posted main-thread work has run.
     */
    private LiveActivity openRoom() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LiveStartActionHelper.startLive(home, "30001", "10001", null, null, null, null, 1);
        // startLive only queues an intent on the host's shadow, so the room activity is built from
        // that intent by hand.
        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs the work that setup posted to the main looper, so the room's views and first
        // callbacks are ready when a test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return room;
    }

    @Test
    public void moreButtonOpensTheShareDialog() throws Exception {
        TestSession.login("13800000001", "secret01", 500);
        // Both the session login and this stored flag are set, and the guest test skips both, so
        // the more button gives the share dialog rather than the login screen.
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        LiveActivity room = openRoom();
        room.findRoomView(R.id.live_bottom_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SDKShareDialog);
        assertTrue(dialog.isShowing());
        GridView channels = dialog.findViewById(com.cn.garvelio.R.id.social_sdk_gridView);
        // Five channels; position 4 below is the fifth, Weibo.
        assertEquals(5, channels.getAdapter().getCount());
        // A null view with position 4 and id 4 is enough to fire the grid's item-click listener.
        channels.performItemClick(null, 4, 4);
        // A one-slot array lets the lambda record the intent, since a captured local must be
        // effectively final.
        Intent[] weibo = new Intent[1];
        TestSession.waitFor(() -> {
            // Drains every queued start and keeps the last WBShareActivity intent, because other
            // activities may be started first; the wait ends only once Weibo's intent appears,
            // after its icon has loaded.
            for (Intent next = shadowOf(room).getNextStartedActivity(); next != null; next = shadowOf(room).getNextStartedActivity()) {
                if (WBShareActivity.class.getName().equals(next.getComponent().getClassName())) weibo[0] = next;
            }
            return weibo[0] != null;
        });
        // The summary and target URL come from the share info the backend returns for room 30001;
        // the URL is only checked to contain the room's path.
        assertEquals("Anchor Mei: Evening songs", weibo[0].getStringExtra("summary"));
        assertTrue(weibo[0].getStringExtra("targetUrl").contains("/v/30001"));
    }

    @Test
    public void aWeChatShareOfTheRoomIsRecorded() throws Exception {
        TestSession.login("13800000001", "secret01", 500);
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        LiveActivity room = openRoom();
        room.findRoomView(R.id.live_bottom_more).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(com.cn.garvelio.R.id.social_sdk_gridView)).performItemClick(null, 0, 0);
        // WeChat's answer: ExtWXEntryActivity.onShareSuccess tells the app the share went out; the room records it (U80).
        room.sendBroadcast(new Intent("com.cn.share.wx.succeed"));
        // Waiting on the toast text covers the asynchronous recording; the assert after it repeats
        // the check so a failure shows both texts.
        TestSession.waitFor(() -> room.getString(R.string.toast_share_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(room.getString(R.string.toast_share_succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestIsSentToLoginInstead() {
        LiveActivity room = openRoom();
        room.findRoomView(R.id.live_bottom_more).performClick();
        Intent login = null;
        // No waiting is needed here: the guest path starts the login screen straight from the
        // click.
        for (Intent next = shadowOf(room).getNextStartedActivity(); next != null; next = shadowOf(room).getNextStartedActivity()) {
            if (AppLoginNoBgActivity.class.getName().equals(next.getComponent().getClassName())) login = next;
        }
        // Source 13 tells the login screen that the room's share button sent the user, unlike the
        // 0 a re-login sends.
        assertEquals(13, login.getIntExtra("loginSource", -1));
        // The latest dialog may be null or some other dialog; only a share dialog fails the test.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof SDKShareDialog));
    }
}
