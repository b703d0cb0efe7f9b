/*
 * A process-wide static holder for the QQ, WeChat and Weibo app identifiers, which the login,
 * share and pay helpers read when they are built. The setters must run before those helpers are
 * created. Until then, or after release, every getter returns null.
 */
package com.cn.garvelio;

/**
 * 社会化sdk的应用配置：由应用按包名设置QQ、微博、微信的应用id，登录、分享与支付从这里读取。
 */

public class SDKConfig {

    private static String qqAppId;
    private static String weChatAppId;
    private static String weiboAppKey;
    private static String weiboRedirectUrl;
    private static String weiboScope;

    public static void setQQAppId(String appId) {
        qqAppId = appId;
    }

    public static String getQqAppId() {
        return qqAppId;
    }

    public static void setWeChatAppId(String appId) {
        weChatAppId = appId;
    }

    public static String getWxAppId() {
        return weChatAppId;
    }

    /**
     * The three Weibo values are set together, so a later call replaces all of them.
     */
    public static void setWeiboConfig(String appKey, String redirectUrl, String scope) {
        weiboAppKey = appKey;
        weiboRedirectUrl = redirectUrl;
        weiboScope = scope;
    }

    public static String getWeiboAppKey() {
        return weiboAppKey;
    }

    public static String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }

    public static String getWeiboScope() {
        return weiboScope;
    }

    /**
     * Clears every value at once; helpers created afterwards get null ids.
     */
    public static void release() {
        qqAppId = null;
        weChatAppId = null;
        weiboAppKey = null;
        weiboRedirectUrl = null;
        weiboScope = null;
    }
}
