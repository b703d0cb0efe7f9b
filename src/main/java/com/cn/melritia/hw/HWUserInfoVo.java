/*
 * Holds a user's id, nickname, avatar URL and user name and maps them to and from JSON under keys
 * "a" to "d" in that order; getShortName returns "hwinfovo".
 */
package com.cn.melritia.hw;

import com.cn.melritia.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class HWUserInfoVo extends JsonParseInterface {

	private String userId;
	private String nickName;
	private String avatarUrl;
	private String userName;

	@Override
	public JSONObject buildJson() {
		try {
			json = new JSONObject();
			put("a", userId);
			put("b", nickName);
			put("c", avatarUrl);
			put("d", userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void parseJson(JSONObject json) {
		// A null argument leaves the fields and the stored json unchanged.
		if (json == null) return;
		this.json = json;
		userId = json.optString("a");
		nickName = json.optString("b");
		avatarUrl = json.optString("c");
		userName = json.optString("d");
	}

	@Override
	public String getShortName() {
		return "hwinfovo";
	}
}
