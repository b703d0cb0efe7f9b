/*
 * Keeps the received JSONObject whole, with no typed fields; its block name uses Locale.ROOT, so
 * the leading "IM" lower-cases the same under every device locale.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "imalloverredpacketvo"; its keys are the field names.
 */
public class IMAllOverRedPacketVo extends JsonParseInterface {


    @Override
    public String getShortName() {
        return IMAllOverRedPacketVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
    }

}
