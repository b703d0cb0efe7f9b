/*
 * Drives AbnormalExitActivity in two ways. In one test, a second socket logs the same account in
 * to StubServer's IM, which signs this device out. In the other, the 21000 notice is sent straight
 * to IMReceviceBoradcase and the exit screen is worked through. Each test calls TestSession.reset
 * before it touches the app's singletons. The @After method closes the app's IM socket before it
 * stops the server.
 */
package com.cn.melritia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;

import com.cn.melritia.MainActivity;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.TestSession;
import com.cn.melritia.R;
import com.cn.melritia.broadcast.IMReceviceBoradcase;
import com.cn.melritia.broadcast.LoginStateBroadcastReceiver;
import com.cn.melritia.helper.DomainHelper;
import com.cn.melritia.socket.DataUtils;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The IM's abnormal-exit notice (21000) opens AbnormalExitActivity, which logs the user
 * out locally, keeps back from closing it, falls back to a visitor session from the backend
 * stand-in (U6), and tells the main screen to log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class AbnormalExitActivityTest {

    @After
    public void stopBackend() {
        SocketManager.getInstance().closeSocket("test");
        StubServer.stop();
    }

    /** The account logged in on a second device: the IM signs this one out (21000), which opens the exit screen. */
    @Test
    public void aSecondDevicesLoginOpensTheExitScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSession.reset(app);
        TestSession.startBackend();
        TestSession.login("13800000001", "secret01", 500);
        // The device id is emptied so the wait below can see when MainActivity has stored a new
        // one.
        MelritiaApplication.getInstance().setDeviceId("");
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isForceLogin", true)).setup();
        // A non-empty device id marks MainActivity's start-up as done before the second login is
        // made.
        TestSession.waitFor(() -> !MelritiaApplication.getInstance().getAppDeviceId().isEmpty());

        // A second U1 login of the same account gives the second socket a session id of its own.
        String sid = TestSession.post("U1", "{\"userbaseinfo\":{\"c\":\"13800000001\",\"b\":\"secret01\"}}")
                .getJSONObject("session").getString("b");
        // imAddress gives "host:port", so the split puts the host at index 0 and the port at index
        // 1.
        String[] host = StubServer.imAddress().split(":");
        try (Socket second = new Socket(host[0], Integer.parseInt(host[1]))) {
            // The frame is written with the app's own DataUtils, so the server reads it in the
            // same form as the app's socket writes it.
            DataUtils.writeGzipFrame(second.getOutputStream(), "{\"funID\":11000,\"seqID\":1,\"data\":{\"sessionid\":\"" + sid + "\",\"uid\":\"20001\"}}", 0x200);
            // A one-element array lets the lambda set the flag.
            boolean[] exit = {false};
            TestSession.waitFor(() -> {
                // Every queued intent is drained on each round, since other activities may have
                // been started before the exit screen.
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    // |= keeps the flag true once the exit screen has been seen.
                    exit[0] |= AbnormalExitActivity.class.getName().equals(next.getComponent().getClassName());
                }
                return exit[0];
            });
            assertTrue(exit[0]);
            // The sign-out also leaves the app's own IM socket disconnected.
            assertFalse(SocketManager.getInstance().isConnected());
        }
    }

    @Test
    public void abnormalExitLogsOutAndAsksForANewLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSession.reset(app);
        StubServer.start();
        StubServer.seed(app);
        DomainHelper.INSTANCE.loadCachedDomains();
        // Both flags are set so the asserts after setup show that the exit screen clears each one.
        SharedPreferencesUtils.getInstance(app).setIfUserLogin(true);
        SharedPreferencesUtils.getInstance(app).setLoggedIn(true);

        new IMReceviceBoradcase().onReceive(app,
                new Intent(Utils.getSocketGetMsgAction(app)).putExtra("type", 21000));
        // The receiver starts the screen from the application context, so the intent is found on
        // the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AbnormalExitActivity.class.getName(), started.getComponent().getClassName());

        final List<String> states = new ArrayList<>();
        // The receiver is registered before the screen is built, so it catches the broadcast the
        // screen sends and records each callback in order.
        app.registerReceiver(new LoginStateBroadcastReceiver(new LoginStateBroadcastReceiver.OnLoginStateChangeListener() {
            @Override public void onReLogin() { states.add("reLogin"); }
            @Override public void onLoginSucceed() { states.add("loginSucceed"); }
            @Override public void onNowRegister() { states.add("nowRegister"); }
            @Override public void onLogout() { states.add("logout"); }
        }), new IntentFilter(Utils.getLoginStateChangeAction(app)));

        AbnormalExitActivity exit = Robolectric.buildActivity(AbnormalExitActivity.class, started).setup().get();
        assertFalse(SharedPreferencesUtils.getInstance(app).isIfUserLogin());
        assertFalse(SharedPreferencesUtils.getInstance(app).isLoggedIn());

        // The visitor session arrives in the background and writes a uid into LocalUserInfo; this
        // loop waits up to 8 s for it.
        long end = System.currentTimeMillis() + 8000;
        while (LocalUserInfo.getInstance(app).getStringValue("uid").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse("visitor session from U6", LocalUserInfo.getInstance(app).getStringValue("uid").isEmpty());
        assertEquals(0, SharedPreferencesUtils.getInstance(app).getLoginType());

        // Back is sent straight to onKeyDown, and the screen must stay open.
        exit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(exit.isFinishing());

        exit.findViewById(R.id.reLogin).performClick();
        // The idle delivers the broadcast. states must then hold exactly reLogin, with no logout
        // or other callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[reLogin]", states.toString());
        assertTrue(exit.isFinishing());
    }
}
