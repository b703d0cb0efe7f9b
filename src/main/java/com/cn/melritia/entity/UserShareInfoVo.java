/*
 * Carries one share record (room, position, type and two user ids) to and from JSON through the
 * base class's json holder and its put and getString helpers. All five values are kept as strings.
 * The int setters turn a number into its decimal text, so buildJson always writes strings. Set the
 * fields and then call buildJson, or call parseJson to fill them from a received object.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "usershareinfovo"; its keys are the field names.
 */
public class UserShareInfoVo extends JsonParseInterface {

    private String roomId;
    private String sharePosition;
    private String shareType;
    private String toUserId;
    private String userId;

    @Override
    public String getShortName() {
        return UserShareInfoVo.class.getSimpleName().toLowerCase(Locale.ROOT);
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
        sharePosition = getString("sharePosition");
        shareType = getString("shareType");
        toUserId = getString("toUserId");
        userId = getString("userId");
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSharePosition(String sharePosition) {
        this.sharePosition = sharePosition;
    }

    public void setSharePosition(int sharePosition) {
        // For example, 3 is stored as "3".
        this.sharePosition = String.valueOf(sharePosition);
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = String.valueOf(shareType);
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
