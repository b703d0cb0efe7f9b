/*
 * SDKShare subclass whose onPrepareShare installs the Weibo SDK on the application instance, using
 * SDKConfig's app key, redirect URL and scope; the constructor only passes the context and
 * listener up.
 */
package com.cn.melritia.socialmsg;

import android.content.Context;

import com.cn.melritia.MelritiaApplication;
import com.cn.garvelio.SDKConfig;
import com.cn.garvelio.SDKShare;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

public class ExtShare extends SDKShare{

    public ExtShare(Context ctx, OnSDKShareListener listener) {
        super(ctx, listener);
    }

    @Override
    public void onPrepareShare() {
        WbSdk.install(MelritiaApplication.getInstance(), new AuthInfo(MelritiaApplication.getInstance(), SDKConfig.getWeiboAppKey(),
                SDKConfig.getWeiboRedirectUrl(), SDKConfig.getWeiboScope()));
    }
}
