/*
 * Relays the outcome of a gift-info request, delivered as a broadcast, to a callback: the action
 * string picks the success or failure method of GiftInfoListener, and each case is logged before
 * the callback runs.
 */
package com.cn.melritia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.selvenor.util.NSLogUtils;

public class GetGiftInfoResultBReceiver extends BroadcastReceiver {

    /**
     * Public so a holder can attach or replace the callback after construction; while it is null,
     * matching broadcasts are still logged but nobody is notified.
     */
    public GiftInfoListener listener;

    public GetGiftInfoResultBReceiver() {
    }

    public GetGiftInfoResultBReceiver(GiftInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than these two strings falls through both branches and is ignored.
        if (intent.getAction().equals("com.cn.gift.info.result.succeed")) {
            NSLogUtils.i("获取礼物信息成功");
            if (listener != null) {
                listener.onGiftInfoSucceed();
            }
        } else if (intent.getAction().equals("com.cn.gift.info.result.fail")) {
            NSLogUtils.i("获取礼物信息失败");
            if (listener != null) {
                listener.onGiftInfoFailed();
            }
        }
    }

    public interface GiftInfoListener {
        void onGiftInfoSucceed();
        void onGiftInfoFailed();
    }
}
