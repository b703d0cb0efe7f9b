package com.cn.melritia;

import com.cn.melritia.helper.DomainHelper;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.LoginUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.xxwan.encrypt.Encrypt2;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import stubserver.StubServer;

/**
 * Test helper for the room jobs: logs an account of the backend stand-in in (U1) and keeps its
 * session where the app's own login keeps it (application fields, LocalUserInfo uid, "Sessionid").
 */
public final class TestSession {

    private TestSession() {
    }

    /** Starts the backend stand-in and points the app at it (its cached domain list). */
    public static void startBackend() throws Exception {
        StubServer.start();
        StubServer.seed(MelritiaApplication.getInstance());
        DomainHelper.INSTANCE.loadCachedDomains();
    }

    /** Logs out the way the app does and stops the stand-in, so no later test finds the session. */
    public static void end() {
        LoginUtils.clearLoginInfo(MelritiaApplication.getInstance());
        LoginUtils.clearUserInfo(MelritiaApplication.getInstance());
        StubServer.stop();
    }

    /** Returns the session id. */
    public static String login(String phone, String password, long gold) throws Exception {
        JSONObject answer = post("U1", "{\"userbaseinfo\":{\"c\":\"" + phone + "\",\"b\":\"" + password + "\"}}");
        String sid = answer.getJSONObject("session").getString("b");
        String uid = answer.getJSONObject("userbaseinfo").getString("a");
        MelritiaApplication app = MelritiaApplication.getInstance();
        app.setUid(uid);
        app.setToken(sid);
        LocalUserInfo.getInstance(app).putString("uid", uid);
        LocalUserInfo.getInstance(app).putLong("newGold", gold);
        HashMap<String, Object> prefs = new HashMap<>();
        prefs.put("Sessionid", sid);
        prefs.put("ifUserLogin", true);
        SharedPreferencesUtils.getInstance(app).putAllPrefs(prefs);
        return sid;
    }

    /** Posts a plain JSON body to the stand-in under an API code and returns its answer. */
    public static JSONObject post(String code, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "/" + code + "/1/").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(Encrypt2.read(c.getInputStream(), "0"));
    }
}
