/* Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves: members the app calls only. */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
