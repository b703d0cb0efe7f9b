// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, a sign-in and share host that can't run here).
// No Weibo client is asked: authorize answers at once the way the SDK reports back, with a user id
// and an access token of this stand-in's own making, so the app's login code runs on to its backend.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.UUID;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        if (WbSdk.getAuthInfo() == null || WbSdk.getAuthInfo().getAppKey() == null) {
            listener.onFailure(new WbConnectErrorMessage("21301", "app key not installed"));
            return;
        }
        Oauth2AccessToken token = new Oauth2AccessToken(UUID.randomUUID().toString().replace("-", ""), "2592000");
        String seed = WbSdk.getAuthInfo().getAppKey() + "/" + activity.getPackageName();
        token.setUid(String.valueOf(Math.abs((long) seed.hashCode()) + 1000000000L));
        listener.onSuccess(token);
    }

    /** Results come back through the listener at once here, so there is never one left to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
