/*
 * Drives every login route of the app against the server through MelriTiaManager requests, and
 * reports each outcome to an OnLoginManagerListener. Each route cancels pending requests under the
 * shared tag and posts its request. On response it records on the application's current
 * SwitchAccountVo a numeric fromType and an encrypted randomStr holding what is needed to repeat
 * that login. Most routes then go through handleLoginResult, which on status 0 stores session and
 * profile data and persists the account. The *Encoded methods decrypt such a randomStr and replay
 * the matching route. autoLoginByLoginType, reloginWithAccount and autoLogin choose the route from
 * the saved LoginType, the account's fromType or the randomStr contents.
 */
package com.cn.melritia.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.FirstLoginEditActivity;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.Session;
import com.cn.melritia.entity.SwitchAccountVo;
import com.cn.melritia.entity.UserBaseInfo;
import com.cn.melritia.hw.HWUserInfoVo;
import com.cn.melritia.listener.OnAccountVerifyListener;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.manager.listener.OnLoginManagerListener;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.MD5Util;
import com.cn.melritia.util.OperateDaoUtil;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.garvelio.qq.QQConnectUserInfoVo;
import com.xxwan.encrypt.Encrypt2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MelriTiaManager2IM {
	/**
	 * Optional, and used only by accountLogin, which passes it the user id and safe-phone tip when
	 * the server answers status 2097; it stays null until setAccountVerifyListener is called.
	 */
	private OnAccountVerifyListener accountVerifyListener;
	/**
	 * Receives every login outcome; each call site checks it for null, so with no listener set
	 * results are silently dropped.
	 */
	private OnLoginManagerListener loginListener;
	/**
	 * OkHttp request tag sent with every login post and cancelled by cancelRequests; since the
	 * value is the same for every instance, cancelling from one instance also cancels requests
	 * another instance started under it.
	 */
	private String tag = "NineShowsManager2IM";
	/**
	 * Holds the application context taken in the constructor, so late network callbacks never keep
	 * an Activity; starting an activity from it needs FLAG_ACTIVITY_NEW_TASK, which the
	 * first-login screen launches set.
	 */
	private Context context;

	public MelriTiaManager2IM(Context context, OnLoginManagerListener onLoginManagerListener) {
		NSLogUtils.INSTANCE.iTag("NSLogUser","onLoginManagerListener",onLoginManagerListener);
		this.context = context.getApplicationContext();
		loginListener = onLoginManagerListener;
	}

	/**
	 * 处理账号登录响应
	 */
	private void handleAccountLoginResponse(String response) {
		// Marks the current account as fromType 1 and, when the response parses to a Session,
		// replaces its randomStr with that session's encrypted token and keyCode, so a later
		// autoLoginWithAccount takes the token/code path. These fields change in memory even for a
		// rejected login; they reach storage only through the success branch of handleLoginResult.
		try {
			MelritiaApplication.getInstance().getSwitchAccount().setFromType(1);
			MelritiaApplication.getInstance().getSwitchAccount().setFromExplain("蜜桃账号登录");
			Session session = JsonUtil.parseJSonObject(Session.class, response);
			if (session != null) {
				MelritiaApplication.getInstance().getSwitchAccount().setRandomStr(buildAccountVerifyEncode(session.getToken(), session.getKeyCode()));
			}
		}catch (Exception e){
			// A failure while updating the account is only logged, so handleLoginResult still runs
			// and the listener still hears back.
			NSLogUtils.INSTANCE.eTag("NSLogUser","MelriTiaManager2IM==账号验证登录",e.getMessage());
		}
		// Type 1 is saved as LoginType on success, the same value accountLogin writes for
		// phone-password logins.
		handleLoginResult(response, 1);
	}

	/**
	 * 华为Hms登录
	 * 
	 * @throws Exception 发生异常
	 */
	public void hmsLoginEncoded(String randomStr) throws Exception {
		// Decrypts with the same key argument hmsLogin used when storing the value, then rebuilds
		// the user info from the JSON that HWUserInfoVo.buildJson produced there.
		String decodeStr = Encrypt2.decrypt(randomStr, "1");
		hmsLogin(JsonUtil.parseJSonObjectNotShortName(HWUserInfoVo.class, decodeStr));
	}

	/**
	 * 手机一键登录
	 *
	 * @throws Exception 发生异常
	 */
	public void oneKeyLoginEncoded(String randomStr) throws Exception {
		// Expects the JSON written by oneKeyLogin, whose code field holds the keyCode the server
		// returned rather than the code first passed in, so the replay sends that keyCode; a
		// missing key makes getString throw JSONException to the caller.
		String decodeStr = Encrypt2.decrypt(randomStr, "1");
		JSONObject jsonObject = new JSONObject(decodeStr);
		oneKeyLogin(jsonObject.getString("token"), jsonObject.getString("code"));
	}

	/**
	 * QQ登录
	 * 
	 * @throws Exception 发生异常
	 */
	public void qqLoginEncoded(String randomStr) throws Exception {
		String decodeStr = Encrypt2.decrypt(randomStr, "1");
		JSONObject jsonObject = new JSONObject(decodeStr);
		// User info and openId are optional, mirroring qqLogin, which leaves the user info out
		// when it was null; a missing openId becomes an empty string, while a missing token throws
		// JSONException.
		QQConnectUserInfoVo qqConnectUserInfoVo = null;
		if (jsonObject.has("qqConnectUserInfoVo")){
			JSONObject qqUserInfo = jsonObject.getJSONObject("qqConnectUserInfoVo");
			qqConnectUserInfoVo = new QQConnectUserInfoVo().fromJson(qqUserInfo);
		}
		String openId = jsonObject.has("openId") ? jsonObject.getString("openId") : "";
		qqLogin(jsonObject.getString("token"), openId, qqConnectUserInfoVo);
	}

	/**
	 * 手机验证码登录
	 * 
	 * @throws Exception 发生异常
	 */
	public void verifyCodeLoginEncoded(String randomStr) throws Exception {
		// Reads the phone and keyCode saved by handleVerifyCodeLoginResponse and replays them
		// through verifyCodeLogin, even when the first login went through mobileCodeLogin.
		String decodeStr = Encrypt2.decrypt(randomStr, "1");
		JSONObject jsonObject = new JSONObject(decodeStr);
		verifyCodeLogin(jsonObject.getString("phone"), jsonObject.getString("code"));
	}

	/**
	 * 新浪微博登录
	 * 
	 * @throws Exception 发生异常
	 */
	public void weiboLoginEncoded(String randomStr) throws Exception {
		// Inverse of the randomStr built in weiboLogin's response handler: token and uid go back
		// to weiboLogin unchanged.
		String decodeStr = Encrypt2.decrypt(randomStr, "1");
		JSONObject jsonObject = new JSONObject(decodeStr);
		weiboLogin(jsonObject.getString("token"), jsonObject.getString("uid"));
	}

	/**
	 * 微信登录
	 *
	 * @param content 登录请求参数
	 */
	public void wxLogin(final String content) {
		cancelRequests();
		// content is the raw request parameter string; on response it is encrypted as-is into
		// randomStr, so wxLoginEncoded can decrypt and resend it without parsing any fields.
		MelriTiaManager.getInstance().postUserCode(context, tag, content, new StringCallback() {
			@Override
			public void onError(Call call, Exception arg1, int arg2) {
				// Transport errors report an empty message; server rejections instead carry
				// result.decr through handleLoginResult.
				if (loginListener != null) {
					loginListener.onLoginFail("");
				}
			}

			@Override
			public void onResponse(String response, int arg2) {
				try {
					MelritiaApplication.getInstance().getSwitchAccount().setFromType(4);
					MelritiaApplication.getInstance().getSwitchAccount().setFromExplain("微信登录");
					MelritiaApplication.getInstance().getSwitchAccount().setRandomStr(Encrypt2.encrypt(content, "1"));
				}catch (Exception e){
					NSLogUtils.INSTANCE.eTag("NSLogUser","NineShowsManager2IM==wxLogin",e.getMessage());
				}
				handleLoginResult(response, 4);
			}

		});
	}

	/**
	 * 微信登录
	 * 
	 * @param randomStr 加密的登录请求参数
	 * @throws Exception 发生异常
	 */
	public void wxLoginEncoded(String randomStr) throws Exception {
		String content = Encrypt2.decrypt(randomStr, "1");
		wxLogin(content);
	}

	/**
	 * 自动登录
	 */
	public void autoLogin() {
		if (context == null) {
			return;
		}
		//检测当前是否是手机登录(上个成功登录方式)
		boolean isPhoneLogin = LocalUserInfo.getInstance(context).getBooleanValue("isPhone");
		String uid = LocalUserInfo.getInstance(context).getStringValue("uid");
		//获取当前登录的账号信息
		SwitchAccountVo accountVo = MelritiaApplication.getInstance().getSwitchAccount();
		// When the current account has no user id, the first listed account whose id equals the
		// stored uid is used instead; for example, stored uid u2 with list [u1, u2] replays u2.
		// With no match the loop ends and the empty current account goes through
		// autoLoginWithAccount and its fallbacks below.
		if (YValidateUtil.isEmpty(accountVo.getUserId())) {
			//如果当前账号的uid为空，则遍历账号切换列表，匹配uid获取到正确的登录账号
			List<SwitchAccountVo> accountVos = MelritiaApplication.getInstance().getAccountList();
			SwitchAccountVo switchAccount;
			for (SwitchAccountVo tempVo : accountVos) {
				if (tempVo.getUserId().equals(uid)) {
					switchAccount = tempVo;
					autoLoginWithAccount(switchAccount,isPhoneLogin);
					return;
				}
			}
		}
		//登录逻辑
		autoLoginWithAccount(accountVo, isPhoneLogin);
	}

	/**
	 * 用手机,验证码登陆
	 * 
	 * @param phone 手机号码
	 * @param verifyCode 验证码
	 */
	public void verifyCodeLogin(final String phone, final String verifyCode) {
		// Posts through postOneKeyLogin with phone and code; the response handling is shared with
		// mobileCodeLogin and records fromType 10.
		if (context == null) {
			return;
		}
		cancelRequests();
		MelriTiaManager.getInstance().postOneKeyLogin(context, tag, phone, verifyCode, new StringCallback() {

			@Override
			public void onError(Call call, Exception arg1, int arg2) {
				if (loginListener != null) {
					loginListener.onLoginFail("");
				}
			}

			@Override
			public void onResponse(String response, int arg2) {
				handleVerifyCodeLoginResponse(response,phone);
			}
		});

	}

	/**
	 * 构建账号验证加密字符串
	 */
	private String buildAccountVerifyEncode(String token, String code) throws Exception {
		NSLogUtils.INSTANCE.iTag("NSLogUser","账号登录成功--buildAccountVerifyEncode");
		// The keys token and code are exactly what autoLoginWithAccount looks for; put with a null
		// value leaves the key out, so a missing token or keyCode later sends the decrypted text
		// down the password path.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("token", token);
		jsonObject.put("code", code);
		return Encrypt2.encrypt(jsonObject.toString(), "1");
	}

	/**
	 * 处理验证码登录响应
	 */
	private void handleVerifyCodeLoginResponse(String response,String phone) {
		// Shared by verifyCodeLogin and mobileCodeLogin. The saved code is the session keyCode, or
		// an empty string when no Session parses, so verifyCodeLoginEncoded later replays phone
		// plus keyCode.
		try {
			MelritiaApplication.getInstance().getSwitchAccount().setFromType(10);
			MelritiaApplication.getInstance().getSwitchAccount().setFromExplain("手机验证码登录");
			Session session = JsonUtil.parseJSonObject(Session.class, response);
			String keyCode = session == null ? "" : session.getKeyCode();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("phone", phone);
			jsonObject.put("code", keyCode);
			MelritiaApplication.getInstance().getSwitchAccount().setRandomStr(Encrypt2.encrypt(jsonObject.toString(), "1"));
		}catch (Exception e){
			NSLogUtils.INSTANCE.eTag("NSLogUser","NineShowsManager2IM==verifyCodeLogin",e.getMessage());
		}
		// 10 becomes the saved LoginType on success, which autoLoginByLoginType maps back to
		// verifyCodeLoginEncoded.
		handleLoginResult(response, 10);
	}

	/**
	 * 设备登录
	 */
	public void deviceLogin() {
		if (context == null) {
			return;
		}
		// Identity comes only from device id and channel, so replays of type 6 skip the stored
		// randomStr and call this method directly.
		final String deviceId = Utils.getDeviceId(context);
		final String channelId = Utils.getChannel(context);
		// The channel is stored on the application before the request, so it is set even when the
		// login fails.
		MelritiaApplication.getInstance().setChannel(channelId);
		NSLogUtils.INSTANCE.iTag("NSLogUser",deviceId,channelId);

		cancelRequests();
		MelriTiaManager.getInstance().postDeviceLogin(context, deviceId, channelId, tag, new StringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				if (loginListener != null) {
					loginListener.onLoginFail("");
				}
			}

			@Override
			public void onResponse(String response, int arg2) {
				try {
					// The same body is parsed into Result, Session and UserBaseInfo; all three
					// must be non-null to reach the status switch.
					Result result = JsonUtil.parseJSonObject(Result.class, response);
					Session session = JsonUtil.parseJSonObject(Session.class, response);
					UserBaseInfo userInfo = JsonUtil.parseJSonObject(UserBaseInfo.class, response);
					if (result != null && session != null && userInfo != null) {
						switch (result.status) {
							case 0:
								MelritiaApplication.getInstance().setToken(session.getSessionid());
								MelritiaApplication.getInstance().setUid(userInfo.getUserId());
								MelritiaApplication.getInstance().setNickname(userInfo.getNickName());
								MelritiaApplication.getInstance().setIcon(userInfo.getIcon());

								HashMap<String, Object> userMap = new HashMap<>();
								userMap.put("uid", userInfo.getUserId());
								userMap.put("username", userInfo.getUserId());
								// Device logins store an empty pw2 and isPhone false, so a later
								// password fallback in autoLoginFallback would send an empty
								// password.
								userMap.put("pw2", "");
								userMap.put("isPhone", false);
								userMap.put("nickname", userInfo.getNickName());
								userMap.put("isNewUser", "y".equals(userInfo.getIsNewUser()));
								userMap.put("isNewUser_OnlyForUser", "y".equals(userInfo.getIsNewUserOnlyForUser()));
								userMap.put("registerDays", userInfo.getRegisterDays());
								LocalUserInfo.getInstance(context).putAll(userMap);

								HashMap<String, Object> prefsMap = new HashMap<>();
								// 6 is the value autoLoginByLoginType and reloginWithAccount map
								// back to deviceLogin.
								prefsMap.put("LoginType", 6);
								// The separate token preference is blanked on every successful
								// login, here, in handleLoginResult and in accountLogin; only
								// Sessionid carries the session.
								prefsMap.put("token", "");
								prefsMap.put("Sessionid", session.getSessionid());
								SharedPreferencesUtils.getInstance(context).putAllPrefs(prefsMap);


								MelritiaApplication.getInstance().getSwitchAccount().setFromType(6);
								// fromExplain holds the channel id here, where the other routes
								// store a fixed description.
								MelritiaApplication.getInstance().getSwitchAccount().setFromExplain(channelId);
								MelritiaApplication.getInstance().getSwitchAccount().setUserId(userInfo.getUserId());
								MelritiaApplication.getInstance().getSwitchAccount().setNickName(userInfo.getNickName());
								MelritiaApplication.getInstance().getSwitchAccount().setAvatar(userInfo.getIcon());
								// randomStr becomes the encrypted MD5 of the channel id; no replay
								// decrypts it, since type 6 goes straight to deviceLogin.
								MelritiaApplication.getInstance().getSwitchAccount().setRandomStr(Encrypt2.encrypt(MD5Util.md5(channelId), "1"));
								// The device route fills and saves the switch account itself
								// instead of using handleLoginResult, so it opens no first-login
								// edit screen and treats status 3169 as an ordinary failure.
								OperateDaoUtil.INSTANCE.saveAccountMsgDao(MelritiaApplication.getInstance().getSwitchAccount());
								MelritiaApplication.getInstance().appPrefix = userInfo.getIsChangeNickname();
								// Stores a boolean that is true only when the reset-password flag
								// equals y.
								SharePreferenceControlUtils.putBoolean2(context,"isResetPwdFlag","y".equals(userInfo.getResetPwdFlag()));
								if (loginListener != null) {
									loginListener.onLoginSuccess();
								}

								break;
							default:
								if (loginListener != null) {
									loginListener.onLoginFail(result.decr);
								}
								break;
						}
					} else {
						if (loginListener != null) {
							if (result != null) {
								loginListener.onLoginFail(result.decr);

							} else {
								// With no parsable Result, the localized generic failure string is
								// reported.
								loginListener.onLoginFail(context != null ? context.getString(R.string.toast_login_fail) : "");
							}
						}
					}
				}catch (Exception e){
					// An exception thrown before a listener call leaves the listener without any
					// result for this request.
					NSLogUtils.INSTANCE.eTag("NSLogUser",e.getMessage());
				}
			}

		});
	}

	/**
	 * 设置帐号验证回调
	 * 用于完成某些帐号验证后需要收到回调
	 * @param accountVerifyListener 回调接口
	 */
	public void setAccountVerifyListener(OnAccountVerifyListener accountVerifyListener) {
		this.accountVerifyListener = accountVerifyListener;
	}
	/**
	 * 根据登录类型自动登录
	 */
	public void autoLoginByLoginType() {
		// Takes the route from the LoginType saved on the last success and the credentials from
		// the current switch account. When that account has no user id, they come from the listed
		// account whose id equals the stored uid; with no match, the empty current account's
		// randomStr is used.
		try {
			int loginType = SharedPreferencesUtils.getInstance(context).getLoginType();
			String loginUid = LocalUserInfo.getInstance(context).getStringValue("uid");
			SwitchAccountVo switchAccountVo = MelritiaApplication.getInstance().getSwitchAccount();
			if (YValidateUtil.isEmpty(switchAccountVo.getUserId())) {
				List<SwitchAccountVo> list = MelritiaApplication.getInstance().getAccountList();
				for (SwitchAccountVo vo : list) {
					if (vo.getUserId().equals(loginUid)) {
						switchAccountVo = vo;
						break;
					}
				}
			}
			String randomStr = switchAccountVo.getRandomStr();
			// Types 0 (forgery), 1 and 2 (password logins) and any other value hit default and
			// start no request; password logins are covered by autoLogin, which decrypts randomStr
			// itself.
			switch (loginType) {
				case 10:
					verifyCodeLoginEncoded(randomStr);
					break;
				case 6:
					deviceLogin();
					break;
				case 8:
					hmsLoginEncoded(randomStr);
					break;
				case 5:
					weiboLoginEncoded(randomStr);
					break;
				case 3:
					qqLoginEncoded(randomStr);
					break;
				case 4:
					wxLoginEncoded(randomStr);
					break;
				case 9:
					oneKeyLoginEncoded(randomStr);
					break;
				default:

					break;
			}
		} catch (Exception e) {
			// A decrypt or JSON failure inside an *Encoded call ends here with only a log entry,
			// before any request, so the listener gets no callback.
			NSLogUtils.INSTANCE.eTag("NSLogUser",e.getMessage());
		}
	}

	/**
	 * 伪登录
	 */
	public void forgeryLoginDefault() {
		 // 15000 is the same timeout passwordLogin passes to accountLogin.
		 forgeryLogin(15000);
	}

	/**
	 * 加入秀场
	 * @param roomId 房间id
	 */
	public void joinRoom(String roomId){
		// An empty id is logged and dropped without touching the socket.
		if (YValidateUtil.isEmpty(roomId)) {
			NSLogUtils.INSTANCE.wTag("NSLogSocket", "加入房间失败，房间id为空");
			return;
		}
		SocketManager.getInstance().joinRoom(roomId);
	}
	/**
	 * 新浪微博用户登录
	 * @param token 新浪微博获取的token
	 * @param uid 新浪微博的uid
	 */
	public void weiboLogin(final String token, final String uid) {
		cancelRequests();
		MelriTiaManager.getInstance().postWeiboLogin(context, token, uid, tag, new StringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				if (loginListener != null) {
					loginListener.onLoginFail("");
				}
			}

			@Override
			public void onResponse(String response, int arg2) {
				try {
					// Token and uid are saved before handleLoginResult looks at the status, packed
					// into the JSON that weiboLoginEncoded reads back.
					MelritiaApplication.getInstance().getSwitchAccount().setFromType(5);
					MelritiaApplication.getInstance().getSwitchAccount().setFromExplain("微博登录");
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("token", token);
					jsonObject.put("uid", uid);
					MelritiaApplication.getInstance().getSwitchAccount().setRandomStr(Encrypt2.encrypt(jsonObject.toString(), "1"));
				}catch (Exception e){
					NSLogUtils.INSTANCE.eTag("NSLogUser","NineShowsManager2IM==wbLogin",e.getMessage());
				}

				handleLoginResult(response, 5);
			}

		});
	}
	/**
	 * Cancels every OkHttpUtils request carrying this manager's tag. Each login route calls it
	 * first, so an earlier login request under the tag is dropped before a new one starts.
	 * forgeryLogin, joinRoom and loginSocketConnect do not call it.
	 */
	private void cancelRequests() {
		OkHttpUtils.getInstance().cancelTag(tag);
	}

	/**
	 * 用一键登陆进入程序
	 * @param token 一键登录的token
	 * @param code 一键登录的code
	 */
	public void oneKeyLogin(final String token, final String code) {
		cancelRequests();
		MelriTiaManager.getInstance().postOneKeyLogin(context, tag, token, code, new StringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				if (loginListener != null) {
					loginListener.onLoginFail("");
				}
			}

			@Override
			public void onResponse(String response, int arg2) {
				try {
					MelritiaApplication.getInstance().getSwitchAccount().setFromType(9);
					MelritiaApplication.getInstance().getSwitchAccount().setFromExplain("手机一键登录");
					Session session = JsonUtil.parseJSonObject(Session.class, response);
					// keyCode replaces the incoming code in the saved JSON; without a Session it
					// is saved as an empty string.
					String keyCode = session == null ? "" : session.getKeyCode();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("token", token);
					jsonObject.put("code", keyCode);
					MelritiaApplication.getInstance().getSwitchAccount().setRandomStr(Encrypt2.encrypt(jsonObject.toString(), "1"));
				}catch (Exception e){
					NSLogUtils.INSTANCE.eTag("NSLogUser","NineShowsManager2IM==oneKeyLogin",e.getMessage());
				}
				handleLoginResult(response, 9);
			}

		});
	}

	/**
	 * 手机验证码登陆
	 * @param phone 手机号码
	 * @param verifyCode 验证码
	 */
	public void  mobileCodeLogin(final String phone, final String verifyCode) {
		// Differs from verifyCodeLogin only in the endpoint it posts to; both record fromType 10
		// and the same phone/keyCode randomStr, and a replay goes through verifyCodeLogin.
		if (context == null) {
			return;
		}

		cancelRequests();
		MelriTiaManager.getInstance().postMobileCodeLogin(context, tag, phone, verifyCode, new StringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				if (loginListener != null) {
					loginListener.onLoginFail("");
				}
			}

			@Override
			public void onResponse(String response, int arg2) {
				handleVerifyCodeLoginResponse(response,phone);
			}

		});
	}

	/**
	 *  建立socket连接
	 * @param roomId 房间id
	 */
	public void loginSocketConnect(String roomId){
		// Closes the socket for the given room and then asks SocketManager to reconnect; roomId is
		// not passed to reconnect, so SocketManager alone decides what is rejoined.
		SocketManager.getInstance().closeSocket(roomId);
		NSLogUtils.INSTANCE.iTag("NSLogSocket", "loginSocketConnectIM", roomId);
		SocketManager.getInstance().reconnect();
	}

	/**
	 * 根据账号登录方式自动登录
	 * @param accountVo 账号信息
	 */
	public void reloginWithAccount(SwitchAccountVo accountVo) {
		try {
			// Same dispatch as autoLoginByLoginType, but keyed by the account's own fromType, so
			// any stored account can be replayed whatever LoginType was last saved; fromType 1 and
			// 2 start nothing.
			String data = accountVo.getRandomStr();
			int loginType = accountVo.getFromType();
			switch (loginType) {
				case 10:
					verifyCodeLoginEncoded(data);
					break;
				case 6:
					deviceLogin();
					break;
				case 8:
					hmsLoginEncoded(data);
					break;
				case 5:
					weiboLoginEncoded(data);
					break;
				case 3:
					qqLoginEncoded(data);
					break;
				case 4:
					wxLoginEncoded(data);
					break;
				case 9:
					oneKeyLoginEncoded(data);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// Decryption or JSON errors end the attempt with only a log entry and no listener
			// callback.
			NSLogUtils.INSTANCE.eTag("NSLogUser",e.getMessage());
		}
	}
	
	
	/**
	 * 华为Hms登录
	 * 
	 * @param userInfoVo 华为用户信息
	 */
	public void hmsLogin(final HWUserInfoVo userInfoVo) {
		cancelRequests();
		MelriTiaManager.getInstance().postHmsLogin(context, userInfoVo, tag, new StringCallback() {
			@Override
			public void onError(Call call, Exception arg1, int arg2) {
				if (loginListener != null) {
					loginListener.onLoginFail("");
				}
			}

			@Override
			public void onResponse(String response, int arg2) {
				try {
					MelritiaApplication.getInstance().getSwitchAccount().setFromType(8);
					MelritiaApplication.getInstance().getSwitchAccount().setFromExplain("华为登录");
					// The buildJson output is stored, and hmsLoginEncoded parses it back with
					// parseJSonObjectNotShortName.
					MelritiaApplication.getInstance().getSwitchAccount().setRandomStr(Encrypt2.encrypt(userInfoVo.buildJson().toString(), "1"));
				}catch (Exception e){
					NSLogUtils.INSTANCE.eTag("NSLogUser","NineShowsManager2IM==hmsLogin",e.getMessage());
				}
				handleLoginResult(response, 8);
			}

		});
	}

	/**
	 * QQ登录
	 * 
	 * @param token QQ的token
	 * @param openId QQ用户的openId
	 * @param qqConnectUserInfoVo QQ用户信息
	 */
	public void qqLogin(final String token, final String openId, final QQConnectUserInfoVo qqConnectUserInfoVo) {
		cancelRequests();
		MelriTiaManager.getInstance().postQqConnectLogin(context, token,
				openId, qqConnectUserInfoVo, tag, new StringCallback() {
					@Override
					public void onError(Call call, Exception arg1, int arg2) {
						if (loginListener != null) {
							loginListener.onLoginFail("");
						}
					}

					@Override
					public void onResponse(String response, int arg2) {
						try {
							MelritiaApplication.getInstance().getSwitchAccount().setFromType(3);
							MelritiaApplication.getInstance().getSwitchAccount().setFromExplain("QQ登录");
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("token", token);
							jsonObject.put("openId", openId);
							// User info is added only when present; qqLoginEncoded checks has
							// before reading it back.
							if (qqConnectUserInfoVo != null) {
								JSONObject qqUserInfo = qqConnectUserInfoVo.toJson();
								jsonObject.put("qqConnectUserInfoVo", qqUserInfo);
							}
							MelritiaApplication.getInstance().getSwitchAccount().setRandomStr(Encrypt2.encrypt(jsonObject.toString(), "1"));
						}catch (Exception e){
							NSLogUtils.INSTANCE.eTag("NSLogUser","NineShowsManager2IM==qqLogin",e.getMessage());
						}
						handleLoginResult(response, 3);
					}
				});
	}
	/**
	 * 处理登录结果
	 */
	private void handleLoginResult(String response,int extraInt) {
		// extraInt is the route's fromType; it is saved as LoginType on success and passed to
		// onLoginAbnormal, so the listener knows which route got status 3169.
		NSLogUtils.INSTANCE.iTag("NSLogUser","NineShowsManager2IM===ExtLoginResult",response,extraInt);
		Result result = JsonUtil.parseJSonObject(Result.class, response);
		Session session = JsonUtil.parseJSonObject(Session.class, response);
		UserBaseInfo userInfo = JsonUtil.parseJSonObject(UserBaseInfo.class, response);
		// All three parses must succeed to reach the status switch; a response without session or
		// profile data goes to the else branch, which still separates 3169 from other failures
		// when a Result parsed.
		if (result != null && session != null && userInfo != null) {
			switch (result.status) {
				case 0:
					// The first-login edit screen opens only when MainActivity is present and the
					// server flags a first login; FLAG_ACTIVITY_NEW_TASK is required because the
					// context is the application context.
					if (MelritiaApplication.getInstance().hasActivity("com.cn.melritia.MainActivity") && "y".equals(userInfo.getFirstTimeLogin())) {
						Intent intent = new Intent();
						intent.setClass(context, FirstLoginEditActivity.class);
						intent.putExtra("icon", userInfo.getIcon());
						intent.putExtra("nickName", userInfo.getNickName());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					// Application-wide session fields are set before any listener call, so
					// onLoginSuccess already sees them.
					MelritiaApplication.getInstance().setToken(session.getSessionid());
					MelritiaApplication.getInstance().setUid(userInfo.getUserId());
					MelritiaApplication.getInstance().setNickname(userInfo.getNickName());
					MelritiaApplication.getInstance().setIcon(userInfo.getIcon());

					HashMap<String, Object> userMap = new HashMap<>();
					userMap.put("uid", userInfo.getUserId());
					userMap.put("isNewUser", "y".equals(userInfo.getIsNewUser()));
					userMap.put("isNewUser_OnlyForUser", "y".equals(userInfo.getIsNewUserOnlyForUser()));
					userMap.put("registerDays", userInfo.getRegisterDays());
					// isBindingPhone is true only when getIsBindMobile returns 1.
					userMap.put("isBindingPhone", userInfo.getIsBindMobile() == 1);

					LocalUserInfo.getInstance(context).putAll(userMap);

					HashMap<String, Object> prefsMap = new HashMap<>();
					prefsMap.put("LoginType", extraInt);
					prefsMap.put("token", "");
					prefsMap.put("Sessionid", session.getSessionid());
					SharedPreferencesUtils.getInstance(context).putAllPrefs(prefsMap);


					// fromType and randomStr were already set on this account by the calling
					// response handler, so saveAccountMsgDao persists them together with id,
					// nickname and avatar.
					MelritiaApplication.getInstance().getSwitchAccount().setUserId(userInfo.getUserId());
					MelritiaApplication.getInstance().getSwitchAccount().setNickName(userInfo.getNickName());
					MelritiaApplication.getInstance().getSwitchAccount().setAvatar(userInfo.getIcon());
					OperateDaoUtil.INSTANCE.saveAccountMsgDao(MelritiaApplication.getInstance().getSwitchAccount());
					if (loginListener != null) {
						loginListener.onLoginSuccess();
					}
					break;
				// 3169 is reported through onLoginAbnormal with the route type rather than through
				// onLoginFail.
				case 3169:
					if (loginListener != null) {
						loginListener.onLoginAbnormal(extraInt, result.decr);
					}
					break;
				default:
					if (loginListener != null) {
						loginListener.onLoginFail(result.decr);
					}
					break;
			}
		} else {
			// Guards the failure reporting, so a throwing getString or listener does not escape
			// the network callback; the exception is only printed.
			try {
				if (loginListener != null) {
					if (result != null) {
						if (result.status == 3169) {
							loginListener.onLoginAbnormal(extraInt, result.decr);
						} else {
							loginListener.onLoginFail(result.decr);
						}
					} else {
						loginListener.onLoginFail(context != null ? context.getString(R.string.toast_login_fail) : "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 自动登录，根据当前帐号验证的详细信息来判断验证路径，
	 * @param accountVo 被判断账号
	 * @param isPhoneLogin 是否是手机号码登陆
	 */
	public void autoLoginWithAccount(final SwitchAccountVo accountVo,boolean isPhoneLogin) {
		// randomStr decrypts either to JSON with token and code, written by
		// buildAccountVerifyEncode, or to text used as the password. Example:
		// {"token":"t","code":"k"} goes to loginWithAccount("t","k"), while {"token":"t"} has an
		// empty code and sends the whole JSON text as the password.
		try {
			String accountInfo = accountVo.getRandomStr();
			String decodeStr = Encrypt2.decrypt(accountInfo, "1");
			//当accountVO.getRandomStr()返回的是一个json字符串，说明是采用了加密校验登录，
			// 否者是密码定义加密的方式，直接取得密码登录即可
			JSONObject jsonObject = new JSONObject(decodeStr);
			String token = jsonObject.optString("token");
			String code = jsonObject.optString("code");
			if (TextUtils.isEmpty(token) || TextUtils.isEmpty(code)) {
				NSLogUtils.INSTANCE.iTag("NSLogUser","账号自动登录---账号密码方式");
				passwordLogin(accountVo.getUserId(), decodeStr, isPhoneLogin);
			} else {
				NSLogUtils.INSTANCE.iTag("NSLogUser","账号自动登录---账号验证自动登录方式（code方式）");
				loginWithAccount(token, code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			autoLoginFallback(accountVo, isPhoneLogin, e);
		} catch (Exception e) {
			e.printStackTrace();
			autoLoginFallback(accountVo, isPhoneLogin, e);
		}
	}

	private void autoLoginFallback(SwitchAccountVo accountVo, boolean isPhoneLogin, Exception e) {
		// Decrypts again and uses the whole text as the password. If decryption fails, it uses the
		// pw2 that accountLogin saved locally, which deviceLogin sets to an empty string.
		try {
			String decodeStr = Encrypt2.decrypt(accountVo.getRandomStr(), "1");
			NSLogUtils.INSTANCE.wTag("NSLogUser","账号自动登录---账号密码方式--account",accountVo.getUserId(),"解析数据异常",e.getMessage());
			passwordLogin(accountVo.getUserId(), decodeStr, isPhoneLogin);
		} catch (Exception e1) {
			e1.printStackTrace();
			//解密失败时使用本地保存的密码
			String pw = LocalUserInfo.getInstance(context).getStringValue("pw2");
			NSLogUtils.INSTANCE.wTag("NSLogUser","账号自动登录---账号密码方式--account",accountVo.getUserId(),"解析数据异常",e.getMessage(),"解密异常",e1.getMessage());
			passwordLogin(accountVo.getUserId(), pw, isPhoneLogin);
		}
	}

	/**
	 *（常规）使用密码登录
	 * @param userName 用户名
	 * @param password 密码（未加密）
	 * @param isPhone  是否是手机号码
	 */
	public void passwordLogin(String userName, String password, boolean isPhone) {
		// Wraps accountLogin with the fixed 15000 timeout also used by forgeryLoginDefault.
		accountLogin(15000, userName, password, isPhone);
	}
	/**
	 * 常规方式登录
	 * @param timeOut 超时时间
	 * @param userName 用户名
	 * @param password 密码（未加密）
	 * @param isPhone  是否是手机号码
	 */
	public void accountLogin(int timeOut, final String userName, final String password, final boolean isPhone) {
		if (context == null) {
			return;
		}
		cancelRequests();
		// userName, password and isPhone are captured for the response handler, which saves them
		// locally as username, pw2 and isPhone.
		MelriTiaManager.getInstance().postCustomStringRequest(context, timeOut, userName, password, isPhone, tag,
				new StringCallback() {

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						if (loginListener != null) {
							loginListener.onLoginFail("");
						}
					}

			@Override
			public void onResponse(String responsejson, int arg2) {
				Result result = JsonUtil.parseJSonObject(Result.class, responsejson);
				Session session = JsonUtil.parseJSonObject(Session.class, responsejson);
				final UserBaseInfo userInfo = JsonUtil.parseJSonObject(UserBaseInfo.class, responsejson);
				// The same success, 2097 and failure handling is inlined here rather than using
				// handleLoginResult, because this route also stores the credentials and consults
				// accountVerifyListener.
				if (result != null && session != null && userInfo != null) {
					switch (result.status) {
						case 0:
							// 首次登陆的，调转到编辑页
							if (MelritiaApplication.getInstance().hasActivity("com.cn.melritia.MainActivity") && "y".equals(userInfo.getFirstTimeLogin())) {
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

							HashMap<String, Object> userMap = new HashMap<>();
							userMap.put("uid", userInfo.getUserId());
							userMap.put("username", userName);
							userMap.put("pw2", password);
							userMap.put("isPhone", isPhone);
							userMap.put("nickname", userInfo.getNickName());
							userMap.put("isNewUser", "y".equals(userInfo.getIsNewUser()));
							userMap.put("isNewUser_OnlyForUser", "y".equals(userInfo.getIsNewUserOnlyForUser()));
							userMap.put("registerDays", userInfo.getRegisterDays());
							LocalUserInfo.getInstance(context).putAll(userMap);

							HashMap<String, Object> prefsMap = new HashMap<>();
							prefsMap.put("LoginType", isPhone ? 1 : 2);//1:手机登录方式；2:帐号登录方式
							prefsMap.put("token", "");
							prefsMap.put("Sessionid", session.getSessionid());
							SharedPreferencesUtils.getInstance(context).putAllPrefs(prefsMap);
							// The switch-account update is guarded on its own, so a failure there
							// is only logged and onLoginSuccess still fires. randomStr changes
							// from the password to the session token and keyCode, so the next
							// autoLoginWithAccount for this account takes the code path instead of
							// resending the password.
							try {
								MelritiaApplication.getInstance().getSwitchAccount().setFromType(isPhone ? 1 : 2);
								MelritiaApplication.getInstance().getSwitchAccount().setFromExplain(context.getString(R.string.loginFromExplain));
								MelritiaApplication.getInstance().getSwitchAccount().setUserId(userInfo.getUserId());
								MelritiaApplication.getInstance().getSwitchAccount().setNickName(userInfo.getNickName());
								MelritiaApplication.getInstance().getSwitchAccount().setAvatar(userInfo.getIcon());
								MelritiaApplication.getInstance().getSwitchAccount().setRandomStr(buildAccountVerifyEncode(session.getToken(), session.getKeyCode()));
								OperateDaoUtil.INSTANCE.saveAccountMsgDao(MelritiaApplication.getInstance().getSwitchAccount());
							} catch (Exception e) {
								NSLogUtils.INSTANCE.eTag("NSLogUser",e.getMessage());
							}
							if (loginListener != null) {
								loginListener.onLoginSuccess();
							}

							break;

						// 2097 reports a failure and then, when a verify listener is set, passes
						// it the user id and safe-phone tip. The else branch below does the same
						// when a Result parsed but the other parts did not, as long as userInfo is
						// non-null.
						case 2097:
							if (loginListener != null) {
								loginListener.onLoginFail(result.decr);
							}
							if (accountVerifyListener != null) {
								accountVerifyListener.onAccountVerified(userInfo.getUserId(), userInfo.getSafePhoneTip());
							}
							break;
						default:
							if (loginListener != null) {
								loginListener.onLoginFail(result.decr);
							}
							break;
					}
				} else {
					if (loginListener != null) {
						if (result != null) {
							loginListener.onLoginFail(result.decr);
							if (result.status == 2097) {
								if (accountVerifyListener != null && userInfo != null) {
									accountVerifyListener.onAccountVerified(userInfo.getUserId(), userInfo.getSafePhoneTip());
								}
							}
						} else {
							loginListener.onLoginFail(context != null ? context.getString(R.string.toast_login_fail) : "");
						}
					}
				}
			}

		});
	}

	/**
	 * 账号登录获取
	 * @param userName 账号
	 * @param code 校验码
	 */
	public void loginWithAccount(final String userName,final String code) {
		// userName receives the token from autoLoginWithAccount; the response is handled as
		// fromType 1, and the new session token and keyCode replace randomStr.
		if (context == null) {
			return;
		}

		cancelRequests();
		MelriTiaManager.getInstance().postTokenCode(context, tag, userName, code, new StringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				if (loginListener != null) {
					loginListener.onLoginFail("");
				}
			}

			@Override
			public void onResponse(String response, int arg2) {
				handleAccountLoginResponse(response);
			}

		});
	}
	/**
	 * 通过验证码登录
	 * @param userName 帐号
	 * @param code 验证码
	 */
	public void loginWithAccountExtra(final String userName,final String code, String ext) {
		// Same response path as loginWithAccount, but posts userName, code and ext through
		// postUserVerifyCode.
		if (context == null) {
			return;
		}
		cancelRequests();
		MelriTiaManager.getInstance().postUserVerifyCode(context, tag, userName, code, ext, new StringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				if (loginListener != null) {
					loginListener.onLoginFail("");
				}
			}

			@Override
			public void onResponse(String response, int arg2) {
				handleAccountLoginResponse(response);
			}

		});
	}
	/**
	 * 伪登录
	 */
	public void forgeryLogin(int timeOut) {
		// Unlike the other routes, it cancels no pending requests, leaves the switch account
		// untouched and reports only through onForgeryLoginSuccess or onForgeryLoginFail.
		if (context == null) {
			NSLogUtils.INSTANCE.wTag("NSLogUser","forgeryLogin===mCtx==null");
			return;
		}

		MelriTiaManager.getInstance().requestUserBaseInfo(context, timeOut, new OnGetDataListener() {

			@Override
			public void onFail() {
				if (loginListener != null) {
					loginListener.onForgeryLoginFail();
				}
			}

			@Override
			public void onSuccess(Object... objs) {
				// The first callback argument is taken as the raw response string; the cast throws
				// if it is anything else.
				String response = (String) objs[0];
				Result result = JsonUtil.parseJSonObject(Result.class, response);
				Session session = JsonUtil.parseJSonObject(Session.class, response);
				UserBaseInfo userInfo = JsonUtil.parseJSonObject(UserBaseInfo.class, response);

				if (result != null && session != null && userInfo != null) {
					switch (result.status) {
					case 0:
						NSLogUtils.INSTANCE.iTag("NSLogUser","伪登录成功");
						MelritiaApplication.getInstance().setToken(session.getSessionid());
						MelritiaApplication.getInstance().setUid(userInfo.getUserId());
						MelritiaApplication.getInstance().setNickname(userInfo.getNickName());
						MelritiaApplication.getInstance().setIcon(userInfo.getIcon());

						HashMap<String, Object> userMap = new HashMap<>();
						userMap.put("uid", userInfo.getUserId());
						userMap.put("nickname", userInfo.getNickName());
						LocalUserInfo.getInstance(context).putAll(userMap);

						HashMap<String, Object> prefsMap = new HashMap<>();
						// LoginType 0 matches no case in autoLoginByLoginType, so a forgery
						// session is never replayed from there.
						prefsMap.put("LoginType", 0);
						// Only uid, nickname, LoginType and Sessionid are written here; no
						// password, phone flag or token key is set.
						prefsMap.put("Sessionid", session.getSessionid());
						SharedPreferencesUtils.getInstance(context).putAllPrefs(prefsMap);

						if (loginListener != null) {
							loginListener.onForgeryLoginSuccess();
						}

						break;

					default:
						NSLogUtils.INSTANCE.wTag("NSLogUser","伪登录失败",result.decr);
						if (loginListener != null) {
							loginListener.onForgeryLoginFail();
						}
						break;
					}
				} else {
					NSLogUtils.INSTANCE.wTag("NSLogUser","伪登录失败");
					if (loginListener != null) {
						loginListener.onForgeryLoginFail();
					}
				}
			}

		});
	}
}
