/*
 * Parses a condition's name and an int completion flag from a JSONObject, with 0 passed to getInt
 * as the default for isComplete.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "anchorluckdrawconditionvo"; its keys are the field names.
 */
public class AnchorLuckDrawConditionVo extends JsonParseInterface {

    private int isComplete;
    private String name;

    @Override
    public String getShortName() {
        return AnchorLuckDrawConditionVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        isComplete = getInt("isComplete", 0);
        name = getString("name");
    }

    /**
     * Returns the raw int; nothing here maps it to a boolean.
     */
    public int getIsComplete() {
        return isComplete;
    }

    public String getName() {
        return name;
    }

}
