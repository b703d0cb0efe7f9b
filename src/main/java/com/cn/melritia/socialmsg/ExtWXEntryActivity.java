/*
 * Turns the authorization code from a third-party SDK login into an app session, and reports share
 * results. onAuthSuccess first publishes the code on RxBus as event 1001. If the main process flag
 * is set it stops there; otherwise it posts the code to the server and parses the reply into
 * Result, Session and UserBaseInfo. On success it stores the session and profile in the
 * application singleton, local user info, shared preferences and the account DAO, then announces
 * the login through RxBus event 1000 and a broadcast. The login and share paths close the screen
 * themselves, while the cancel and failure callbacks only post RxBus events.
 */
package com.cn.melritia.socialmsg;

import android.content.Intent;
import android.os.Build;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.FirstLoginEditActivity;
import com.cn.melritia.entity.ExLoginVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.Session;
import com.cn.melritia.entity.UserBaseInfo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.OperateDaoUtil;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.garvelio.wx.SDKWXEntryActivity;
import com.umeng.analytics.MobclickAgent;
import com.xxwan.encrypt.Encrypt2;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class ExtWXEntryActivity extends SDKWXEntryActivity {


    /**
     * 关闭全部界面
     */
    private void initProgressDialog() {
        //关闭全部界面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }


    /**
     * 授权成功
     *
     * @param code
     */
    @Override
    public void onAuthSuccess(String code) {
        super.onAuthSuccess(code);

        // The code goes to RxBus subscribers as a login-type-4 ExLoginVo before any other check,
        // so listeners get it even when this activity exits early below.
        ExLoginVo exLoginVo = new ExLoginVo();
        exLoginVo.setLoginType(4);
        exLoginVo.setAccessToken(code);
        RxBus.getDefault().send(1001, exLoginVo);


        //如果进程存在finish
        if (MelritiaApplication.getInstance().mainProcessFlag) {
            // With the main process flag set, no server request is made here, and the login is
            // left to the RxBus event sent above.
            finish();
            return;
        }

        // The spinner shown here is hidden in onResponse, but in onError only for reportable
        // exceptions.
        showProgress(true);

        // The server exchange runs asynchronously, and every branch of both callbacks ends by
        // closing the screen through initProgressDialog.
        MelriTiaManager.getInstance().postUserCode(this, this, code, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The analytics event and hiding the spinner are limited to reportable exceptions,
                // but the screen is closed below in either case.
                if (Utils.isReportableException(e)) {
                    MobclickAgent.onEvent(ExtWXEntryActivity.this, "wxLogin_service_error");
                    showProgress(false);
                }

                initProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {

                showProgress(false);

                // The same response text is parsed three times, once per type, and any parse that
                // yields null sends the flow to the failure branch below.
                Result result = JsonUtil.parseJSonObject(Result.class, response);
                Session session = JsonUtil.parseJSonObject(Session.class, response);
                UserBaseInfo userBaseInfo = JsonUtil.parseJSonObject(UserBaseInfo.class, response);

                if (result == null || session == null || userBaseInfo == null) {
                    try {
                        // If only Result parsed, its decr text is shown; otherwise the generic
                        // login-failure string is shown. Toast exceptions are swallowed so the
                        // screen still closes.
                        if (result != null) {
                            ToastUtil.showToast(ExtWXEntryActivity.this, result.decr);
                        } else {
                            ToastUtil.showToast(ExtWXEntryActivity.this, getString(R.string.toast_login_fail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    initProgressDialog();
                    return;
                }

                // Status 0 is the only success case, and any other value falls to default as a
                // failure.
                switch (result.status) {
                    case 0:
                        // The first-login edit screen opens only when MainActivity is alive and
                        // firstTimeLogin is exactly "y"; the session below is stored either way.
                        if (MelritiaApplication.getInstance().hasActivity("com.cn.melritia.MainActivity")) {
                            if ("y".equals(userBaseInfo.getFirstTimeLogin())) {
                                Intent intent = new Intent();
                                intent.setClass(ExtWXEntryActivity.this, FirstLoginEditActivity.class);
                                intent.putExtra("icon", userBaseInfo.getIcon());
                                intent.putExtra("nickName", userBaseInfo.getNickName());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }

                        // Session id, user id, nickname and icon go into the application singleton
                        // before the persistent stores are written.
                        MelritiaApplication.getInstance().setToken(session.getSessionid());
                        MelritiaApplication.getInstance().setUid(userBaseInfo.getUserId());
                        MelritiaApplication.getInstance().setNickname(userBaseInfo.getNickName());
                        MelritiaApplication.getInstance().setIcon(userBaseInfo.getIcon());

                        HashMap<String, Object> objectHashMap = new HashMap<String, Object>();
                        objectHashMap.put("uid", userBaseInfo.getUserId());
                        // The flags become booleans: isNewUser and isNewUser_OnlyForUser are true
                        // only for an exact "y" (null or "Y" gives false), and isBindingPhone is
                        // true only when getIsBindMobile() returns 1.
                        objectHashMap.put("isNewUser", "y".equals(userBaseInfo.getIsNewUser()));
                        objectHashMap.put("isNewUser_OnlyForUser", "y".equals(userBaseInfo.getIsNewUserOnlyForUser()));
                        objectHashMap.put("registerDays", userBaseInfo.getRegisterDays());
                        objectHashMap.put("isBindingPhone", userBaseInfo.getIsBindMobile() == 1);
                        LocalUserInfo.getInstance(ExtWXEntryActivity.this).putAll(objectHashMap);
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        // Login type 4 is stored with an empty token, and the server session id is
                        // kept under Sessionid.
                        hashMap.put("LoginType", 4);
                        hashMap.put("token", "");
                        hashMap.put("Sessionid", session.getSessionid());
                        SharedPreferencesUtils.getInstance(ExtWXEntryActivity.this).putAllPrefs(hashMap);

                        // The switch-account fields are filled inside a try, so an exception, for
                        // example from Encrypt2.encrypt, is only logged and the login still
                        // completes with a partly filled account.
                        try {
                            MelritiaApplication.getInstance().getSwitchAccount().setFromType(4);
                            MelritiaApplication.getInstance().getSwitchAccount().setFromExplain("微信登录");
                            MelritiaApplication.getInstance().getSwitchAccount().setUserId(userBaseInfo.getUserId());
                            MelritiaApplication.getInstance().getSwitchAccount().setNickName(userBaseInfo.getNickName());
                            MelritiaApplication.getInstance().getSwitchAccount().setAvatar(userBaseInfo.getIcon());
                            MelritiaApplication.getInstance().getSwitchAccount().setRandomStr(Encrypt2.encrypt(code, "1"));
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.eTag("NSLogUser", "微信登录异常", e.getMessage());
                        }

                        // The screen is closed before the notifications, and the rest of this
                        // callback still runs after finishing.
                        initProgressDialog();
                        RxBus.getDefault().send(1000);

                        Intent intent = new Intent();
                        intent.setAction("com.cn.garvelio.extapi.login");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("isLogin", true);
                        // setPackage limits the login broadcast to receivers in this app's own
                        // package.
                        intent.setPackage(MelritiaApplication.getInstance().getPackageName());

                        // On OPPO ROMs with API 23 or later a normal broadcast is sent, and every
                        // other case uses an ordered broadcast with no receiver permission.
                        if ("OPPO".equals(MelritiaApplication.getInstance().getRomType())) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                NSLogUtils.INSTANCE.iTag("NSLogUser", "微信登录--第三方登录成功，OPPO手机，无序广播==api", Build.VERSION.RELEASE);
                                sendBroadcast(intent);
                            } else {
                                NSLogUtils.INSTANCE.iTag("NSLogUser", "微信登录--第三方登录成功，OPPO手机，有序广播==api", Build.VERSION.RELEASE);
                                sendOrderedBroadcast(intent, null);
                            }
                        } else {
                            NSLogUtils.INSTANCE.iTag("NSLogUser", "微信登录--第三方登录成功，发送有序广播");
                            sendOrderedBroadcast(intent, null);
                        }

                        // The switch account, which may be partly filled if the try above failed,
                        // is saved last.
                        OperateDaoUtil.INSTANCE.saveAccountMsgDao(MelritiaApplication.getInstance().getSwitchAccount());
                        break;
                    default:
                        // For a non-zero status: log an analytics event, toast the server's decr
                        // text (exceptions swallowed), then close.
                        MobclickAgent.onEvent(ExtWXEntryActivity.this, "wxLogin_service_fail");
                        try {
                            ToastUtil.showToast(ExtWXEntryActivity.this, result.decr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        initProgressDialog();
                        break;
                }
            }
        });
    }

    /**
     * 分享成功
     */
    @Override
    public void onShareSuccess() {
        super.onShareSuccess();
        // The screen closes first, then a broadcast announces the share success; unlike the login
        // broadcast, no package is set.
        finish();
        NSLogUtils.INSTANCE.iTag("NSLogUser", "发送广播，分享到微信成功");
        Intent intent = new Intent();
        intent.setAction("com.cn.share.wx.succeed");
        sendBroadcast(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Run after super.finish(), passing 0 for both animations removes the exit transition for
        // every finish in this activity.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onAuthCancelled() {
        super.onAuthCancelled();
        // Cancellation is reported as RxBus event 1030 with login type 4, and failure as event
        // 1031; neither callback closes the screen here.
        RxBus.getDefault().send(1030, Integer.valueOf(4));
    }

    @Override
    public void onAuthFailed(String message) {
        super.onAuthFailed(message);
        RxBus.getDefault().send(1031, Integer.valueOf(4));
    }

    @Override
    public void onShareFailed() {
        super.onShareFailed();
        // A share failure is only logged before closing, and no broadcast is sent.
        NSLogUtils.INSTANCE.wTag("NSLogUser", "分享微信失败--shareFail");
        finish();
    }
}
