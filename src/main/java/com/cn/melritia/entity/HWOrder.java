/*
 * Carries a service object with no typed fields: parseJson keeps the received JSONObject as is,
 * and the inherited buildJson hands that same object back.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "hworder"; its keys are the field names.
 */
public class HWOrder extends JsonParseInterface {


    @Override
    public String getShortName() {
        return HWOrder.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
    }

}
