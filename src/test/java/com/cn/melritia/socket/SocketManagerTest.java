/*
 * Drives the SocketManager singleton against StubServer. A visitor created over HTTP supplies the
 * uid and session to MelritiaApplication, imDomain points at the stub's IM port, and reconnect
 * opens the link. Progress is read from outside the client: the device id it stores from the 12000
 * answer, the room list the stub returns over U15, and the device id changing after a second
 * reconnect.
 */
package com.cn.melritia.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cn.melritia.MelritiaApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** The IM client logs in to the backend stand-in's IM server (11000 -> 12000), joins a room and reconnects. */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    @After
    public void tearDown() {
        // The singleton outlives the test, so its socket is closed before the stub server stops.
        SocketManager.getInstance().closeSocket("test");
        StubServer.stop();
    }

    private static JSONObject post(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
    }

    /**
     * Idles the main looper on each pass so callbacks posted there can run, and returns the
     * condition's last value so callers can assert on it.
     */
    private static boolean waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    @Test
    public void logsInJoinsARoomAndLogsInAgainAfterTheLinkDrops() throws Exception {
        String base = StubServer.start();
        JSONObject visitor = post(base + "/U6/1/", "{\"deviceproperties\":{\"a\":\"test-device\"}}");
        MelritiaApplication app = MelritiaApplication.getInstance();
        app.setUid(visitor.getJSONObject("userbaseinfo").getString("a"));
        app.setToken(visitor.getJSONObject("session").getString("b"));
        // The device id starts empty, so the check below passes only once a token has arrived.
        app.setDeviceId("");
        app.imDomain = StubServer.imAddress();

        SocketManager im = SocketManager.getInstance();
        // reconnect also makes the first connection.
        im.reconnect();
        // 12000 hands back the IM token, which the client keeps as the device id.
        assertTrue(waitUntil(() -> !app.getAppDeviceId().isEmpty()));
        // The first token is kept so the one after the second login can be told apart from it.
        String firstToken = app.getAppDeviceId();

        // The token is kept just before the login is marked done, so the join is asked again until
        // the room lists the user.
        String uid = app.getUid();
        assertTrue(waitUntil(() -> {
            try {
                // Any exception from the join or from the post counts as "not yet", so the loop
                // keeps trying until its 10 s run out.
                im.joinRoom("30001");
                // The user counts as in the room once U15's answer for room 30001 contains the uid
                // anywhere in its text.
                return post(base + "/U15/1/", "{\"roomonlineinfo\":{\"roomid\":\"30001\"}}").toString().contains(uid);
            } catch (Exception e) {
                return false;
            }
        }));

        // A reconnect closes the link and logs in again with a fresh IM token.
        im.reconnect();
        // A changed device id shows that the second login has finished.
        assertTrue(waitUntil(() -> !firstToken.equals(app.getAppDeviceId())));
        assertEquals(true, im.isConnected());
    }
}
