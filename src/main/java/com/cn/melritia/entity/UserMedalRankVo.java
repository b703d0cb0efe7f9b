/*
 * Holds one user's row in a medal ranking, filled by parseJson from a JSON object. buildJson
 * returns null, and getShortName names the "myRank" entry.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

public class UserMedalRankVo extends JsonParseInterface {

    private String userId;
    private String nickName;
    /**
     * Kept as a String exactly as getString returns it, not parsed to a number.
     */
    private String userLevel;
    private String icon;
    private int totalMedalNum;
    private int rankNum;

    public String getIcon() {
        return icon;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRankNum() {
        return rankNum;
    }

    public int getTotalMedalNum() {
        return totalMedalNum;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserLevel() {
        return userLevel;
    }

    @Override
    public String getShortName() {
        return "myRank";
    }

    @Override
    public void parseJson(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            return;
        }
        json = paramJSONObject;
        userId = getString("userId");
        nickName = getString("nickName");
        icon = getString("icon");
        userLevel = getString("userLevel");
        // The JSON keys "total" and "rank" differ from the field names, and both reads are given 0
        // as the default.
        totalMedalNum = getInt("total", 0);
        rankNum = getInt("rank", 0);
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }
}
