package com.cn.garvelio.wx;

import android.content.Context;

import com.cn.garvelio.SDKConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：发出授权请求，结果由 SDKWXEntryActivity 收到
 */
public class WeixinChannelMsg {

    private IWXAPI api;

    public WeixinChannelMsg(Context context) {
        api = WXAPIFactory.createWXAPI(context, SDKConfig.getWxAppId(), true);
        api.registerApp(SDKConfig.getWxAppId());
    }

    public void login() {
        sendRequest();
    }

    public void sendRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        api.sendReq(req);
    }
}
