/*
 * Read-only record of one team member with exp, icon, nickName, role, status, teamName, time and
 * userId. parseJson fills the eight fields and the getters expose them; there are no setters or
 * builder, so the values come only from a received object.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "coquettishteamallmembervo"; its keys are the field names.
 */
public class CoquettishTeamAllMemberVo extends JsonParseInterface {

    private String exp;
    private String icon;
    private String nickName;
    /**
     * role is the only int field. exp and status are kept as strings, so any comparison on them is
     * textual.
     */
    private int role;
    private String status;
    private String teamName;
    private String time;
    private String userId;

    @Override
    public String getShortName() {
        return CoquettishTeamAllMemberVo.class.getSimpleName().toLowerCase();
    }

    /**
     * A null argument leaves all eight fields unchanged.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        exp = getString("exp");
        icon = getString("icon");
        nickName = getString("nickName");
        role = getInt("role", 0);
        status = getString("status");
        teamName = getString("teamName");
        time = getString("time");
        userId = getString("userId");
    }

    public String getExp() {
        return exp;
    }

    public String getIcon() {
        return icon;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRole() {
        return role;
    }

    public String getStatus() {
        return status;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

}
