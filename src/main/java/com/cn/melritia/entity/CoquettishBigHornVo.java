/*
 * Carries a single roomId. Set it and call buildJson for a one-key object, or read it from a
 * received object with parseJson; there is no getter.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "coquettishbighornvo"; its keys are the field names.
 */
public class CoquettishBigHornVo extends JsonParseInterface {

    private String roomId;

    @Override
    public String getShortName() {
        return CoquettishBigHornVo.class.getSimpleName().toLowerCase();
    }

    /**
     * Replaces json with a new object on each call. A JSONException from put is printed and json
     * is returned anyway.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("roomId", roomId);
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
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

}
