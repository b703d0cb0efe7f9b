/*
 * Holds a team medal's name, member and commander descriptions, team flag and color. It is read
 * from and written to JSON under keys equal to the field names. After reading, parseJson puts in
 * "#FFFFFF" whenever YValidateUtil.isEmpty reports the color empty, so a parsed medal carries that
 * color in place of an empty one.
 */
package com.cn.melritia.entity;

import com.cn.bravatix.util.YValidateUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团长信息VO
 */
public class TeamMedalVo extends JsonParseInterface implements Serializable{

    private String name;
    private String memberDec;
    private String commanderDec;
    private int teamFlag;
    private String color;

    public TeamMedalVo() {
        
    }

    @Override
    public JSONObject buildJson() {
        try {
            // Each call builds a new object in the inherited json field, replacing the parsed one.
            // A put failure is printed, and the partial object is returned.
            json = new JSONObject();
            put("name", name);
            put("memberDec", memberDec);
            put("commanderDec", commanderDec);
            put("teamFlag", teamFlag);
            put("color", color);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getColor() {
        return color;
    }

    public String getCommanderDec() {
        return commanderDec;
    }

    public String getMemberDec() {
        return memberDec;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getShortName() {
        return TeamMedalVo.class.getSimpleName().toLowerCase();
    }

    public int getTeamFlag() {
        return teamFlag;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        name = getString("name");
        memberDec = getString("memberDec");
        commanderDec = getString("commanderDec");
        // teamFlag falls back to 0 when absent.
        teamFlag = getInt("teamFlag", 0);
        color = getString("color");
        if(YValidateUtil.isEmpty(color))
        	color = "#FFFFFF";

    }
}
