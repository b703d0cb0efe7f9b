package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "usershareinfovo"; its keys are the field names.
 */
public class UserShareInfoVo extends JsonParseInterface {

    private String roomId;
    private int sharePosition;
    private int shareType;
    private String toUserId;
    private String userId;

    @Override
    public String getShortName() {
        return UserShareInfoVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("roomId", roomId);
            put("sharePosition", sharePosition);
            put("shareType", shareType);
            put("toUserId", toUserId);
            put("userId", userId);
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
        sharePosition = getInt("sharePosition", 0);
        shareType = getInt("shareType", 0);
        toUserId = getString("toUserId");
        userId = getString("userId");
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSharePosition(int sharePosition) {
        this.sharePosition = sharePosition;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
