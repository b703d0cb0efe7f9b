/*
 * Converts a QQ user record between JSON and public fields. fromJson reads a parsed reply.
 * buildJsonOpenId writes only the open id, and buildJson, which toJson returns, adds the nickname,
 * gender and picture URL on top of it.
 */
package com.cn.garvelio.qq;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The QQ user info (as QQ's get_user_info answers it) plus the open id, sent with a QQ login
 * under the key "qqconnectuserinfovo".
 */
public class QQConnectUserInfoVo {

    public String openId;
    public String nickname;
    public String gender;
    public String figureurl;

    public String getShortName() {
        // Returns "qqconnectuserinfovo"; Locale.ROOT keeps the lowercasing the same whatever the
        // device locale.
        return QQConnectUserInfoVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** Null for a null object. */
    public static QQConnectUserInfoVo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        QQConnectUserInfoVo vo = new QQConnectUserInfoVo();
        // optString turns an absent key into an empty string rather than null.
        vo.openId = json.optString("openId");
        vo.nickname = json.optString("nickname");
        vo.gender = json.optString("gender");
        // Prefers the figureurl_qq_2 picture and falls back to figureurl when it is absent.
        vo.figureurl = json.optString("figureurl_qq_2", json.optString("figureurl"));
        return vo;
    }

    public JSONObject buildJsonOpenId() {
        JSONObject json = new JSONObject();
        try {
            json.put("openId", openId);
        } catch (JSONException e) {
            // A failed put is only logged, and the caller still gets the object built so far.
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJson() {
        JSONObject json = buildJsonOpenId();
        try {
            json.put("nickname", nickname);
            json.put("gender", gender);
            json.put("figureurl", figureurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject toJson() {
        return buildJson();
    }
}
