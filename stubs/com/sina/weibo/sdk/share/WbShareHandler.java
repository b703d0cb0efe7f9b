// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, a sign-in and share host that can't run here): the share handler.
// No Weibo client takes the share here: shareMessage hands the result straight back to the sharing
// Activity the way the client would (a new Intent to it, carrying the result code), and
// doResultIntent reads that code: 0 success, 1 cancel, 2 fail.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String EXTRA_RESULT = "_weibo_resp_errcode";
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        boolean empty = message == null || (message.textObject == null && message.imageObject == null && message.mediaObject == null);
        Intent result = new Intent(activity, activity.getClass());
        result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        result.putExtra(EXTRA_RESULT, !registered || empty ? 2 : 0);
        activity.startActivity(result);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_RESULT)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_RESULT, -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
        }
    }
}
