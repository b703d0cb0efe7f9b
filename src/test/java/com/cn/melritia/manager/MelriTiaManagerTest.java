/*
 * Drives MelriTiaManager against an HttpServer on a free local port, which setUp installs as the
 * app's serviceDomain. The server's handler decrypts and parses each request body, records it with
 * the request path, and then replies with the status and text the test set beforehand. Each test
 * sets answer or status before it calls the manager, because the handler reads them on the
 * server's thread when the request arrives. The tests check those records and the app's stored
 * values once the manager's asynchronous call has come back.
 */
package com.cn.melritia.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.sun.net.httpserver.HttpServer;
import com.xxwan.encrypt.Encrypt2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** Requests built by MelriTiaManager, sent to a local server and answered from it. */
@RunWith(RobolectricTestRunner.class)
public class MelriTiaManagerTest {

    private HttpServer server;
    /**
     * These are written on the server's thread and read on the test thread, hence the atomic
     * references and volatile fields.
     */
    private final AtomicReference<String> path = new AtomicReference<>();
    private final AtomicReference<JSONObject> body = new AtomicReference<>();
    /**
     * The defaults are status 200 with an empty answer, which the handler sends with no body; a
     * test changes them before its request goes out.
     */
    private volatile int status = 200;
    private volatile String answer = "";
    private MelritiaApplication app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // This is a catch-all context, so every path reaches this handler and the recorded path
        // tells which request the manager built.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads until the end of the stream, because the body may arrive in several chunks.
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
            try {
                body.set(new JSONObject(Encrypt2.decrypt(new String(buf.toByteArray(), StandardCharsets.UTF_8), "1")));
            } catch (Exception e) {
                // A body that fails to decrypt or parse is recorded as null instead of breaking
                // the exchange, so the client still gets its answer.
                body.set(null);
            }
            path.set(exchange.getRequestURI().getPath());
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; an empty answer needs it, because
            // 0 would mean a chunked body of unknown length.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        app = MelritiaApplication.getInstance();
        app.serviceDomain = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls for up to 10 s and idles the main looper on each pass, so callbacks the manager posts
     * there can run; on timeout it returns quietly and leaves the failure to the caller's
     * assertion.
     */
    private void waitFor(AtomicBoolean done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.get() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void goldRequestCarriesItsBlocksAndTheAnswerIsStored() throws Exception {
        answer = "{\"result\":{\"a\":0,\"b\":\"ok\"},\"anchorinfo\":{\"a\":\"1001\",\"t\":4321}}";
        MelriTiaManager.getInstance().updateUserGold(app, "1001", "sess-1");
        AtomicBoolean stored = new AtomicBoolean();
        // Uses the same polling as waitFor, but the condition is computed inside the loop because
        // it reads stored preferences, not a flag set by a callback.
        for (long end = System.currentTimeMillis() + 10000; !stored.get() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // The answer's anchorinfo t, 4321, is the value the manager is expected to store as
            // newGold.
            stored.set(LocalUserInfo.getInstance(app).getLongValue("newGold") == 4321L);
            Thread.sleep(25);
        }
        // updateUserGold must post to U66 with the userbaseinfo, session and deviceproperties
        // blocks.
        assertEquals("/U66/1/", path.get());
        JSONObject sent = body.get();
        assertEquals("1001", sent.getJSONObject("userbaseinfo").getString("a"));
        assertEquals("sess-1", sent.getJSONObject("session").getString("b"));
        assertTrue(sent.getJSONObject("deviceproperties").has("a"));
        assertTrue(stored.get());
    }

    @Test
    public void serverErrorReachesTheListenersFailPath() throws Exception {
        // Only the status changes; the answer stays empty, so the 500 arrives with no body.
        status = 500;
        final AtomicBoolean failed = new AtomicBoolean();
        final AtomicBoolean succeeded = new AtomicBoolean();
        MelriTiaManager.getInstance().requestSessionU66(app, "1001", "sess-1", new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objs) {
                succeeded.set(true);
            }

            @Override
            public void onFail() {
                failed.set(true);
            }
        });
        waitFor(failed);
        assertTrue(failed.get());
        // onSuccess must not fire as well for the failed request.
        assertTrue(!succeeded.get());
    }
}
