package com.cn.garvelio;

/**
 * The QQ, Weibo and WeChat app keys of the running package, set once by the application at start
 * and read by the login, share and pay wrappers.
 */
public class SDKConfig {
    private static String qqAppId = "";
    private static String weChatAppId = "";
    private static String weiboAppKey = "";
    private static String weiboRedirectUrl = "";
    private static String weiboScope = "";

    public static void setQQAppId(String appId) {
        qqAppId = appId;
    }

    public static void setWeChatAppId(String appId) {
        weChatAppId = appId;
    }

    public static void setWeiboConfig(String appKey, String redirectUrl, String scope) {
        weiboAppKey = appKey;
        weiboRedirectUrl = redirectUrl;
        weiboScope = scope;
    }

    public static String getQqAppId() {
        return qqAppId;
    }

    public static String getWxAppId() {
        return weChatAppId;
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

    /** Forgets the keys when the application exits. */
    public static void release() {
        qqAppId = "";
        weChatAppId = "";
        weiboAppKey = "";
        weiboRedirectUrl = "";
        weiboScope = "";
    }
}
