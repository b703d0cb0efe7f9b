/*
 * Starts a WeChat login. login sends an authorization request only after confirming that the
 * WeChat client is installed.
 */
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
        if (checkInstalled()) {
            sendRequest();
        }
    }

    /** True when the WeChat client is installed; otherwise onNotInstalled is called. */
    public boolean checkInstalled() {
        if (api.isWXAppInstalled()) {
            return true;
        }
        // onNotInstalled does nothing here; a subclass can override it to tell the user.
        onNotInstalled();
        return false;
    }

    /** Called when WeChat is needed but not installed. */
    public void onNotInstalled() {
    }

    /**
     * This sends without the install check; call login to get the check.
     */
    public void sendRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile as well as the identity, and the state
        // string comes back with the reply so it can be matched.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        api.sendReq(req);
    }
}
