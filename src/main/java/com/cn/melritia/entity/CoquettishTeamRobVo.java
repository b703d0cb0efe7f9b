/*
 * Receives one gift record, showing which user sent how many of a gift to which anchor, parsed
 * from server JSON. buildJson returns null, so this type only reads data in.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

public class CoquettishTeamRobVo extends JsonParseInterface{

	private String userId;
	private String userIconUrl;
	private String userNickName;
	private String anchorNickName;
	private String giftName;
	private String giftIconUrl;
	private int giftNum;
	
	public String getAnchorNickName() {
		return anchorNickName;
	}

	public String getGiftIconUrl() {
		return giftIconUrl;
	}

	public String getGiftName() {
		return giftName;
	}

	public int getGiftNum() {
		return giftNum;
	}

	@Override
	public String getShortName() {
		// Derived from the class name, giving coquettishteamrobvo; renaming the class changes this
		// value.
		return CoquettishTeamRobVo.class.getSimpleName().toLowerCase();
	}

	public String getUserIconUrl() {
		return userIconUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	@Override
	public void parseJson(JSONObject json) {
		if(json == null){
			return;
		}
		this.json = json;
		this.userId = getString("userId");
		this.userIconUrl = getString("userIconUrl");
		this.userNickName = getString("userNickName");
		this.anchorNickName = getString("anchorNickName");
		// The gift name comes from the all-lowercase key giftname, unlike the camel-case keys
		// around it.
		this.giftName = getString("giftname");
		this.giftIconUrl = getString("giftIconUrl");
		// A missing giftNum becomes 0.
		this.giftNum = getInt("giftNum", 0);
	}

	public void setAnchorNickName(String anchorNickName) {
		this.anchorNickName = anchorNickName;
	}

	public void setGiftIconUrl(String giftIconUrl) {
		this.giftIconUrl = giftIconUrl;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	/**
	 * Returns null rather than an object, so any caller that serialises this type must handle
	 * null.
	 */
	@Override
	public JSONObject buildJson() {
		return null;
	}

}
