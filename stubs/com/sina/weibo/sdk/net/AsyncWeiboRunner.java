/* Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves: members the app calls only. */
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * The Weibo open API (api.weibo.com) is not reachable here: every request fails the way the API
 * reports an error, with a JSON error body.
 */
public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        listener.onWeiboException(new WeiboException("{\"error\":\"service unavailable\",\"error_code\":\"10001\",\"request\":\"" + url + "\"}"));
    }
}
