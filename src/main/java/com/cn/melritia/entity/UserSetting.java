/*
 * Holds one user setting (id, userId, type, value) read from JSON. buildJson sends only id and
 * userId.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSetting extends JsonParseInterface {

    public String userId;
    public int id;
    public String value;
    public int type;

    @Override
    public JSONObject buildJson() {
        try {
            // A new object is built on every call, so type and value never appear in the output,
            // even after parseJson has filled them.
            json = new JSONObject();
            put("id", id);
            put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getShortName() {
        // Derived from the class name, giving "usersetting".
        return UserSetting.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            return;
        }
        json = paramJSONObject;
        id = getInt("id", 0);
        userId = getString("userId");
        type = getInt("type", 0);
        value = getString("value");
    }
}
