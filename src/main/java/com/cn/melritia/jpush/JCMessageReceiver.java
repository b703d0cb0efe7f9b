/*
 * Handles JPush notification callbacks. An arrival is only logged and counted as a Umeng event,
 * while a tap hands the notification's extras JSON to JPushManager.handlePushMessage for routing.
 */
package com.cn.melritia.jpush;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.cn.selvenor.util.NSLogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 极光通道推送消息接收器(极光通道唤醒的信息处理入口)
 */

public class JCMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        //收到消息
        NSLogUtils.INSTANCE.i("JCMessageReceiver", "收到极光通道推送通知");

        //友盟统计埋点
        MobclickAgent.onEvent(context,"JPush_message_receive");
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        //在此处理点击跳转逻辑
        NSLogUtils.INSTANCE.i("JCMessageReceiver", "点击极光通道推送通知",notificationMessage.toString());

        // Any failure while routing, such as malformed extras JSON, is caught and logged so the
        // callback returns normally.
        try {
            JPushManager.handlePushMessage(context, notificationMessage.notificationExtras);
        }catch (Exception e){
            e.printStackTrace();
            NSLogUtils.INSTANCE.e("JCMessageReceiver", "点击极光通道推送异常",e.getMessage());
        }
    }
}
