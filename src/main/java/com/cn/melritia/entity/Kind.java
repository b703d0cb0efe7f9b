package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "kind"; its keys are the field names.
 */
public class Kind extends JsonParseInterface {

    private int kindId;
    private int type;

    @Override
    public String getShortName() {
        return Kind.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("kindId", kindId);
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
        kindId = getInt("kindId", 0);
        type = getInt("type", 0);
    }

    public void setKindId(int kindId) {
        this.kindId = kindId;
    }

    public void setType(int type) {
        this.type = type;
    }

}
