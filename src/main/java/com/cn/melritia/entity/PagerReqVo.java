package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "pagerreqvo"; its keys are the field names.
 */
public class PagerReqVo extends JsonParseInterface {

    private int pageLimit;
    private int pageNum;
    private int teamId;
    private String userId;

    @Override
    public String getShortName() {
        return PagerReqVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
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

    public JSONObject buildJson2AllMember() {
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
        pageLimit = getInt("pageLimit", 0);
        pageNum = getInt("pageNum", 0);
        teamId = getInt("teamId", 0);
        userId = getString("userId");
    }

    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
