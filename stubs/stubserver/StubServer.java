/*
 * Stand-in for the live service's backend: its HTTP API (codes such as C66, U1, C1, U9 under the
 * service domain) and its IM server (TCP). Both listen on 127.0.0.1 on free ports and answer from
 * the in-memory data of Backend, which starts from backend-data.json beside this file.
 * Tests and the start command call StubServer.start(), point the app at it with seed(context)
 * (the domain list cache that helper.DomainHelper loads) and call StubServer.stop() at the end.
 * The files uploaded (F1-F4) are served under /img/ by the names they are given; the other
 * images the data names (/img/...) and the app's own banner defaults under its cdn domain
 * (/images/...) are all served as one plain grey placeholder.png, and the
 * update download the C8 answer names (/apk/...) as the small update.apk beside it (no installable app).
 */
package stubserver;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xxwan.encrypt.Encrypt2;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class StubServer {

    private static HttpServer http;
    private static ImServer im;
    private static Backend backend;

    private StubServer() {
    }

    /** Starts both servers with fresh data; returns the base URL (e.g. http://127.0.0.1:40123). */
    public static synchronized String start() throws IOException {
        stop();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        im = new ImServer();
        backend = new Backend(baseUrl(), imAddress(), im);
        im.backend = backend;
        http.createContext("/", StubServer::handle);
        http.start();
        im.start();
        return baseUrl();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (im != null) {
            im.stop();
            im = null;
        }
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** host:port of the IM server, as the app's imDomain holds it. */
    public static String imAddress() {
        return "127.0.0.1:" + im.port();
    }

    public static Backend backend() {
        return backend;
    }

    /**
     * Stores the stand-in's C66 answer the way DomainHelper.saveDomainList keeps the domain list
     * (SharePreferenceConfigUtils, preferences "config_file", key "domainKey"), so
     * DomainHelper.loadCachedDomains points the app at this server. That holder is a process-wide
     * singleton that keeps the first application it saw, so it is written through as well.
     * RequestDomainConfig's three list sources (C66 at serviceUrl, then fallbackServiceUrl, then
     * GET domainJsonUrl) are pointed here too, so DomainHelper.getDomainList fetches the list from
     * this server; their fixed hosts stay the defaults.
     */
    public static void seed(Context context) throws org.json.JSONException {
        com.cn.melritia.RequestDomainConfig domains = com.cn.melritia.RequestDomainConfig.getInstance();
        domains.serviceUrl = baseUrl();
        domains.fallbackServiceUrl = baseUrl();
        domains.domainJsonUrl = baseUrl() + "/domain.json";
        context.getSharedPreferences("config_file", Context.MODE_PRIVATE).edit()
                .putString("domainKey", backend.domainList().toString()).commit();
        com.cn.melritia.util.SharePreferenceConfigUtils.getInstance(context)
                .setString("domainKey", backend.domainList().toString());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        boolean apk = exchange.getRequestURI().getPath().startsWith("/apk/");
        if (apk || exchange.getRequestURI().getPath().startsWith("/img/") || exchange.getRequestURI().getPath().startsWith("/images/")) {
            byte[] kept = apk ? null : backend.image(exchange.getRequestURI().getPath().substring(5));
            try (InputStream file = kept != null ? new ByteArrayInputStream(kept) : StubServer.class.getResourceAsStream(apk ? "update.apk" : "placeholder.png");
                 OutputStream os = exchange.getResponseBody()) {
                exchange.getResponseHeaders().set("Content-Type", apk ? "application/vnd.android.package-archive" : "image/png");
                exchange.sendResponseHeaders(200, 0);
                for (int b; (b = file.read()) != -1; ) os.write(b);
            }
            return;
        }
        String[] path = exchange.getRequestURI().getPath().split("/");
        String code = path.length > 1 ? path[1] : "";
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JSONObject answer;
        try {
            // The uploads (F1-F4) come as multipart files, their user in the userid/sessionid headers.
            answer = type != null && type.startsWith("multipart/form-data")
                    ? backend.upload(code, exchange.getRequestHeaders().getFirst("userid"), exchange.getRequestHeaders().getFirst("sessionid"), files(type, readBytes(exchange)))
                    : backend.answer(code, "GET".equals(exchange.getRequestMethod()) ? new JSONObject() : readBody(exchange));
        } catch (Exception e) {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream os = exchange.getResponseBody()) {
            // The app reads every answer with Encrypt2.read(is, "0").
            Encrypt2.write(os, answer.toString(), "0");
        }
    }

    /**
     * OkHttp requests come gzipped (Content-Encoding: gzip); MainTaskForResult's come through
     * Encrypt2.write, encoded with mode "1" unless the body is plain JSON (mode "0").
     */
    private static JSONObject readBody(HttpExchange exchange) throws Exception {
        String text = new String(readBytes(exchange), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JSONObject();
        }
        return new JSONObject(text.startsWith("{") ? text : Encrypt2.decrypt(text, "1"));
    }

    private static byte[] readBytes(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** The files of a multipart/form-data body: each part's file name and bytes, in order. */
    private static Map<String, byte[]> files(String contentType, byte[] body) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char and back, so the files' bytes stay as sent.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) files.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return files;
    }
}
