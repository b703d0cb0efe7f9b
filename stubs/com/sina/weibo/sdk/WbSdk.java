// Stand-in for the Weibo SDK's entry point (com.sina.weibo.sdk.WbSdk): install keeps the app's
// AuthInfo so the SDK's other classes can read it; no Weibo client is ever reached.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
