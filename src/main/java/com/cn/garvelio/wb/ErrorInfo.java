/*
 * Turns an error string from a Weibo callback into an object holding its error text, error code
 * and request URL, and prints those three back as one line.
 */
package com.cn.garvelio.wb;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将CallBack中返回的错误信息转换成该对象，便于获取其中的错误信息； error中包含了服务端返回的错误信息描述；
 * errorCode为错误码；
 * request为发出错误请求的URL
 * 
 */
public class ErrorInfo {
	public String error;
	public String errorCode;
	public String request;

	public static ErrorInfo fromJson(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}

		ErrorInfo errorMessage = new ErrorInfo();
		try {
			JSONObject json = new JSONObject(jsonStr);
			errorMessage.error = json.optString("error");
			errorMessage.errorCode = json.optString("error_code");
			errorMessage.request = json.optString("request");
		} catch (JSONException e) {
			// Missing keys become empty strings through optString. Text that is not a JSON object
			// lands here, and the object keeps all three fields null, printing "error: null,
			// error_code: null, request: null".
			e.printStackTrace();
		}

		return errorMessage;
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + errorCode + ", request: " + request;
	}

}
