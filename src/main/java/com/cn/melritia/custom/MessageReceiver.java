/*
 * Receives callbacks from the Tencent XG push SDK and mainly logs them through YLogUtil.
 * Registration, unregistration and tag results log their error code. Notification clicks and
 * deletions also send Umeng analytics events. Click and pass-through messages parse their custom
 * content as JSON and read a "key" field when present.
 */
package com.cn.melritia.custom;

import android.content.Context;

import com.cn.selvenor.util.YLogUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		// A null context ends the callback without logging.
		if (context == null)
			return;
		YLogUtil.logE("删除tag", errorCode, "tagName", tagName);
	}
	
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Only the clicked and deleted action types set text and an analytics event; any other
		// type logs an empty text.
		if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
			MobclickAgent.onEvent(context, "click_push_open");
		} else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
			// 通知被清除
			text = "通知被清除 :" + message;
			MobclickAgent.onEvent(context, "click_push_clean");
		}
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Null or empty custom content skips parsing; a malformed JSON string prints its stack
		// trace and the log line below still runs.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// getString is called only when "key" exists and is not JSON null, since it would
				// throw otherwise.
				if (!obj.isNull("key")) {
					obj.getString("key");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		YLogUtil.logE("通知点击", text, "回调信息", message, "获取自定义key-value", customContent);
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		YLogUtil.logE("您有1条新消息,通知被展示", notifiShowedRlt.toString());
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		// The token is logged together with errorCode whatever the result of registration.
		YLogUtil.logE("注册", errorCode, "msg", message.getToken());
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Unlike the other callbacks, this one has no null checks on context or message.
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					obj.getString("key");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		YLogUtil.logE("消息透传", text, "获取自定义key-value", customContent);
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		YLogUtil.logE("反注册", errorCode);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		YLogUtil.logE("设置tag", errorCode, "tagName", tagName);
	}
}
