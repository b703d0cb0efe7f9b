package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome block of every service answer: "result":{"a":status,"b":decr}. status 0 is success.
 */
public class Result extends JsonParseInterface {

    /**
     * Starts at -1, so a Result that was never parsed, or whose "a" key yields nothing, never
     * reads as the success value 0.
     */
    public int status = -1;

    public String decr;

    @Override
    public String getShortName() {
        return Result.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("a", status);
            put("b", decr);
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
        // The fallback -1 matches the field's start value. A response missing "a" is therefore
        // treated the same as an unparsed Result.
        status = getInt("a", -1);
        decr = getString("b");
    }
}
