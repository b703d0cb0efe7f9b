package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "guardteamranklistvo"; its keys are the field names.
 */
public class GuardTeamRankListVo extends JsonParseInterface {

    private String teamListLv1;
    private String teamListLv2;
    private String teamListLv3;
    private String teamListLv4;
    private String teamListLv5;

    @Override
    public String getShortName() {
        return GuardTeamRankListVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        teamListLv1 = getString("teamListLv1");
        teamListLv2 = getString("teamListLv2");
        teamListLv3 = getString("teamListLv3");
        teamListLv4 = getString("teamListLv4");
        teamListLv5 = getString("teamListLv5");
    }

    public String getTeamListLv1() {
        return teamListLv1;
    }

    public String getTeamListLv2() {
        return teamListLv2;
    }

    public String getTeamListLv3() {
        return teamListLv3;
    }

    public String getTeamListLv4() {
        return teamListLv4;
    }

    public String getTeamListLv5() {
        return teamListLv5;
    }

}
