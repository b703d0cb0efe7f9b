/*
 * Splits a guard-team ranking reply into five lists, one per level key from teamListLv1 to
 * teamListLv5, with each element a GuardTeamRankVo. The getters hand back those lists as parsed.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Service entity "guardteamranklistvo"; its keys are the field names.
 */
public class GuardTeamRankListVo extends JsonParseInterface {

    private List<GuardTeamRankVo> teamListLv1;
    private List<GuardTeamRankVo> teamListLv2;
    private List<GuardTeamRankVo> teamListLv3;
    private List<GuardTeamRankVo> teamListLv4;
    private List<GuardTeamRankVo> teamListLv5;

    @Override
    public String getShortName() {
        return GuardTeamRankListVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        // json keeps the whole reply, including any keys besides the five lists.
        json = jsonObject;
        // Each call gets the whole reply as text plus one key, so the object is turned into a
        // string five times. What comes back for a missing key is up to JsonUtil.parseJSonList.
        teamListLv1 = JsonUtil.parseJSonList(GuardTeamRankVo.class, jsonObject.toString(), "teamListLv1");
        teamListLv2 = JsonUtil.parseJSonList(GuardTeamRankVo.class, jsonObject.toString(), "teamListLv2");
        teamListLv3 = JsonUtil.parseJSonList(GuardTeamRankVo.class, jsonObject.toString(), "teamListLv3");
        teamListLv4 = JsonUtil.parseJSonList(GuardTeamRankVo.class, jsonObject.toString(), "teamListLv4");
        teamListLv5 = JsonUtil.parseJSonList(GuardTeamRankVo.class, jsonObject.toString(), "teamListLv5");
    }

    public List<GuardTeamRankVo> getTeamListLv1() {
        return teamListLv1;
    }

    public List<GuardTeamRankVo> getTeamListLv2() {
        return teamListLv2;
    }

    public List<GuardTeamRankVo> getTeamListLv3() {
        return teamListLv3;
    }

    public List<GuardTeamRankVo> getTeamListLv4() {
        return teamListLv4;
    }

    public List<GuardTeamRankVo> getTeamListLv5() {
        return teamListLv5;
    }

}
