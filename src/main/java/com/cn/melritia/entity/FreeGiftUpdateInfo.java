/*
 * Carries a free-gift count update as four string fields mapped to keys a to d. buildJson writes
 * them into a fresh object, and parseJson reads each one from the same key. Both methods use the
 * inherited json field, which each call replaces.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class FreeGiftUpdateInfo extends JsonParseInterface {
    private String changeNum;
    private String sumType;
    private String anchorId;
    private String type;

    public FreeGiftUpdateInfo() {
    }

    @Override
    public JSONObject buildJson() {
        try {
            this.json = new JSONObject();
            this.put("a", this.changeNum);
            this.put("b", this.sumType);
            this.put("c", this.anchorId);
            this.put("d", this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this.json;
    }

    public String getAnchorId() {
        return this.anchorId;
    }

    public String getChangeNum() {
        return this.changeNum;
    }

    @Override
    public String getShortName() {
        return FreeGiftUpdateInfo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    public String getSumType() {
        return this.sumType;
    }

    public String getType() {
        return this.type;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject != null) {
            this.json = jsonObject;
            this.changeNum = this.getString("a");
            this.sumType = this.getString("b");
            this.anchorId = this.getString("c");
            this.type = this.getString("d");
        }

    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setChangeNum(String changeNum) {
        this.changeNum = changeNum;
    }

    public void setSumType(String sumType) {
        this.sumType = sumType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
