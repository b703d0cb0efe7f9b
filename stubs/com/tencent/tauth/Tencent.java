// Stand-in for the QQ Connect SDK (sign-in service; no QQ client here). A login answers the way
// the SDK reports back: an openid and access token of its own making, so the app's login code
// runs on to the backend. A share answers as sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final long EXPIRES_IN_SECONDS = 90L * 24 * 3600;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Results come back through the listener at once here, so no activity result carries one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    /**
     * This always gives true, unlike the QQ Connect SDK, which checks whether the QQ client on the
     * device can handle the sign-in.
     */
    public boolean isSupportSSOLogin(Activity activity) {
        return true;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String newOpenId = UUID.nameUUIDFromBytes((appId + System.nanoTime()).getBytes())
                .toString().replace("-", "").toUpperCase();
        final String newToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        setOpenId(newOpenId);
        setAccessToken(newToken, String.valueOf(EXPIRES_IN_SECONDS));
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", newOpenId);
            response.put("access_token", newToken);
            response.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
            response.put("pay_token", UUID.randomUUID().toString().replace("-", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    /**
     * The activity and share parameters are ignored and nothing opens, unlike the QQ Connect SDK,
     * which hands the share to QQ.
     */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException ignored) {
        }
        this.expiresAt = System.currentTimeMillis() + seconds * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
