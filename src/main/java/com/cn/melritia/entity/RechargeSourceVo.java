/*
 * Records where a recharge came from: a roomId string and an int type. Both have setters and
 * getters, and buildJson and parseJson use the same two keys, so an instance can be sent and read
 * back unchanged.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "rechargesourcevo"; its keys are the field names.
 */
public class RechargeSourceVo extends JsonParseInterface {

    private String roomId;
    private int type;

    @Override
    public String getShortName() {
        return RechargeSourceVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("roomId", roomId);
            put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        roomId = getString("roomId");
        type = getInt("type", 0);
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
