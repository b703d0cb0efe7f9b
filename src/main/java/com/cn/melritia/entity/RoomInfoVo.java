/*
 * Reads two room values, anchorExp and finalGetGiftId, from service JSON and exposes them through
 * getters; the object is receive-only.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "roominfovo"; its keys are the field names.
 */
public class RoomInfoVo extends JsonParseInterface {

    private String anchorExp;
    private String finalGetGiftId;

    @Override
    public String getShortName() {
        // Locale.ROOT keeps the lower-casing independent of the device locale, so the name is
        // always "roominfovo".
        return RoomInfoVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        anchorExp = getString("anchorExp");
        finalGetGiftId = getString("finalGetGiftId");
    }

    public String getAnchorExp() {
        return anchorExp;
    }

    public String getFinalGetGiftId() {
        return finalGetGiftId;
    }

}
