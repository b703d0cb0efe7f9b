/*
 * Base for Weibo OpenAPI wrappers. It keeps the context, app key and OAuth token given at
 * construction. Its one helper checks the arguments, attaches the token as the access_token
 * parameter and hands the request to the SDK's asynchronous runner, whose result reaches the
 * caller's listener.
 */
package com.cn.garvelio.wb;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

/**
 * 这个类是OpenAPI版本的基类。
 * 
 */
public abstract class AbsOpenAPI {

	private static final String logTag = AbsOpenAPI.class.getName();

	protected Context context;

	protected String appKey;

	protected Oauth2AccessToken accessToken;

	public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {

		this.context = context;
		this.appKey = appKey;
		this.accessToken = accessToken;
	}

	/**
	 * 向API发送异步请求
	 * 
	 * @param url
	 *            请求的URL
	 * @param params
	 *            请求的参数
	 * @param httpMethod
	 *            请求的方法
	 * @param listener
	 *            请求的回调
	 */
	protected void requestAsync2(String url, WeiboParameters params, String httpMethod, RequestListener listener) {

		// Any null or empty argument only logs and returns, so the listener is never called for
		// that request.
		if (accessToken == null || TextUtils.isEmpty(url) || params == null || TextUtils.isEmpty(httpMethod) || listener == null) {
			LogUtil.e(logTag, "Argument error!");
			return;
		}

		// This writes into the caller's params object, using the token held at call time.
		params.put("access_token", accessToken.getToken());

		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(context);

		weiboRunner.requestAsync(url, params, httpMethod, listener);
	}
}
