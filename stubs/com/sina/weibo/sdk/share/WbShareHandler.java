/* Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves: members the app calls only. */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * No Weibo app takes the share here: the message is kept, and the result intent (extra
 * "_weibo_resp_errcode": 0 success, 1 cancel, else fail; none counts as cancel) is reported.
 */
public class WbShareHandler {
    public static final String RESP_ERRCODE = "_weibo_resp_errcode";
    private final Activity activity;
    private boolean registered;
    private WeiboMultiMessage lastMessage;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        lastMessage = message;
    }

    public WeiboMultiMessage getLastMessage() {
        return lastMessage;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback == null)
            return;
        int code = intent == null ? 1 : intent.getIntExtra(RESP_ERRCODE, 1);
        if (code == 0)
            callback.onWbShareSuccess();
        else if (code == 1)
            callback.onWbShareCancel();
        else
            callback.onWbShareFail();
    }
}
