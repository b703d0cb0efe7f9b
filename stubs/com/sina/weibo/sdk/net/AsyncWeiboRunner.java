// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, a sign-in and share host that can't run here): the open-API runner.
// Weibo's servers can't be reached here: a request for a user ("uid") is answered, on the main
// thread, with that user's profile of this stand-in's own making; other requests get an error.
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

    public void requestAsync(final String url, final WeiboParameters params, String httpMethod, final RequestListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Object uid = params.get("uid");
                if (uid == null) {
                    listener.onWeiboException(new WeiboException("{\"error\":\"no answer for " + url + "\",\"error_code\":\"21327\"}"));
                    return;
                }
                try {
                    JSONObject user = new JSONObject();
                    user.put("id", uid);
                    user.put("idstr", String.valueOf(uid));
                    user.put("screen_name", "weibo_" + uid);
                    user.put("name", "weibo_" + uid);
                    listener.onComplete(user.toString());
                } catch (JSONException e) {
                    listener.onWeiboException(new WeiboException(e.getMessage()));
                }
            }
        });
    }
}
