/*
 * Builds a report request about a user. The three setters fill the description, type and user
 * type, and buildJson sends them under the same keys. parseJson can read those keys back, but
 * there are no getters for them.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "useraccusationinfovo"; its keys are the field names.
 */
public class UserAccusationInfoVo extends JsonParseInterface {

    private String accusationDesc;
    private String accusationType;
    private int userType;

    @Override
    public String getShortName() {
        return UserAccusationInfoVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public JSONObject buildJson() {
        try {
            // A new JSONObject replaces the stored json; a JSONException is printed and the partly
            // filled object is returned.
            json = new JSONObject();
            put("accusationDesc", accusationDesc);
            put("accusationType", accusationType);
            put("userType", userType);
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
        accusationDesc = getString("accusationDesc");
        accusationType = getString("accusationType");
        // userType is an int read with 0 as the fallback; the other two fields stay strings.
        userType = getInt("userType", 0);
    }

    public void setAccusationDesc(String accusationDesc) {
        this.accusationDesc = accusationDesc;
    }

    public void setAccusationType(String accusationType) {
        this.accusationType = accusationType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

}
