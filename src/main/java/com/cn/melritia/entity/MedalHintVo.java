/*
 * Reads a medal notice: the medal's icon and name as text, and a time as an int with 0 given as
 * the default. Only parseJson fills it, and a null object leaves the fields and json as they were.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "medalhintvo"; its keys are the field names.
 */
public class MedalHintVo extends JsonParseInterface {

    private String medalIcon;
    private String medalName;
    private int time;

    @Override
    public String getShortName() {
        return MedalHintVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        medalIcon = getString("medalIcon");
        medalName = getString("medalName");
        time = getInt("time", 0);
    }

    public String getMedalIcon() {
        return medalIcon;
    }

    public String getMedalName() {
        return medalName;
    }

    public int getTime() {
        return time;
    }

}
