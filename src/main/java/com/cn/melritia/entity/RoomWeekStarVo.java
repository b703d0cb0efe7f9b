/*
 * Holds one row of the week-star list that RoomAnchorWeekStarVo parses from its "list" array:
 * icon, nickname, a count as text and a rank as an int. All are read-only after parseJson.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "roomweekstarvo"; its keys are the field names.
 */
public class RoomWeekStarVo extends JsonParseInterface {

    private String icon;
    private String nickName;
    private String num;
    private int rank;

    @Override
    public String getShortName() {
        return RoomWeekStarVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        icon = getString("icon");
        nickName = getString("nickName");
        num = getString("num");
        // rank is read as an int with 0 passed as the fallback, while num stays a string.
        rank = getInt("rank", 0);
    }

    public String getIcon() {
        return icon;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNum() {
        return num;
    }

    public int getRank() {
        return rank;
    }

}
