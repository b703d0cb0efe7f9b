/*
 * Reads one managed room entry: the anchor's userId, nickName, icon and roomId, all as text.
 * parseJson is the only way to fill it, and a null object returns before json or any field is
 * touched.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "managevo"; its keys are the field names.
 */
public class ManageVo extends JsonParseInterface {

    /** The anchor whose room the user manages. */
    private String userId;
    private String nickName;
    private String icon;
    private String roomId;


    @Override
    public String getShortName() {
        return ManageVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        userId = getString("userId");
        nickName = getString("nickName");
        icon = getString("icon");
        // roomId comes from its own key and is not derived from userId.
        roomId = getString("roomId");
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public String getRoomId() {
        return roomId;
    }

}
