/*
 * Reads one ranked user entry: parseJson copies avatar, gold, nickName and rank as text. There are
 * getters only, so the object is filled solely from service data.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "headlinesuservo"; its keys are the field names.
 */
public class HeadLinesUserVo extends JsonParseInterface {

    private String avatar;
    private String gold;
    private String nickName;
    private String rank;

    @Override
    public String getShortName() {
        return HeadLinesUserVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        avatar = getString("avatar");
        // gold and rank are kept as strings; a numeric JSON value such as 1500 comes back from
        // getString as "1500".
        gold = getString("gold");
        nickName = getString("nickName");
        rank = getString("rank");
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGold() {
        return gold;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRank() {
        return rank;
    }

}
