/*
 * Stores one account that can be switched to: avatar, nickname, user id, a random string, update
 * time, source type and explanation, and a login flag. Every field has a getter and a setter.
 * buildJson writes all eight keys that parseJson reads, so the object can be saved as JSON and
 * restored with the same values.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "switchaccountvo"; its keys are the field names.
 */
public class SwitchAccountVo extends JsonParseInterface {

    private String avatar;
    private String fromExplain;
    private int fromType;
    private String nickName;
    private String randomStr;
    private String updateTime;
    private String userId;
    private boolean login;

    @Override
    public String getShortName() {
        return SwitchAccountVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            // The fresh JSONObject discards any parsed json; a failing put is printed and the
            // partly built object is still returned.
            json = new JSONObject();
            put("avatar", avatar);
            put("fromExplain", fromExplain);
            put("fromType", fromType);
            put("nickName", nickName);
            put("randomStr", randomStr);
            put("updateTime", updateTime);
            put("userId", userId);
            // login is put as a JSON boolean, matching the getBoolean read in parseJson.
            put("login", login);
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
        avatar = getString("avatar");
        fromExplain = getString("fromExplain");
        // fromType is the only int key; updateTime stays text, not a number.
        fromType = getInt("fromType", 0);
        nickName = getString("nickName");
        randomStr = getString("randomStr");
        updateTime = getString("updateTime");
        userId = getString("userId");
        // login is read with false passed as the fallback to getBoolean.
        login = getBoolean("login", false);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFromExplain() {
        return fromExplain;
    }

    public void setFromExplain(String fromExplain) {
        this.fromExplain = fromExplain;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRandomStr() {
        return randomStr;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

}
