/*
 * Carries a message's content and room id in both directions: the setters fill it for buildJson,
 * and parseJson reads the same two keys back.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "actsendleavewordvo"; its keys are the field names.
 */
public class ActSendLeaveWordVo extends JsonParseInterface {

    private String content;
    private String roomId;

    @Override
    public String getShortName() {
        return ActSendLeaveWordVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            // Creates a new object on each call, replacing json, so keys from an earlier parse are
            // not carried into the built object.
            json = new JSONObject();
            put("content", content);
            put("roomId", roomId);
        } catch (JSONException e) {
            // On a JSONException the partly built json is still returned.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        content = getString("content");
        roomId = getString("roomId");
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

}
