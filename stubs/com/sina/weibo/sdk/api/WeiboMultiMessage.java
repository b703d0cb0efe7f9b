// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, a sign-in and share host that can't run here): a share message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
