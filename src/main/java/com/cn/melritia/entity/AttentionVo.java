/*
 * Carries one follow-state flag under key "a", given by the field comment as 1 for live and 0 for
 * offline; parseJson reads it with 0 as the fallback and buildJson writes the same key, so both
 * directions agree.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionVo extends JsonParseInterface {

    private int type;   // 1开播  0关播

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();

            put("a", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        this.json = json;
        type = getInt("a", 0);
    }

    @Override
    public String getShortName() {
        return AttentionVo.class.getSimpleName().toLowerCase();
    }

    public void setType(int type) {
        this.type = type;
    }
}
