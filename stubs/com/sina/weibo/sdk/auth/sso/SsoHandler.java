// Stand-in for the Weibo SDK's sign-in (no Weibo client here): authorize answers the way the SDK
// reports back, with a uid and access token of its own making, so the app's login code runs on to
// the backend.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The activity is ignored here, unlike the Weibo SDK, which uses it to open the Weibo client
     * or a web sign-in page.
     */
    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final Oauth2AccessToken token = new Oauth2AccessToken(
                UUID.randomUUID().toString().replace("-", ""), String.valueOf(EXPIRES_IN_SECONDS));
        token.setUid(String.valueOf(1000000000L + new Random().nextInt(999999999)));
        token.setRefreshToken(UUID.randomUUID().toString().replace("-", ""));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(token);
            }
        });
    }

    /** authorize answers at once here, so no activity result carries an answer. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
