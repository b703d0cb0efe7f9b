// Stand-in for the Weibo SDK's share (no Weibo client here): a message is kept but goes nowhere;
// a result intent is read by its response code the way the SDK hands it back.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String KEY_ERRCODE = "_weibo_resp_errcode";
    public static final int ERR_OK = 0, ERR_CANCEL = 1, ERR_FAIL = 2;

    private WeiboMultiMessage lastMessage;

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        lastMessage = message;
    }

    public WeiboMultiMessage getLastMessage() {
        return lastMessage;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(KEY_ERRCODE)) {
            return;
        }
        switch (intent.getIntExtra(KEY_ERRCODE, ERR_FAIL)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
