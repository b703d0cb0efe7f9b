/*
 * Drives Weibo login and profile lookup for a host Activity. login starts SSO authorization, and
 * results passed to onActivityResult go to the SSO handler, which calls AuthListener. On a valid
 * session, AuthListener reports the token and uid through onAuthSuccess and then saves the token.
 * requestUserInfo reads the saved token and asks UsersAPI for the profile; the reply lands in
 * requestListener, then goes to onUserInfo or a toast. The on hook methods do nothing unless a
 * subclass overrides them.
 */
package com.cn.garvelio.wb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.garvelio.R;
import com.cn.garvelio.SDKConfig;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 描述：微博登录
 */

public class WeiboChannelMsg {

    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty or null response is ignored, with no callback or toast.
            if (!TextUtils.isEmpty(response)) {
                NSLogUtils.INSTANCE.iTag("NSLogUser", "微博", response);
                // 将JSON串解析成User对象
                User user = User.fromJsonString(response);
                if (user != null) {
                    onUserInfo(user);
                } else {
                    // fromJsonString returns null only when the response is not a JSON object, so
                    // the raw text is shown instead.
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            NSLogUtils.INSTANCE.eTag("NSLogUser", "微博", e.getMessage());
            // fromJson returns null for an empty message, in which case no toast is shown.
            ErrorInfo info = ErrorInfo.fromJson(e.getMessage());
            if (info != null) {
                Toast.makeText(context, info.toString(), Toast.LENGTH_LONG).show();
            }
        }
    };

    class AuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            NSLogUtils.INSTANCE.iTag("NSLogUser", "微博", token.getUid());
            token.getPhoneNum();
            // onAuthSuccess runs before the token is written, so calling requestUserInfo from
            // inside it reads whatever token was saved earlier.
            if (token.isSessionValid()) {
                onAuthSuccess(token.getToken(), token.getUid());
                AccessTokenKeeper.writeAccessToken(context, token);
            } else {
                String s = context.getString(R.string.social_sdk_toast_auth_failed);
                Toast.makeText(context, s, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void cancel() {
            onAuthCancelled();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            onAuthError(errorMessage.getErrorCode());
        }
    }

    public void onUserInfo(User user) {

    }

    public void onAuthCancelled() {

    }

    public void onAuthError(String error) {

    }

    public void onAuthSuccess(String accessToken, String uid) {

    }

    private SsoHandler ssoHandler;

    private Context context;

    private UsersAPI usersAPI;

    private Oauth2AccessToken accessToken;

    public WeiboChannelMsg(Context context) {
        this.context = context;
        init();
    }

    /**
     * context is cast to Activity for the SSO handler, so a context that is not an Activity throws
     * ClassCastException during construction.
     */
    private void init() {
        // 创建微博实例
        new AuthInfo(context, SDKConfig.getWeiboAppKey(), SDKConfig.getWeiboRedirectUrl(),
                SDKConfig.getWeiboScope());
        // SSO 授权
        ssoHandler = new SsoHandler((Activity) context);
    }

    /**
     * 请求绑定用户信息
     */
    public void requestUserInfo() {
        accessToken = AccessTokenKeeper.readAccessToken(context);
        usersAPI = new UsersAPI(context, SDKConfig.getWeiboAppKey(), accessToken);
        // Long.parseLong throws NumberFormatException if the saved uid is null or not all digits.
        long uid = Long.parseLong(accessToken.getUid());
        usersAPI.show(uid, requestListener);
    }

    /**
     * 微博登录
     */
    public void login() {
        ssoHandler.authorize(new AuthListener());
    }


    /**
     * 微博回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
