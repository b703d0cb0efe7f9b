/*
 * Wraps a single type value, which buildJson sends under the key "type" and parseJson reads back.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "favouratevo"; its keys are the field names.
 */
public class FavourateVo extends JsonParseInterface {

    private String type;

    @Override
    public String getShortName() {
        return FavourateVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            // Each call builds a fresh object and stores it in json, replacing any parsed one.
            json = new JSONObject();
            put("type", type);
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
        type = getString("type");
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the number as its decimal text, so setType(2) and setType("2") leave the same field
     * value.
     */
    public void setType(int type) {
        this.type = String.valueOf(type);
    }

}
