/*
 * Holds appKey, mobile and regId. parseJson reads all three, but buildJson writes only appKey and
 * regId, so mobile is read-only and is dropped when the object is rebuilt. A null value is left
 * out, and setters exist only for the two written keys.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "jpushinitvo"; its keys are the field names.
 */
public class JPushInitVo extends JsonParseInterface {

    private String appKey;
    private String mobile;
    private String regId;

    @Override
    public String getShortName() {
        return JPushInitVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /**
     * Starts from a fresh JSONObject, replacing whatever parseJson stored in json.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("appKey", appKey);
            put("regId", regId);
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
        appKey = getString("appKey");
        mobile = getString("mobile");
        regId = getString("regId");
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

}
