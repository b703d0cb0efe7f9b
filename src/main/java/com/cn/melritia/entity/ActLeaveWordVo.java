/*
 * Holds one leave-word message from an activity, with the user id, nickname, text and avatar
 * parsed from keys a to d. buildJson returns null and getShortName returns an empty name.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

public class ActLeaveWordVo extends JsonParseInterface {
	/**
	 * The nickname field starts with a capital letter, so setNickName assigns it without this;
	 * renaming it means updating both accessors.
	 */
	private String   userId,NickName,leaveWord,avatar;

		public ActLeaveWordVo() {
		}
	@Override
	public void parseJson(JSONObject json) {
		if (null == json) {
            return;
        }
        this.json = json;
        userId = getString("a");
        NickName = getString("b");
        leaveWord = getString("c");
        avatar = getString("d");
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return "";
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getLeaveWord() {
		return leaveWord;
	}

	public void setLeaveWord(String leaveWord) {
		this.leaveWord = leaveWord;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
