package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "generalvo"; its keys are the field names.
 */
public class GeneralVo extends JsonParseInterface {

    private int actType;
    private int proId;
    private int recordNum;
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
        json = jsonObject;
        actType = getInt("actType", 0);
        proId = getInt("proId", 0);
        recordNum = getInt("recordNum", 0);
        uid = getString("uid");
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public void setProId(int proId) {
        this.proId = proId;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
