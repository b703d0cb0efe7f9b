/*
 * Holds one explain text read from the key of the same name. There is no setter, so only parseJson
 * changes it, and a null argument leaves the old text in place.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "rewardvo"; its keys are the field names.
 */
public class RewardVo extends JsonParseInterface {

    private String explain;

    @Override
    public String getShortName() {
        return RewardVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        explain = getString("explain");
    }

    public String getExplain() {
        return explain;
    }

}
