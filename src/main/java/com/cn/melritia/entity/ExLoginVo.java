/*
 * Holds a login request made of a type, an access token and an open id. buildJson writes them
 * under their field names into a new JSONObject kept in the inherited json field, and parseJson
 * reads the same three keys back from a given object.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "exloginvo"; its keys are the field names.
 */
public class ExLoginVo extends JsonParseInterface {

    private int loginType;
    private String accessToken;
    private String openId;

    @Override
    public String getShortName() {
        return ExLoginVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("loginType", loginType);
            put("accessToken", accessToken);
            put("openId", openId);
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
        // Passes 0 as the default for loginType. accessToken and openId have setters but no
        // getters here, so after parsing, outside code reaches those values only through json.
        loginType = getInt("loginType", 0);
        accessToken = getString("accessToken");
        openId = getString("openId");
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

}
