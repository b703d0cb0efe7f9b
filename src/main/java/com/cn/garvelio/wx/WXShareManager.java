/*
 * Shares a web page link to WeChat, either to a chat or to Moments. Both share overloads build the
 * same message and differ only in how the thumbnail is attached. Both send at once through
 * prepare, and the last request is kept so sendRequest can send it again.
 */
package com.cn.garvelio.wx;

import android.content.Context;
import android.graphics.Bitmap;

import com.cn.garvelio.SDKConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：网页消息分享到会话或朋友圈，结果由 SDKWXEntryActivity 收到
 */
public class WXShareManager {

    private IWXAPI api;
    private SendMessageToWX.Req req;

    public WXShareManager(Context context) {
        // The third argument asks the WeChat SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(context, SDKConfig.getWxAppId(), true);
        api.registerApp(SDKConfig.getWxAppId());
    }

    public void share(String description, String title, String url, byte[] thumbData, boolean timeline) {
        WXMediaMessage msg = createMessage(description, title, url);
        msg.thumbData = thumbData;
        prepare(msg, timeline);
    }

    public void share(String description, String title, String url, Bitmap thumbnail, boolean timeline) {
        WXMediaMessage msg = createMessage(description, title, url);
        // A null bitmap leaves the message without a thumbnail.
        if (null != thumbnail) {
            msg.setThumbImage(thumbnail);
        }
        prepare(msg, timeline);
    }

    private WXMediaMessage createMessage(String description, String title, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        return msg;
    }

    private void prepare(WXMediaMessage msg, boolean timeline) {
        req = new SendMessageToWX.Req();
        // At time t milliseconds the transaction id is "webpage" followed by t, which lets a reply
        // be matched to this request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // true selects Moments (timeline); false selects a chat (session).
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        sendRequest();
    }

    public void sendRequest() {
        // Before any share, req is null and nothing is sent; after one, this resends the latest
        // request.
        if (null != req) {
            api.sendReq(req);
        }
    }
}
