/*
 * Sends a message with what=2 and obj false to the manager's handler, which shows it in a toast.
 * The manager field must be set before run() is called.
 */
package com.cn.garvelio.alipay;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Posts a check result message to the manager's handler.
 */
class AliPayCheckRunnable implements Runnable {
    AliPayManager manager;

    @Override
    public void run() {
        new PayTask((Activity) manager.context);
        Message msg = new Message();
        msg.what = 2;
        msg.obj = false;
        manager.handler.sendMessage(msg);
    }
}
