// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, a sign-in and share host that can't run here): the text of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
