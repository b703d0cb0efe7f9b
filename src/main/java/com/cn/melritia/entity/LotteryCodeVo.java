/*
 * Reads one text, resultMsg, from a service object and keeps that object in the inherited json
 * field; a null object leaves both unchanged.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "lotterycodevo"; its keys are the field names.
 */
public class LotteryCodeVo extends JsonParseInterface {

    private String resultMsg;

    @Override
    public String getShortName() {
        return LotteryCodeVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        resultMsg = getString("resultMsg");
    }

    public String getResultMsg() {
        return resultMsg;
    }

}
