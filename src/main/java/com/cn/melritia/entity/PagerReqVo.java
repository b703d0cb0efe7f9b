/*
 * A request for one page of fan-team data: pageLimit, pageNum, teamId and userId, all held as
 * text. The int setters turn numbers into their decimal text, so 1 becomes "1". buildJson and each
 * buildJson2 variant write the same four keys into a fresh object that replaces the inherited
 * json, and the variants differ only in name. parseJson reads the same four keys with the same
 * spellings.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "pagerreqvo"; its keys are the field names.
 */
public class PagerReqVo extends JsonParseInterface {

    private String pageLimit;
    private String pageNum;
    private String teamId;
    private String userId;

    @Override
    public String getShortName() {
        return PagerReqVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            // A fresh object each time, so nothing from an earlier parse or build is carried over.
            json = new JSONObject();
            put("pageLimit", pageLimit);
            put("pageNum", pageNum);
            put("teamId", teamId);
            put("userId", userId);
        } catch (JSONException e) {
            // On a failed put the trace is printed and the object built so far is returned.
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJson2AllMember() {
        // Writes the same four keys as buildJson, so any change to the request keys must be made
        // in every variant.
        try {
            json = new JSONObject();
            put("pageLimit", pageLimit);
            put("pageNum", pageNum);
            put("teamId", teamId);
            put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJson2ApplyIntoTeam() {
        try {
            json = new JSONObject();
            put("pageLimit", pageLimit);
            put("pageNum", pageNum);
            put("teamId", teamId);
            put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJson2GetInfo() {
        try {
            json = new JSONObject();
            put("pageLimit", pageLimit);
            put("pageNum", pageNum);
            put("teamId", teamId);
            put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJson2HelpAnchor() {
        try {
            json = new JSONObject();
            put("pageLimit", pageLimit);
            put("pageNum", pageNum);
            put("teamId", teamId);
            put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJson2MineApply() {
        try {
            json = new JSONObject();
            put("pageLimit", pageLimit);
            put("pageNum", pageNum);
            put("teamId", teamId);
            put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJson2TeamTop() {
        try {
            json = new JSONObject();
            put("pageLimit", pageLimit);
            put("pageNum", pageNum);
            put("teamId", teamId);
            put("userId", userId);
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
        pageLimit = getString("pageLimit");
        pageNum = getString("pageNum");
        teamId = getString("teamId");
        userId = getString("userId");
    }

    public void setPageLimit(String pageLimit) {
        this.pageLimit = pageLimit;
    }

    public void setPageLimit(int pageLimit) {
        // For example, setPageLimit(20) stores "20", which buildJson then puts under "pageLimit".
        this.pageLimit = String.valueOf(pageLimit);
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = String.valueOf(pageNum);
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamId(int teamId) {
        // The int is turned into text the same way; userId has only the String setter.
        this.teamId = String.valueOf(teamId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
