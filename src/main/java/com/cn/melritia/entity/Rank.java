/*
 * Holds the inputs of a rank request: kind, toUserId and typeId. They are filled by setters or by
 * parseJson. buildJson and its two named variants all write the same three keys, so any of them
 * gives the same body. There are no getters, so the values leave the object only through these
 * builders.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "rank"; its keys are the field names.
 */
public class Rank extends JsonParseInterface {

    private String kind;
    private String toUserId;
    private int typeId;

    @Override
    public String getShortName() {
        return Rank.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("kind", kind);
            put("toUserId", toUserId);
            put("typeId", typeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Despite the name, this still writes toUserId and typeId alongside kind, the same as
     * buildJson.
     */
    public JSONObject buildJson2OnlyKind() {
        try {
            json = new JSONObject();
            put("kind", kind);
            put("toUserId", toUserId);
            put("typeId", typeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Also writes all three keys, with the same content as the two builders above.
     */
    public JSONObject buildJson2UserId() {
        try {
            json = new JSONObject();
            put("kind", kind);
            put("toUserId", toUserId);
            put("typeId", typeId);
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
        kind = getString("kind");
        toUserId = getString("toUserId");
        typeId = getInt("typeId", 0);
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

}
