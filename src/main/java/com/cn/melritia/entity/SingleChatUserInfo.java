/*
 * Models one conversation partner in a one-to-one chat list, as JSON that is both received and
 * stored. It can be made empty for parseJson, or built from an id, nickname and avatar. Setters
 * update the last message, time, unread count and levels. buildJson writes all nine fields under
 * the same keys parseJson reads, so a built object parses back to equal values. avatar, nickname
 * and userId are also public fields, reachable without the accessors.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "singlechatuserinfo"; its keys are the field names.
 */
public class SingleChatUserInfo extends JsonParseInterface {

    private String anchorLevel;
    public String avatar;
    private String lastChatMsg;
    private long lastChatTime;
    public String nickname;
    private int unReadCount;
    public String userId;
    private String userLevel;
    private int userType;

    public SingleChatUserInfo() {
    }

    /**
     * Leaves the other six fields at their Java defaults: null strings, and zero for lastChatTime,
     * unReadCount and userType.
     */
    public SingleChatUserInfo(String userId, String nickname, String avatar) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    @Override
    public String getShortName() {
        // Locale.ROOT gives "singlechatuserinfo" whatever the device locale.
        return SingleChatUserInfo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public JSONObject buildJson() {
        try {
            // Starting from a new JSONObject drops any json kept by parseJson. A JSONException
            // from put is printed, and the partly filled json is still returned.
            json = new JSONObject();
            put("anchorLevel", anchorLevel);
            put("avatar", avatar);
            put("lastChatMsg", lastChatMsg);
            put("lastChatTime", lastChatTime);
            put("nickname", nickname);
            put("unReadCount", unReadCount);
            put("userId", userId);
            put("userLevel", userLevel);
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
        anchorLevel = getString("anchorLevel");
        avatar = getString("avatar");
        lastChatMsg = getString("lastChatMsg");
        // lastChatTime is the one long field, read through getLong so values past the int range
        // fit.
        lastChatTime = getLong("lastChatTime", 0);
        nickname = getString("nickname");
        // unReadCount and userType are read as ints with 0 passed as the fallback.
        unReadCount = getInt("unReadCount", 0);
        userId = getString("userId");
        userLevel = getString("userLevel");
        userType = getInt("userType", 0);
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(String anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLastChatMsg() {
        return lastChatMsg;
    }

    public void setLastChatMsg(String lastChatMsg) {
        this.lastChatMsg = lastChatMsg;
    }

    public long getLastChatTime() {
        return lastChatTime;
    }

    public void setLastChatTime(long lastChatTime) {
        this.lastChatTime = lastChatTime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

}
