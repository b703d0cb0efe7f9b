/*
 * Reads roomId, userId and giftId for a tease message into private fields exposed only through
 * getters. buildJson returns null, so the object can be parsed but not written back.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class TeaseAnchorVo extends JsonParseInterface implements Serializable{

	private String roomId;
	private String userId;
	private String giftId;

	public String getGiftId() {
		return giftId;
	}

	public String getRoomId() {
		return roomId;
	}

	@Override
	public String getShortName() {
		return TeaseAnchorVo.class.getSimpleName().toLowerCase();
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public void parseJson(JSONObject json) {
		// On null input the fields stay null, and the getters return null.
		if (json == null) {
			return;
		}
		this.json = json;
		roomId = getString("roomId");
		userId = getString("userId");
		giftId = getString("giftId");

	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

}
