/*
 * Reads redPackCountdown as an int and redPackCountdownInuse as a string. There are getters only,
 * and the inherited buildJson returns the parsed object.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "live"; its keys are the field names.
 */
public class Live extends JsonParseInterface {

    private int redPackCountdown;
    private String redPackCountdownInuse;

    @Override
    public String getShortName() {
        return Live.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        // 0 when the key is missing or not numeric, so this value can't show whether the service
        // sent a 0 or nothing.
        redPackCountdown = getInt("redPackCountdown", 0);
        redPackCountdownInuse = getString("redPackCountdownInuse");
    }

    public int getRedPackCountdown() {
        return redPackCountdown;
    }

    public String getRedPackCountdownInuse() {
        return redPackCountdownInuse;
    }

}
