/*
 * Receiver that turns a payment result intent into a listener call. It reads an integer errCode
 * and a string extra, then routes by code to onSuccess, onCancel or onError.
 */
package com.cn.garvelio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Description 微信支付结果广播
 */
public class WXPayResultBroadcast extends BroadcastReceiver {

    private OnWXPayUpdateOrderListener listener;

    public WXPayResultBroadcast(OnWXPayUpdateOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && "com.cn.garvelio.wxapi.play".equals(intent.getAction())) {
            // Bundle.getInt returns 0 when the key is absent, so an intent without errCode takes
            // the success branch.
            int code = intent.getExtras().getInt("errCode");
            // The string under the "openId" key is what onSuccess receives as the order id; it is
            // null if the key is absent.
            String orderId = intent.getExtras().getString("openId");
            switch (code) {
                case 0:
                    listener.onSuccess(orderId);
                    break;
                case -2:
                    listener.onCancel(code);
                    break;
                // default is placed above case -1 and falls into it, so every code except 0 and -2
                // reaches onError with that code.
                default:
                case -1:
                    listener.onError(code);
                    break;
            }
        }
    }

    /**
     * 更新支付订单监听
     */
    public interface OnWXPayUpdateOrderListener {
        void onSuccess(String orderId);

        void onCancel(int code);

        void onError(int code);
    }
}
