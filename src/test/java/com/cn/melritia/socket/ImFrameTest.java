/*
 * Talks to the StubServer's IM port over a plain socket using the app's own SendTask and
 * ReceiveTask. A visitor is first created over HTTP (U6) to get a uid and session, which go into
 * the 11000 login frame. The receive task runs on its own thread and passes each decoded message
 * to a queue. The send task runs on the test thread and reports its sequence id to a second queue.
 */
package com.cn.melritia.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cn.melritia.entity.im.forsocket.ChatMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The IM client's frames (4-byte little-endian length, gzip JSON) against the backend stand-in's
 * IM server: the login frame 11000 goes out through SendTask and the 12000 answer comes back
 * through ReceiveTask.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImFrameTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Posts raw JSON and reads the whole reply; HttpURLConnection's getInputStream throws on an
     * error status, so a refused request fails the test with an exception.
     */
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

    @Test
    public void loginFrameIsAnsweredWithAnImToken() throws Exception {
        // start returns the base URL used for the HTTP calls.
        String base = StubServer.start();
        JSONObject visitor = post(base + "/U6/1/", "{\"deviceproperties\":{\"a\":\"frame-test\"}}");
        String uid = visitor.getJSONObject("userbaseinfo").getString("a");
        String sid = visitor.getJSONObject("session").getString("b");
        // imAddress has the form host:port and is split into those two parts.
        String[] hostPort = StubServer.imAddress().split(":");

        // try-with-resources closes the socket even when an assertion fails.
        try (Socket socket = new Socket(hostPort[0], Integer.parseInt(hostPort[1]))) {
            final BlockingQueue<String> received = new LinkedBlockingQueue<>();
            final BlockingQueue<Integer> sent = new LinkedBlockingQueue<>();
            // Errors are ignored here; a failed read shows up as an empty queue and a null from
            // poll.
            ReceiveTask receiver = new ReceiveTask(socket.getInputStream(), new IReceive() {
                @Override
                public void onReceiveMessage(String message) {
                    received.add(message);
                }

                @Override
                public void onReceiveError(Exception e) {
                }
            });
            new Thread(receiver).start();
            // Sequence id 7 goes both to SendTask and into the frame so the answer can be matched
            // to it; run() is called directly, so the send happens on the test thread before the
            // polls below.
            new SendTask(socket.getOutputStream(), 7, DataUtils.buildAuthRequest(11000, 7, uid, sid, ""), new ISend() {
                @Override
                public void onSendError(int seqID, Exception e) {
                }

                @Override
                public void onSendResult(int seqID, String result) {
                    sent.add(seqID);
                }
            }).run();

            // poll returns null after 10 s with nothing queued, and that null fails the
            // comparison.
            assertEquals(Integer.valueOf(7), sent.poll(10, TimeUnit.SECONDS));
            ChatMessage answer = DataUtils.parseChatMessage(received.poll(10, TimeUnit.SECONDS));
            // The receive task is stopped as soon as its answer is in.
            receiver.stop();
            assertEquals(12000, answer.getfunID());
            // The answer carries back the login's sequence id 7.
            assertEquals(7, answer.getSeqID());
            assertFalse(answer.getData().token.isEmpty());
        }
    }
}
