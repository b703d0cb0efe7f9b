/*
 * Carries the four values of a cancellation request in both directions. Callers fill code, mobile,
 * openId and type through the setters and call buildJson for the outgoing object, while parseJson
 * fills the same fields from a received object.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "cancellationvo"; its keys are the field names.
 */
public class CancellationVo extends JsonParseInterface {

    private String code;
    private String mobile;
    private String openId;
    private int type;

    @Override
    public String getShortName() {
        return CancellationVo.class.getSimpleName().toLowerCase();
    }

    /**
     * Each call replaces json with a fresh object, so the object kept by an earlier parseJson is
     * dropped. If put throws, the stack trace is printed and the partly filled object is still
     * returned.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("code", code);
            put("mobile", mobile);
            put("openId", openId);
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
        code = getString("code");
        mobile = getString("mobile");
        openId = getString("openId");
        type = getInt("type", 0);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
