/*
 * Parses a Weibo user JSON string into a User. fromJsonString builds a JSONObject and delegates to
 * fromJsonObject, which reads each profile key with a default and then returns a fresh User. No
 * value is copied into the result, so a non-null User only shows that the text parsed as a JSON
 * object.
 */
package com.cn.garvelio.wb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析微博用户信息。
 * 
 */
public class User {

	public static User fromJsonString(String jsonString) {

		try {

			JSONObject json = new JSONObject(jsonString);

			return fromJsonObject(json);

		} catch (JSONException e) {
			// Text that is not a JSON object is printed here and yields null, which callers treat
			// as a parse failure.
			e.printStackTrace();
			return null;
		}
	}

	public static User fromJsonObject(JSONObject json) {
		if (json == null) {
			// A null object gives null rather than an empty User.
			return null;
		}

		User user = new User();

		// 以下字段只被读取，并不保存

		// 用户UID
		json.optString("id", "");

		/** 字符串型的用户UID */
		json.optString("idstr", "");

		/** 用户昵称 */
		json.optString("screen_name", "");

		/** 友好显示名称 */
		json.optString("name", "");

		/** 用户所在省级ID */
		json.optInt("province", -1);

		/** 用户所在城市ID */
		json.optInt("city", -1);

		/** 用户所在地 */
		json.optString("location", "");

		/** 用户个人描述 */
		json.optString("description", "");

		/** 用户博客地址 */
		json.optString("url", "");

		/** 用户头像地址（中图） */
		json.optString("profile_image_url", "");

		/** 用户的微博统一URL地址 */
		json.optString("profile_url", "");

		/** 用户的个性化域名 */
		json.optString("domain", "");

		/** 用户的微号 */
		json.optString("weihao", "");

		/** 性别 */
		json.optString("gender", "");

		/** 粉丝数 */
		json.optInt("followers_count", 0);

		/** 关注数 */
		json.optInt("friends_count", 0);

		/** 微博数 */
		json.optInt("statuses_count", 0);

		/** 收藏数 */
		json.optInt("favourites_count", 0);

		/** 用户创建（注册）时间 */
		json.optString("created_at", "");

		// opt calls never throw: a missing or unconvertible key just yields the default passed in,
		// such as false here.
		json.optBoolean("following", false);

		/** 是否允许所有人给我发私信 */
		json.optBoolean("allow_all_act_msg", false);

		/** 是否允许标识用户的地理位置 */
		json.optBoolean("geo_enabled", false);

		/** 是否是微博认证用户，即加V用户 */
		json.optBoolean("verified", false);

		json.optInt("verified_type", -1);

		/** 用户备注信息 */
		json.optString("remark", "");

		/** 是否允许所有人对我的微博进行评论 */
		json.optBoolean("allow_all_comment", true);

		/** 用户头像地址（大图） */
		json.optString("avatar_large", "");

		/** 用户头像地址（高清） */
		json.optString("avatar_hd", "");

		/** 认证原因 */
		json.optString("verified_reason", "");

		/* 该用户是否关注当前登录用户 */
		json.optBoolean("follow_me", false);

		/* 用户的在线状态 */
		json.optInt("online_status", 0);

		/* 用户的互粉数（好友数） */
		json.optInt("bi_followers_count", 0);

		/** 用户当前的语言版本 */
		json.optString("lang", "");

		json.optString("star", "");

		json.optString("mbtype", "");

		json.optString("mbrank", "");

		json.optString("block_word", "");

		return user;
	}

}
