// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, a sign-in and share host that can't run here): its log.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
