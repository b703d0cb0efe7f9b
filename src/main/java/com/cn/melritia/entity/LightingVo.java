/*
 * Reads a single giftId string from service JSON and exposes it with a getter; the inherited
 * buildJson hands back the parsed object.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "lightingvo"; its keys are the field names.
 */
public class LightingVo extends JsonParseInterface {

    private String giftId;

    @Override
    public String getShortName() {
        return LightingVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        // Null when giftId is absent or JSON null.
        giftId = getString("giftId");
    }

    public String getGiftId() {
        return giftId;
    }

}
