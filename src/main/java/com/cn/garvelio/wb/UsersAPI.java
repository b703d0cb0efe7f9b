/*
 * Wraps the Weibo users/show endpoint. It builds the request parameters and hands them to the
 * inherited asynchronous request method, which delivers the reply to the listener.
 */
package com.cn.garvelio.wb;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博用户信息接口
 */
public class UsersAPI extends AbsOpenAPI {

    private static final String URL_USERS_SHOW = "https://api.weibo.com/2/users/show.json";

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    /**
     * 根据用户ID获取用户信息
     */
    public void show(long uid, RequestListener listener) {
        // The parameters start from the app key held by the base class, and the uid is added to
        // them.
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("uid", uid);
        requestAsync2(URL_USERS_SHOW, params, "GET", listener);
    }
}
