/*
 * Reads one viewer entry (avatar, in-room flag, nickname and user id) out of a received JSON
 * object. It only parses: it has getters and no buildJson override. A null object leaves every
 * field as it was.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "viewersetvo"; its keys are the field names.
 */
public class ViewerSetVo extends JsonParseInterface {

    private String avatar;
    private int isInRoom;
    private String nickName;
    private String userId;

    @Override
    public String getShortName() {
        return ViewerSetVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        avatar = getString("avatar");
        // Kept as the raw int from the server, so callers compare it by value.
        isInRoom = getInt("isInRoom", 0);
        nickName = getString("nickName");
        userId = getString("userId");
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIsInRoom() {
        return isInRoom;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

}
