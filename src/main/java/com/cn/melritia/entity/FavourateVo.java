package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "favouratevo"; its keys are the field names.
 */
public class FavourateVo extends JsonParseInterface {

    private int type;

    @Override
    public String getShortName() {
        return FavourateVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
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
        type = getInt("type", 0);
    }

    public void setType(int type) {
        this.type = type;
    }

}
