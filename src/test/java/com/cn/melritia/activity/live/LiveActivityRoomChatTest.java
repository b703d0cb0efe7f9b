package com.cn.melritia.activity.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.TestSession;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Job 22 in the room: a horn another user sends from another room (U61) reaches this room over
 * the IM as the horn message (type 12) and runs in the room's scroll notice.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityRoomChatTest {

    @After
    public void tearDown() {
        SocketManager.getInstance().closeSocket("test");
        TestSession.end();
    }

    /** Viewer One logged in, on the IM, in room 30001 (as LiveActivityRoomUsersTest does). */
    private LiveActivity viewerInTheRoom() throws Exception {
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        MelritiaApplication app = MelritiaApplication.getInstance();
        SharedPreferencesUtils.getInstance(app).setLoggedIn(true);
        app.setDeviceId("");
        app.imDomain = StubServer.imAddress();
        SocketManager.getInstance().reconnect();
        TestSession.waitFor(() -> !app.getAppDeviceId().isEmpty());
        TestSession.waitFor(() -> {
            SocketManager.getInstance().joinRoom("30001");
            return TestSession.post("U15", "{\"roomonlineinfo\":{\"roomid\":\"30001\"}}").toString().contains("20001");
        });
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Thread.sleep(600);
        LiveStartActionHelper.startLive(home, "30001", "10001", null, null, null, null, 1);
        return Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aHornFromAnotherRoomRunsInTheScrollNotice() throws Exception {
        LiveActivity room = viewerInTheRoom();
        TestSession.waitFor(() -> room.findRoomView(R.id.act_horn_show_msg) != null);
        String sid = TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"13800000003\",\"b\":\"secret03\"}}")
                .getJSONObject("session").getString("b");
        TestSession.post("U61", "{\"session\":{\"b\":\"" + sid + "\"},\"toolvo\":{\"a\":7},"
                + "\"roombannedoperationvo\":{\"roomId\":\"30002\",\"anchorId\":\"10002\",\"msg\":\"Come and hear Lin\"}}");
        TextView notice = room.findRoomView(R.id.act_horn_show_msg);
        TestSession.waitFor(() -> notice.getText().toString().contains("Come and hear Lin"));
        assertTrue(notice.getText().toString().contains("Viewer Three：Come and hear Lin"));
    }
}
