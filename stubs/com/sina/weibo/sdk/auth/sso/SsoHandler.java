/* Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves: members the app calls only. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * No Weibo app or web page can authorize here: authorize() answers at once, as the SDK does after
 * a granted authorization, with a token and a numeric uid of its own making.
 */
public class SsoHandler {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        Oauth2AccessToken token = new Oauth2AccessToken(UUID.randomUUID().toString().replace("-", ""), "7200");
        token.setUid(String.valueOf(1000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 9000000000L));
        listener.onSuccess(token);
    }

    /** The result of an authorization activity: a cancel is passed on; nothing else is pending. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener != null && resultCode == Activity.RESULT_CANCELED && data != null)
            listener.cancel();
    }
}
