/*
 * Shares to Weibo from a host Activity. Construction casts the context to Activity, registers the
 * share handler and turns all three message parts on. share then fills a WeiboMultiMessage with a
 * text, an image and a webpage part according to the flags, and sends it. The outcome comes back
 * when the host passes the returned intent to onResult or handleResult, which hand it to the
 * caller's callback.
 */
package com.cn.garvelio.wb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 描述：微博分享内容
 */
public class WeiboShareMsg {

    private Context context;

    private boolean textEnabled;

    private boolean imageEnabled;

    private boolean mediaEnabled;

    public WbShareHandler shareHandler;

    public WeiboShareMsg(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        shareHandler = new WbShareHandler((Activity) context);
        shareHandler.registerApp();
        enableAll();
    }

    public void enableAll() {
        textEnabled = true;
        imageEnabled = true;
        mediaEnabled = true;
    }

    public void release() {

    }

    public void onResult(Bundle savedInstanceState, Intent intent, WbShareCallback wbShareCallback) {
        // This only dispatches when savedInstanceState is non-null, whereas handleResult
        // dispatches unconditionally.
        if (savedInstanceState != null) {
            shareHandler.doResultIntent(intent, wbShareCallback);
        }
    }

    public void handleResult(Intent intent, WbShareCallback wbShareCallback) {
        shareHandler.doResultIntent(intent, wbShareCallback);
    }

    public void setImageEnabled(boolean imageEnabled) {
        this.imageEnabled = imageEnabled;
    }

    /**
     * 图片分享
     *
     * @param text  分享文字
     * @param image 分享图片
     */
    public void share(String text, Bitmap image, String title, String desc, String defaultText, String actionUrl,
                      Bitmap thumbImage) {
        // textEnabled and mediaEnabled are set only by enableAll, so only the image part can be
        // switched off; a part whose flag is false stays unset on the message.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (textEnabled) {
            weiboMessage.textObject = createTextObject(text);
        }
        if (imageEnabled) {
            weiboMessage.imageObject = createImageObject(image);
        }
        if (mediaEnabled) {
            weiboMessage.mediaObject = createWebpageObject(title, desc, defaultText, actionUrl, thumbImage);
        }
        shareHandler.shareMessage(weiboMessage, false);
    }

    // 创建文本消息对象。
    private TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    // 创建图片消息对象。
    private ImageObject createImageObject(Bitmap image) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(image);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject createWebpageObject(String title, String desc, String text, String actionUrl, Bitmap image) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID per call gives each shared webpage its own identifier. defaultText here
        // receives share's defaultText argument, not its text.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = desc;
        mediaObject.setThumbImage(image);
        mediaObject.actionUrl = actionUrl;
        mediaObject.defaultText = text;
        return mediaObject;
    }

}
