/*
 * On any broadcast it receives, creates a WeChat API instance without an app ID and registers the
 * configured WeChat app ID with it.
 */
package com.cn.garvelio.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.garvelio.SDKConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 收到广播后将应用注册到微信
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(SDKConfig.getWxAppId());
    }
}
