/* Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves: members the app calls only. */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    /** Keeps the app's key settings; later SDK calls read them. */
    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }

    public static boolean isWbInstall(Context context) {
        return false;
    }
}
