/*
 * Holds kindId and type as strings, both read and written under the same keys; there are setters
 * but no getters.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "kind"; its keys are the field names.
 */
public class Kind extends JsonParseInterface {

    private String kindId;
    private String type;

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
        kindId = getString("kindId");
        type = getString("type");
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }

    /**
     * String.valueOf keeps the int's digits, so setKindId(7) stores "7" and buildJson writes
     * "kindId":"7", a JSON string rather than a number.
     */
    public void setKindId(int kindId) {
        this.kindId = String.valueOf(kindId);
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Same conversion for type: setType(2) stores "2".
     */
    public void setType(int type) {
        this.type = String.valueOf(type);
    }

}
