/*
 * Wraps Tencent QQ login. The constructor creates the Tencent instance and login starts the SDK
 * flow. The Activity must forward onActivityResult so the SDK result reaches the shared listener,
 * which validates the token in handleAuthResult. The empty onAuth* and onUserInfo methods are
 * hooks for subclasses to override.
 */
package com.cn.garvelio.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.garvelio.R;
import com.cn.garvelio.SDKConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * qq简单封装
 */
public class QQChannelMsg {
    public Context context;
    public Tencent tencent;


    /**
     * Field initializers such as listener run before this body, so they see a null context;
     * BaseUIListener does not use it.
     */
    public QQChannelMsg(Context context) {
        this.context = context;
        initTencent();
    }

    public void initTencent() {
        // The instance is created only once, unless logout has cleared it, in which case the next
        // login or initTencent creates it again.
        if (tencent == null) {
            tencent = Tencent.createInstance(SDKConfig.getQqAppId(), context);
        }

    }

    /**
     * 必须在activity里添加此方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are passed to the login listener; QQShareMsg overrides this
        // method for its own codes.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    IUiListener listener = new BaseUIListener(context) {
        @Override
        protected void doComplete(JSONObject object) {
            NSLogUtils.INSTANCE.iTag("NSLogUser", "qq--AuthorSwitch_SDK:", object);
            handleAuthResult(object);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            onAuthCancel();
        }

        @Override
        public void onError(UiError e) {
            super.onError(e);
            onAuthError(e.errorCode + "");
        }
    };

    /**
     * 登录
     */
    public void login() {
        // The context must be an Activity, or the casts below throw ClassCastException. Any valid
        // session is logged out first, so every call asks the user to authorize again.
        initTencent();
        if (tencent.isSessionValid()) {
            tencent.logout(context);
        }
        if (tencent.isSupportSSOLogin((Activity) context)) {
            tencent.login((Activity) context, "", listener);
        } else {
            tencent.login((Activity) context, "all", listener);
        }
    }

    public void logout() {
        tencent = null;
    }

    /**
     * A missing key makes getString throw, which reports 6668; keys that are present but empty
     * report 6667. The token and openid are stored on tencent before onAuthResult, so an override
     * can already use the session.
     */
    public void handleAuthResult(JSONObject object) {
        try {
            String access_token = object.getString("access_token");
            String expires_in = object.getString("expires_in");
            String open_id = object.getString("openid");
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in)
                    && !TextUtils.isEmpty(open_id)) {
                tencent.setAccessToken(access_token, expires_in);
                tencent.setOpenId(open_id);

                onAuthResult(access_token, open_id);

            } else {

                onAuthError("6667");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onAuthError("6668");
        }
    }

    /**
     * 授权成功后-第一个先回调
     *
     * @param access_token
     * @param openId
     */
    public void onAuthResult(String access_token, String openId) {

    }

    public void onAuthCancel() {

    }

    public void onAuthError(String errorCode) {

    }

    public void onUserInfo(String openid, QQConnectUserInfoVo vo) {

    }

    /**
     * Exceptions here, such as an unknown resource id, are logged instead of thrown.
     */
    public void showToast(int msg_id) {
        try {
            Toast.makeText(context, context.getString(msg_id), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogUser", "qq", e.getMessage());
        }
    }


    static class UserInfoListener extends BaseUIListener {
        /**
         * channelMsg must be assigned before doComplete runs, because doComplete reads tencent
         * through it.
         */
        QQChannelMsg channelMsg;
        @Override
        protected void doComplete(JSONObject object) {
            super.doComplete(object);
            QQConnectUserInfoVo vo = QQConnectUserInfoVo.fromJson(object);
            String openid = channelMsg.tencent.getOpenId();
            vo.openId = openid;
            NSLogUtils.INSTANCE.iTag("NSLogUser", "qq--openid", openid);
            if (TextUtils.isEmpty(openid)) {
                channelMsg.showToast(R.string.social_sdk_toast_auth_failed_notOpenId);
            } else {
                // The access token, not the openid, is passed as onUserInfo's first argument; the
                // openid travels in vo.openId.
                channelMsg.onUserInfo(channelMsg.tencent.getAccessToken(), vo);
            }
        }

        protected UserInfoListener() {
            super(null);
        }
    }
}
