/*
 * Builds a WeChat pay request from an order the service answered with, and hands it to the WeChat
 * client. setPayInfo must come before sendRequest, and the app id is read from SDKConfig, which
 * must be set before construction.
 */
package com.cn.garvelio.wx;

import android.content.Context;

import com.cn.garvelio.SDKConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：结果由 SDKWXPayEntryActivity 以广播送回
 */
public class WXPayManager {

    private IWXAPI api;
    private WechatPayvo payInfo;

    public WXPayManager(Context context) {
        api = WXAPIFactory.createWXAPI(context, SDKConfig.getWxAppId());
        api.registerApp(SDKConfig.getWxAppId());
    }

    public void setPayInfo(WechatPayvo payInfo) {
        this.payInfo = payInfo;
    }

    public void sendRequest() {
        // Without order info, nothing is sent.
        if (null == payInfo) {
            return;
        }
        PayReq req = new PayReq();
        req.appId = SDKConfig.getWxAppId();
        // The order id becomes the prepay id, and the order number travels in extData.
        req.prepayId = payInfo.getOrderId();
        req.extData = payInfo.getOrderNo();
        api.sendReq(req);
    }
}
