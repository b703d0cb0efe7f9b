/*
 * Wraps one search term under the key "keyWorld". setKeyWorld and buildJson produce the request
 * object, and parseJson reads the same key back.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "coquettishsearchvo"; its keys are the field names.
 */
public class CoquettishSearchVo extends JsonParseInterface {

    private String keyWorld;

    @Override
    public String getShortName() {
        return CoquettishSearchVo.class.getSimpleName().toLowerCase();
    }

    /**
     * Each call builds a new one-key object into json. The key spelling must stay as written,
     * since parseJson reads the same string.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("keyWorld", keyWorld);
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
        keyWorld = getString("keyWorld");
    }

    public void setKeyWorld(String keyWorld) {
        this.keyWorld = keyWorld;
    }

}
