/*
 * Carries four text values, actType, proId, recordNum and uid, which callers set through String or
 * int setters. Any of the three build methods writes the same four keys into a fresh object stored
 * in json, and parseJson reads the same four keys back as strings. No getters exist, so parsed
 * values are reachable only through json.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "generalvo"; its keys are the field names.
 */
public class GeneralVo extends JsonParseInterface {

    private String actType;
    private String proId;
    private String recordNum;
    private String uid;

    @Override
    public String getShortName() {
        return GeneralVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("actType", actType);
            put("proId", proId);
            put("recordNum", recordNum);
            put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the same keys as buildJson; each call replaces the inherited json.
     */
    public JSONObject buildJson2GetRedDiamond() {
        try {
            json = new JSONObject();
            put("actType", actType);
            put("proId", proId);
            put("recordNum", recordNum);
            put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJson2RecordNum() {
        try {
            json = new JSONObject();
            put("actType", actType);
            put("proId", proId);
            put("recordNum", recordNum);
            put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        // Storing the given object in json keeps all its keys, not only the four read below.
        json = jsonObject;
        actType = getString("actType");
        proId = getString("proId");
        recordNum = getString("recordNum");
        uid = getString("uid");
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    /**
     * The int overloads store decimal text, so setActType(5) and setActType("5") give the same
     * request; the same holds for the proId and recordNum overloads.
     */
    public void setActType(int actType) {
        this.actType = String.valueOf(actType);
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public void setProId(int proId) {
        this.proId = String.valueOf(proId);
    }

    public void setRecordNum(String recordNum) {
        this.recordNum = recordNum;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = String.valueOf(recordNum);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
