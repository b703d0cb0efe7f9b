// Stand-in for the Weibo OpenAPI (an outside service): users/show answers with the profile of the
// signed-in uid, made here; other calls answer with an error.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AsyncWeiboRunner(Context context) {
    }

    /**
     * The httpMethod argument is ignored and nothing is sent over the network, unlike the Weibo
     * SDK, whose runner sends the OpenAPI call over HTTP using that method.
     */
    public void requestAsync(final String url, final WeiboParameters params, String httpMethod,
                             final RequestListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (url != null && url.contains("users/show") && params.get("uid") != null) {
                    String uid = String.valueOf(params.get("uid"));
                    JSONObject user = new JSONObject();
                    try {
                        user.put("id", Long.parseLong(uid));
                        user.put("idstr", uid);
                        user.put("screen_name", "weibo_" + uid);
                        user.put("name", "weibo_" + uid);
                        user.put("gender", "n");
                        user.put("profile_image_url", "");
                        user.put("avatar_large", "");
                    } catch (JSONException | NumberFormatException e) {
                        listener.onWeiboException(new WeiboException(e.getMessage()));
                        return;
                    }
                    listener.onComplete(user.toString());
                } else {
                    listener.onWeiboException(new WeiboException(
                            "{\"error\":\"unsupported\",\"error_code\":10002,\"request\":\"" + url + "\"}"));
                }
            }
        });
    }
}
