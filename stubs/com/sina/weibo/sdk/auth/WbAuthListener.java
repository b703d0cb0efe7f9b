// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, a sign-in and share host that can't run here): the sign-in result listener.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
