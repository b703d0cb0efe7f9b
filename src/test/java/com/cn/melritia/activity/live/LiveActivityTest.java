package com.cn.melritia.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;


import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.activity.AppLoginNoBgActivity;
import com.cn.melritia.dialog.DialogOtherAnchor;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.helper.DomainHelper;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.widget.room.VideoView;
import com.cn.melritia.zego.ZGManageHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Entering a room from LiveStartActionHelper opens LiveActivity, which loads the anchor's
 * info (U60) from the backend stand-in and shows it in the room's top bar. A login the room
 * is told to redo (login state broadcast "reLogin") opens the login screen from the room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void enteringARoomShowsTheAnchorFromTheBackend() throws Exception {
        StubServer.start();
        StubServer.seed(RuntimeEnvironment.getApplication());
        // SharePreferenceConfigUtils keeps the preferences of the first application it was given,
        // which an earlier test in this JVM may have made: the stand-in's domains go there too.
        SharePreferenceConfigUtils.getInstance(RuntimeEnvironment.getApplication())
                .setString("domainKey", RuntimeEnvironment.getApplication()
                        .getSharedPreferences("config_file", 0).getString("domainKey", ""));
        DomainHelper.INSTANCE.loadCachedDomains();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // startLive refuses a second call within 500 ms (its double-tap guard), as in another test.
        Thread.sleep(600);

        // The intent carries the room and anchor ids only; the nickname has to come from U60.
        LiveStartActionHelper.startLive(home, "30001", "10001", null, null, null, null, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());

        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, next).setup().get();
        TextView nickname = room.findRoomView(R.id.user_info_nickname);
        long end = System.currentTimeMillis() + 5000;
        while (!"Anchor Mei".contentEquals(nickname.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Anchor Mei", nickname.getText().toString());
    }

    /**
     * The room plays the stream L1 names: its bare pullDomain under the one scheme
     * buildPullUrl adds. Its first frame reports the play node (U132); swiping on to the list's
     * next room reports the play's quality (R7).
     */
    @Test
    public void theRoomPlaysTheStreamL1Names() throws Exception {
        TestSession.startBackend();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Thread.sleep(600);
        List<Anchorinfo> rooms = new ArrayList<>();
        for (String[] r : new String[][]{{"30002", "10002"}, {"30001", "10001"}}) {
            Anchorinfo a = new Anchorinfo();
            a.setRoomId(r[0]);
            a.setUserId(r[1]);
            a.setStatus(1);
            rooms.add(a);
        }
        LiveStartActionHelper.startLiveWithRoomList(home, "30002", "10002", null, null, null, null, 1, 0, 0, 0, 0, 0, rooms);
        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestSession.waitFor(() -> !room.playHelper.playUrl.isEmpty());
        assertEquals(StubServer.baseUrl() + "/live/30002?", room.playHelper.playUrl);
        // The node report waits for the first frame and a ping of the stream's host: up to twenty seconds.
        TestSession.waitFor(() -> report("U132") != null);
        TestSession.waitFor(() -> report("U132") != null);
        assertEquals("30002", report("U132").getString("roomId"));

        RecyclerView pager = room.findViewById(R.id.pagerRecyclerView);
        pager.smoothScrollToPosition(1);
        for (int i = 0; i < 400 && report("R7") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals("30002", report("R7").getString("roomId"));
    }

    /**
     * An off-air room that may not play back offers another anchor (DialogOtherAnchor), picked from
     * the home list the app cached: here one anchor, off air and without isVideo.
     */
    @Test
    public void anOffAirRoomOffersAnotherAnchor() throws Exception {
        TestSession.startBackend();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TestSession.waitOutClickGuards();
        Anchorinfo offAir = new Anchorinfo();
        offAir.setRoomId("30004");
        offAir.setUserId("10004");
        List<Anchorinfo> cached = new ArrayList<>();
        cached.add(offAir);
        MelritiaApplication.getInstance().setAnchorList(cached);
        LiveStartActionHelper.startLiveReplay(home, "30004", "10004", null, null, null, null, 1);
        Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // the stand-in player's frames hide the offer again, so the test looks for its showing
        TestSession.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogOtherAnchor));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogOtherAnchor));
    }

    /** Leaving the room (its screen destroyed) stops the room's stream. */
    @Test
    public void leavingTheRoomStopsItsStream() throws Exception {
        TestSession.startBackend();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TestSession.waitOutClickGuards();
        LiveStartActionHelper.startLive(home, "30001", "10001", null, null, null, null, 1);
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        LiveActivity room = controller.get();
        TestSession.waitFor(() -> !room.playHelper.playUrl.isEmpty());
        Field field = VideoView.class.getDeclaredField("playHelper");
        field.setAccessible(true);
        ZGManageHelper stream = (ZGManageHelper) field.get(room.videoView);
        assertFalse(stream.isStopped());
        controller.pause().stop().destroy();
        assertTrue(stream.isStopped());
    }

    /** The first report of that code the stand-in kept, or null. */
    private static JSONObject report(String code) throws Exception {
        for (JSONObject r : StubServer.backend().reports()) if (code.equals(r.getString("code"))) return r.getJSONObject("record");
        return null;
    }

    @Test
    public void aReLoginInTheRoomOpensTheLoginScreen() throws Exception {
        StubServer.start();
        StubServer.seed(RuntimeEnvironment.getApplication());
        DomainHelper.INSTANCE.loadCachedDomains();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TestSession.waitOutClickGuards();
        LiveStartActionHelper.startLive(home, "30001", "10001", null, null, null, null, 1);
        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        Intent reLogin = new Intent(Utils.getLoginStateChangeAction(room));
        reLogin.putExtra("reLogin", true);
        room.sendBroadcast(reLogin);
        shadowOf(Looper.getMainLooper()).idle();

        Intent login = null;
        for (Intent next = shadowOf(room).getNextStartedActivity(); next != null; next = shadowOf(room).getNextStartedActivity()) {
            if (AppLoginNoBgActivity.class.getName().equals(next.getComponent().getClassName())) {
                login = next;
            }
        }
        assertNotNull(login);
        assertEquals(0, login.getIntExtra("loginSource", -1));
    }
}
