/*
 * Starts third-party login through WeChat, Weibo or QQ and turns each channel's callbacks into
 * calls on one OnExtLoginListener. Each channel object is built lazily on its first login call and
 * then reused, so its listener and any captured arguments are fixed at that moment. QQ and Weibo
 * results come back through the host's onActivityResult, which must be forwarded to this object's
 * onActivityResult after a login has created the channel. Error and cancel calls carry a type
 * code: 3 for QQ, 5 for Weibo.
 */
package com.cn.garvelio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.garvelio.qq.QQChannelMsg;
import com.cn.garvelio.wb.User;
import com.cn.garvelio.wb.WeiboChannelMsg;
import com.cn.garvelio.wx.WeixinChannelMsg;

/**
 * 社会化sdk 三方登录
 */

public class SDKExtLogin {


    private Context context;
    private ProgressDialog progressDialog;
    private OnExtLoginListener listener;
    /**
     * The channel fields stay null until the matching login method first runs, and every other
     * method checks for null before using them.
     */
    QQChannelMsg qqChannel;
    WeiboChannelMsg weiboChannel;
    WeixinChannelMsg weixinChannel;


    public SDKExtLogin(Context context, OnExtLoginListener listener) {
        this.context = context;
        this.listener = listener;
        initProgressDialog();

    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.social_sdk_extLogin_channel_loging));
        // Because the dialog cannot be dismissed with the back key, it stays up until
        // showProgress(false) is called.
        progressDialog.setCancelable(false);
    }


    public void loginWeixin() {
        if (null == weixinChannel) {
            weixinChannel = new WeixinChannelMsg(context) {
                @Override
                public void onNotInstalled() {
                    // onLoginSuccess here reports a missing WeChat client (the listener shows the
                    // install tip); the login itself ends in the WeChat entry activity.
                    super.onNotInstalled();
                    if (null != listener) {
                        listener.onLoginSuccess();
                    }
                }
            };
        }
        // Each call starts a new login on the same channel object.
        weixinChannel.login();
    }


    public void loginWeibo(boolean isGetUserInfo) {
        if (null == weiboChannel) {
            // isGetUserInfo is captured from the first call only: later calls reuse this subclass,
            // so a different flag passed afterwards has no effect.
            weiboChannel = new WeiboChannelMsg(context) {
                @Override
                public void onAuthSuccess(String accessToken, String uid) {
                    super.onAuthSuccess(accessToken, uid);
                    if (null != listener) {
                        // The token and uid reach the listener before any user-info request, so
                        // they arrive even when that request is skipped.
                        listener.onTokenReceived(accessToken, uid);
                    }
                    /** 授权成功后，根据需求选择是否主动获取用户信息 */
                    if (isGetUserInfo) {
                        weiboChannel.requestUserInfo();
                    }
                }

                @Override
                public void onAuthCancelled() {
                    super.onAuthCancelled();
                    if (null != listener) {
                        listener.onLoginCancel(5);
                    }
                }

                @Override
                public void onAuthError(String errInfo) {
                    super.onAuthError(errInfo);
                    if (null != listener) {
                        listener.onLoginError(5, errInfo);
                    }
                }

                @Override
                public void onUserInfo(User user) {
                    super.onUserInfo(user);
                }


            };
        }
        weiboChannel.login();
    }

    public void loginQQ() {
        if (null == qqChannel) {
            qqChannel = new QQChannelMsg(context) {
                @Override
                public void onAuthResult(String accessToken, String openID) {
                    super.onAuthResult(accessToken, openID);

                    if (null != listener) {
                        // QQ success goes to onLoginComplete with the access token and open ID,
                        // while Weibo success goes to onTokenReceived.
                        listener.onLoginComplete(accessToken, openID);
                    }
                }

                @Override
                public void onAuthCancel() {
                    super.onAuthCancel();
                    if (null != listener) {
                        listener.onLoginCancel(3);
                    }
                }

                @Override
                public void onAuthError(String errorMsg) {
                    super.onAuthError(errorMsg);
                    if (null != listener) {
                        listener.onLoginError(3, errorMsg);
                    }
                }
            };
        }
        qqChannel.login();
    }

    /**
     * 显示取消登录进度条
     */
    public void showProgress(boolean isShow) {
        // Errors from show or dismiss are logged and not thrown, so the caller never sees them.
        try {
            if (progressDialog == null) {
                return;
            }
            if (isShow) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
        }

    }


    /**
     * Does nothing if QQ login was never started.
     */
    public void cancelQQLogin() {
        if (null != qqChannel) {
            qqChannel.logout();
        }
    }


    /**
     * Every result is passed to each channel that exists, whatever the requestCode; a channel
     * never created is skipped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception from the channels is printed and swallowed, so the host's own result
        // handling continues.
        try {
            if (null != qqChannel) {
                qqChannel.onActivityResult(requestCode, resultCode, data);
            }

            if (null != weiboChannel) {
                weiboChannel.onActivityResult(requestCode, resultCode, data);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onLoginSuccess is called only from the WeChat not-installed path in this class.
     */
    public interface OnExtLoginListener {
        void onLoginComplete(String accessToken, String openID);

        void onTokenReceived(String accessToken, String uid);

        void onLoginError(int type, String err);

        void onLoginCancel(int type);

        void onLoginSuccess();

    }

}
