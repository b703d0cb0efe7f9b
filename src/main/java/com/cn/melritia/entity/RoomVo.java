/*
 * Maps a live room record to and from a JSON object with single-letter keys. parseJson reads the
 * room ID from "a" and the chat background URL from "b". buildJson sends back only the room ID,
 * under "a".
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间记录
 * 
 */
public class RoomVo extends JsonParseInterface {
	private String roomId;
	private String chatBackgroundUrl;

	public RoomVo() {
	}

	@Override
	public JSONObject buildJson() {
        try {
        	json = new JSONObject();
			put("a", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

    public String getChatBackgroundUrl() {
        return chatBackgroundUrl;
    }

    @Override
	public String getShortName() {
		return RoomVo.class.getSimpleName().toLowerCase();
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject == null)
			return;
		json = jsonObject;
		roomId = getString("a");
        chatBackgroundUrl = getString("b");
    }

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

}
