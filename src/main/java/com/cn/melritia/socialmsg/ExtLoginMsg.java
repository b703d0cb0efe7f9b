/*
 * Drives third-party and one-key logins and turns a server login reply into app-wide session
 * state. The constructor installs the Weibo SDK and builds an SDKExtLogin whose listener publishes
 * an ExLoginVo on RxBus event 1001; outside the main process it also posts the token to the server
 * itself through qqLogin, wbLogin or oneKeyLogin. Each of those hides progress on reply, stores an
 * encrypted token string on the application's switch account and passes the raw reply to
 * handleLoginResult with its login type (3, 5 or 9, or 8 from HwLoginCallback). handleLoginResult
 * either reports failure through a toast and OnWXNotInstallAppListener, or saves the session,
 * broadcasts the login and persists the account.
 */
package com.cn.melritia.socialmsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.FirstLoginEditActivity;
import com.cn.melritia.dialog.DialogWXInstallTip;
import com.cn.melritia.entity.ExLoginVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.Session;
import com.cn.melritia.entity.UserBaseInfo;
import com.cn.melritia.hw.HWAgentService;
import com.cn.melritia.hw.IHWLoginCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.shanyan.OneKeyConfigUtils;
import com.cn.melritia.shanyan.OneKeyLogin;
import com.cn.melritia.shanyan.OneKeyLoginCallback;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.OperateDaoUtil;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.garvelio.SDKConfig;
import com.cn.garvelio.SDKExtLogin;
import com.cn.garvelio.qq.QQConnectUserInfoVo;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.xxwan.encrypt.Encrypt2;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtLoginMsg {
    /**
     * Passed with every server request made through MelriTiaManager.
     */
    private String tag = "ExtLoginMsg";
    /**
     * Used for requests, dialogs, toasts and broadcasts; handleLoginResult casts it to Activity
     * for toasts, and a failed cast is caught and printed.
     */
    private Context context;

    /**
     * Package-private so HwLoginCallback can hide its progress indicator; it is built in the
     * constructor and used without null checks everywhere except release.
     */
    SDKExtLogin sdkLogin;
    /**
     * Optional, and every use checks it for null; package-private because HwLoginCallback reads it
     * too.
     */
    OnWXNotInstallAppListener installAppListener;
    /**
     * Created lazily by startHwLogin, then reused on later calls.
     */
    private HWAgentService hwAgentService;
    private OneKeyLogin oneKeyLogin;

    public ExtLoginMsg(Context ctx) {
        this.context = ctx;
        // The Weibo SDK is installed on the application instance, with SDKConfig's key, redirect
        // URL and scope, before the login objects are built.
        WbSdk.install(MelritiaApplication.getInstance(), new AuthInfo(MelritiaApplication.getInstance(), SDKConfig.getWeiboAppKey(),
                SDKConfig.getWeiboRedirectUrl(), SDKConfig.getWeiboScope()));
        initSdkLogin();
    }

    /**
     * sdkLogin is built only once; initOneKeyLogin runs on every call but has its own guard, so
     * neither object is rebuilt.
     */
    private void initSdkLogin() {
        if (sdkLogin == null) {
            sdkLogin = new SDKExtLogin(context, new SDKExtLogin.OnExtLoginListener() {
                @Override
                public void onLoginComplete(String accessToken, String openId) {
                    ExLoginVo vo = new ExLoginVo();
                    // QQ completion: a type-3 vo carries both the token and the openId.
                    vo.setLoginType(3);
                    vo.setAccessToken(accessToken);
                    vo.setOpenId(openId);
                    RxBus.getDefault().send(1001, vo);
                    // When mainProcessFlag is false, this instance also posts the token to the
                    // server; when it is true, the RxBus event 1001 is the only output.
                    if (!MelritiaApplication.getInstance().mainProcessFlag)
                        qqLogin(accessToken, openId);
                }

                @Override
                public void onTokenReceived(String accessToken, String openId) {
                    ExLoginVo vo = new ExLoginVo();
                    // A type-5 vo carries only the token, yet openId still reaches wbLogin as uid.
                    vo.setLoginType(5);
                    vo.setAccessToken(accessToken);
                    RxBus.getDefault().send(1001, vo);
                    if (!MelritiaApplication.getInstance().mainProcessFlag)
                        wbLogin(accessToken, openId);
                }

                @Override
                public void onLoginSuccess() {
                    // On this callback the listener's onWXNotInstalled fires first, then the
                    // install-tip dialog is shown.
                    if (installAppListener != null) {
                        installAppListener.onWXNotInstalled();
                    }
                    new DialogWXInstallTip(context, R.style.Theme_dialog).show();
                }

                @Override
                public void onLoginCancel(int loginType) {
                    // A cancel forwards the login type on RxBus event 1030; an error forwards only
                    // its code on event 1031, and source is not used.
                    RxBus.getDefault().send(1030, loginType);
                }

                @Override
                public void onLoginError(int errorCode, String source) {
                    RxBus.getDefault().send(1031, errorCode);
                }
            });
        }
        initOneKeyLogin();
    }

    private void initOneKeyLogin() {
        if(oneKeyLogin == null) {
            oneKeyLogin = new OneKeyLogin(new OneKeyLoginCallback() {
                @Override
                public void onResult(int reportCode, String result, long l) {
                    // For code 1000 the string is parsed as JSON, and its token field (empty when
                    // absent, through optString) becomes a type-9 vo; malformed JSON is printed
                    // and dropped. Code 1011 does nothing. Any other code, such as the 1019 from
                    // OneKeyLogin.reportResult, goes to onOneKeyLoginFailed.
                    if (reportCode == 1000) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String token = jsonObject.optString("token");
                            NSLogUtils.INSTANCE.iTag("NSLogUser","手机一键登录--token");
                            ExLoginVo vo = new ExLoginVo();
                            vo.setLoginType(9);
                            vo.setAccessToken(token);
                            RxBus.getDefault().send(1001, vo);
                            if (!MelritiaApplication.getInstance().mainProcessFlag) {
                                // openId is sent empty, so the server receives only the token.
                                oneKeyLogin(token, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if(reportCode == 1011){

                    }else{
                        onOneKeyLoginFailed();
                    }
                }
            });
        }
    }

    public void onWeChatLogin() {
        sdkLogin.loginQQ();
    }


/*
注销时，主动调用 SDK 注销的接口，并关闭一键登录界面
 */
    public void release() {
        // The only use of sdkLogin that is guarded by a null check.
        if (sdkLogin != null)
            sdkLogin.cancelQQLogin();
        OneKeyConfigUtils.dismissLoginDialog();
    }

    public void cancelWeChatLogin() {
        sdkLogin.loginWeibo(false);
    }

    public void cancelAuth() {
        sdkLogin.loginWeixin();
    }

    /**
     * Granted or denied, this ends with code 1019 reaching the callback from initOneKeyLogin, so
     * this path leads to onOneKeyLoginFailed.
     */
    public void startOneKeyLogin(){
        oneKeyLogin.requestPhonePermission(context);
    }

    /**
     * Called for every one-key result code other than 1000 and 1011.
     */
    public void onOneKeyLoginFailed(){

    }

    /**
     * 微博登录
     * @param accessToken
     * @param uid
     */
    public void wbLogin(final String accessToken, final String uid) {
        // Progress is shown before the request, and each callback hides it first, so it clears
        // even if a later step throws.
        sdkLogin.showProgress(true);
        MelriTiaManager.getInstance().postWeiboLogin(context, accessToken, uid,tag, new StringCallback() {
            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                sdkLogin.showProgress(false);
                if (installAppListener != null) {
                    installAppListener.onLoginFailed();
                }
            }

            @Override
            public void onResponse(String loginResult, int arg1) {
                sdkLogin.showProgress(false);
                try{
                    // The switch account is marked as source 5, and the encrypted JSON of token
                    // and uid becomes its random string; for example, token "t" and uid "u" give
                    // {"token":"t","uid":"u"} before encryption. An exception here is only logged,
                    // and handleLoginResult still runs.
                    MelritiaApplication.getInstance().getSwitchAccount().setFromType(5);
                    MelritiaApplication.getInstance().getSwitchAccount().setFromExplain("微博登录");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", accessToken);
                    jsonObject.put("uid",uid);
                    MelritiaApplication.getInstance().getSwitchAccount().setRandomStr(Encrypt2.encrypt(jsonObject.toString(), "1"));
                }catch (Exception e){
                    NSLogUtils.INSTANCE.eTag("NSLogUser","ExtLoginMsg==wbLogin",e.getMessage());
                }
                handleLoginResult(loginResult,5);
            }
        });
    }

    /**
     * 转发Activity结果
     *
     * @param requestCode   返回码
     * @param resultCode    获取码
     * @param data          返回意图
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        sdkLogin.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * QQ登录
     * @param qqToken qq-accessToken
     * @param qqUid qq-openId
     */
    public void qqLogin(final String qqToken, final String qqUid) {
        sdkLogin.showProgress(true);
        // No QQ user info is sent with this request; the argument is null.
        MelriTiaManager.getInstance().postQqConnectLogin(context, qqToken, qqUid, (QQConnectUserInfoVo) null,tag, new StringCallback() {
            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                sdkLogin.showProgress(false);
                if (installAppListener != null) {
                    installAppListener.onLoginFailed();
                }
            }

            @Override
            public void onResponse(String loginResult, int arg1) {
                sdkLogin.showProgress(false);
                try{
                    // Same bookkeeping as wbLogin, but with source 3 and the id stored under the
                    // key openId.
                    MelritiaApplication.getInstance().getSwitchAccount().setFromType(3);
                    MelritiaApplication.getInstance().getSwitchAccount().setFromExplain("QQ登录");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", qqToken);
                    jsonObject.put("openId",qqUid);
                    MelritiaApplication.getInstance().getSwitchAccount().setRandomStr(Encrypt2.encrypt(jsonObject.toString(), "1"));
                }catch (Exception e){
                    NSLogUtils.INSTANCE.eTag("NSLogUser","ExtLoginMsg==qqLogin",e.getMessage());
                }
                handleLoginResult(loginResult,3);
            }
        });
    }

    public void hwLogin() {
        // This entry point always puts the agent in debug mode.
        startHwLogin(true);
    }

    /**
     * Shows progress, creates the agent once with a callback that overrides nothing, and sets its
     * debug flag.
     */
    private void startHwLogin(boolean debug) {
        sdkLogin.showProgress(true);
        if (hwAgentService == null) {
            hwAgentService = new HWAgentService(new IHWLoginCallback() {});
        }
        hwAgentService.setDebugMode(debug);
    }

    /**
     * openId is forwarded as given; from the one-key path it is always "".
     */
    public void oneKeyLogin(final String token, final String openId) {
        sdkLogin.showProgress(true);
        MelriTiaManager.getInstance().postOneKeyLogin(context, tag,token,openId,new StringCallback() {

            @Override
            public void onResponse(String loginResult, int id) {
                sdkLogin.showProgress(false);
                try{
                    MelritiaApplication.getInstance().getSwitchAccount().setFromType(9);
                    MelritiaApplication.getInstance().getSwitchAccount().setFromExplain("手机一键登录");
                    // The key code comes from the same reply that handleLoginResult later parses.
                    // If the reply does not parse, the code stays "" and the JSON is still built,
                    // for example {"token":"t","code":""}.
                    Session session = JsonUtil.parseJSonObject(Session.class,loginResult);
                    String code = "";
                    if(session == null){
                        code = "";
                    }else{
                        code = session.getKeyCode();
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", token);
                    jsonObject.put("code",code);
                    MelritiaApplication.getInstance().getSwitchAccount().setRandomStr(Encrypt2.encrypt(jsonObject.toString(), "1"));
                }catch (Exception e){
                    NSLogUtils.INSTANCE.eTag("NSLogUser","ExtLoginMsg==oneKeyLogin",e.getMessage());
                }
                handleLoginResult(loginResult,9);
            }

            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                sdkLogin.showProgress(false);
                if (installAppListener != null) {
                    installAppListener.onLoginFailed();
                }
            }

        });
    }

    /**
     * Parses one reply into Result, Session and UserBaseInfo. If any of the three is null the
     * login fails: the toast shows result.decr when Result parsed, and toast_login_fail otherwise.
     * It is package-private so HwLoginCallback can call it.
     */
    void handleLoginResult(String loginResult,int loginType){
        NSLogUtils.INSTANCE.iTag("NSLogUser","ExtLoginMsg===loginResult",loginType);

        Result result = JsonUtil.parseJSonObject(Result.class,loginResult);
        Session session = JsonUtil.parseJSonObject(Session.class,loginResult);
        UserBaseInfo userInfo = JsonUtil.parseJSonObject(UserBaseInfo.class,loginResult);
        if(result == null || session == null || userInfo == null){
            try {
                if(result != null)
                    ToastUtil.showToast((Activity) context,result.decr);
                else ToastUtil.showToast((Activity) context,context.getString(R.string.toast_login_fail));
            }catch (Exception e){
                e.printStackTrace();
            }
            if (installAppListener != null) {
                installAppListener.onLoginFailed();
            }
            return;
        }
        // Status 0 is the success path; any other status shows decr as a toast and calls
        // onLoginFailed.
        if (result.status == 0) {
            // The first-login editor opens only when MainActivity isn't running and FirstTimeLogin
            // is "y". NEW_TASK lets a non-activity context start it. The rest of the success path
            // runs either way.
            if(!MelritiaApplication.getInstance().hasActivity("com.cn.melritia.MainActivity")
                    && "y".equals(userInfo.getFirstTimeLogin())){
                Intent intent = new Intent();
                intent.setClass(context, FirstLoginEditActivity.class);
                intent.putExtra("icon", userInfo.getIcon());
                intent.putExtra("nickName", userInfo.getNickName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            MelritiaApplication.getInstance().setToken(session.getSessionid());
            MelritiaApplication.getInstance().setUid(userInfo.getUserId());
            MelritiaApplication.getInstance().setNickname(userInfo.getNickName());
            MelritiaApplication.getInstance().setIcon(userInfo.getIcon());
            // Flags are derived from "y" strings: IsNewUser "y" gives true, while "n" or null
            // gives false. isBindingPhone is true only when IsBindMobile equals 1.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("uid", userInfo.getUserId());
            params.put("isNewUser","y".equals(userInfo.getIsNewUser()));
            params.put("isNewUser_OnlyForUser","y".equals(userInfo.getIsNewUserOnlyForUser()));
            params.put("registerDays",userInfo.getRegisterDays());
            params.put("isBindingPhone", userInfo.getIsBindMobile() == 1);
            LocalUserInfo.getInstance(context).putAll(params);

            HashMap<String,Object> map = new HashMap<>();
            map.put("LoginType", loginType);
            // token is stored as an empty string, beside the session id and the numeric LoginType
            // (3, 5, 8 or 9).
            map.put("token", "");
            map.put("Sessionid", session.getSessionid());
            SharedPreferencesUtils.getInstance(context).putAllPrefs(map);

            MelritiaApplication.getInstance().getSwitchAccount().setUserId(userInfo.getUserId());
            MelritiaApplication.getInstance().getSwitchAccount().setNickName(userInfo.getNickName());
            MelritiaApplication.getInstance().getSwitchAccount().setAvatar(userInfo.getIcon());
            // RxBus event 1000 is sent with no payload, after the application fields and the
            // switch account are filled, so listeners read the new values.
            RxBus.getDefault().send(1000);

            Intent broadCastIntent = new Intent();
            broadCastIntent.setAction("com.cn.garvelio.extapi.login");
            broadCastIntent.putExtra("isLogin", true);
            broadCastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage limits delivery to receivers in this app's own package.
            broadCastIntent.setPackage(MelritiaApplication.getInstance().getPackageName());

            // OPPO 手机按系统版本选择无序或有序广播
            if("OPPO".equals(MelritiaApplication.getInstance().getRomType())){
                // On this ROM, API 23 (M) and above gets an unordered broadcast, and older
                // versions get an ordered one.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    NSLogUtils.INSTANCE.iTag("NSLogUser","第三方登录成功，OPPO手机，无序广播==api",Build.VERSION.RELEASE);
                    context.sendBroadcast(broadCastIntent);
                }else {
                    NSLogUtils.INSTANCE.iTag("NSLogUser","第三方登录成功，OPPO手机，有序广播==api",Build.VERSION.RELEASE);
                    context.sendOrderedBroadcast(broadCastIntent, null);
                }
            }else {
                NSLogUtils.INSTANCE.iTag("NSLogUser","第三方登录成功，发送有序广播");
                // All other ROMs get an ordered broadcast; the null permission means receivers
                // need no permission.
                context.sendOrderedBroadcast(broadCastIntent, null);
            }

            // The account is saved last, after its source, random string, id, name and avatar are
            // all set.
            OperateDaoUtil.INSTANCE.saveAccountMsgDao(MelritiaApplication.getInstance().getSwitchAccount());
        } else {
            try {
                ToastUtil.showToast((Activity) context,result.decr);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (installAppListener != null) {
                installAppListener.onLoginFailed();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off the not-installed and failure
     * notifications.
     */
    public void setInstallAppListener(OnWXNotInstallAppListener installAppListener) {
        this.installAppListener = installAppListener;
    }

    /**
     * onWXNotInstalled comes from sdkLogin's onLoginSuccess, and onLoginFailed comes from every
     * network error and every failed login result.
     */
    public interface OnWXNotInstallAppListener {
        void onWXNotInstalled();
        void onLoginFailed();
    }
}
