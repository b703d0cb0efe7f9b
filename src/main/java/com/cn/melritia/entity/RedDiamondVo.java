/*
 * Reads a single int count under the key "num". It is read-only, and a null argument leaves the
 * previous value.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "reddiamondvo"; its keys are the field names.
 */
public class RedDiamondVo extends JsonParseInterface {

    private int num;

    @Override
    public String getShortName() {
        return RedDiamondVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        num = getInt("num", 0);
    }

    public int getNum() {
        return num;
    }

}
