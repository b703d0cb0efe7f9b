/*
 * Describes one fan-club team: its anchorId, icon, memberCount, rank, teamName and whether it is
 * followed. parseJson reads all six, while buildJson sends only attention, so a caller can change
 * it with setAttention and send the new state. buildJson replaces the stored json, so the parsed
 * object is no longer held after that call.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Service entity "mifanteaminfovo"; its keys are the field names.
 */
public class MiFanTeamInfoVo extends JsonParseInterface {

    private String anchorId;
    private String icon;
    private int memberCount;
    private int rank;
    private String teamName;
    private boolean attention;

    @Override
    public String getShortName() {
        return MiFanTeamInfoVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public JSONObject buildJson() {
        try {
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
        anchorId = getString("anchorId");
        icon = getString("icon");
        memberCount = getInt("memberCount", 0);
        rank = getInt("rank", 0);
        teamName = getString("teamName");
        // false when absent, since that is the default passed.
        attention = getBoolean("attention", false);
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getIcon() {
        return icon;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getRank() {
        return rank;
    }

    public String getTeamName() {
        return teamName;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

}
