/*
 * Holds one row of a guard-team ranking. parseJson fills avatar, guard count, level icon and
 * level, team name, rank, user id and an attention flag from a reply. setAttention is the only
 * setter, and attention is the only key buildJson writes.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "guardteamrankvo"; its keys are the field names.
 */
public class GuardTeamRankVo extends JsonParseInterface {

    private String avatar;
    private String guardNum;
    private String levelIcon;
    private int teamLevel;
    private String teamLevelString;
    private String teamName;
    private int teamRank;
    private String userId;
    private boolean attention;

    @Override
    public String getShortName() {
        return GuardTeamRankVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            // The new object replaces the parsed reply in json, so after this call json holds just
            // the attention key.
            json = new JSONObject();
            put("attention", attention);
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
        guardNum = getString("guardNum");
        levelIcon = getString("levelIcon");
        teamLevel = getInt("teamLevel", 0);
        // teamLevelString is read separately from teamLevel, so the two can differ if the reply
        // sends mismatched values.
        teamLevelString = getString("teamLevelString");
        teamName = getString("teamName");
        teamRank = getInt("teamRank", 0);
        userId = getString("userId");
        // Passes false as the default; teamLevel and teamRank pass 0 in the same way, while
        // guardNum stays text.
        attention = getBoolean("attention", false);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGuardNum() {
        return guardNum;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public int getTeamLevel() {
        return teamLevel;
    }

    public String getTeamLevelString() {
        return teamLevelString;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getTeamRank() {
        return teamRank;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

}
