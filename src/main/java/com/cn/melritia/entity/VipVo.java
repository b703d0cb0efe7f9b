/*
 * Describes one entry in the VIP centre's top area, read from JSON. When the type is 2, parseJson
 * also copies contactInfo and url into the mini program id and path. compareTo orders entries by
 * weight with the highest first, so sorting a list puts heavier entries at the front.
 */
package com.cn.melritia.entity;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * VIP中心顶部活动、论坛
 */

public class VipVo extends JsonParseInterface implements Comparable<VipVo> {

    private String url;
    private String img;
    private int status;
    private String contactInfo;
    private int openType;
    private int type;
    private int id;
    private int weight;
    private String remark;
    private String nickName;

    /**
     * Set only by parseJson when type is 2. Otherwise they stay null on a fresh object, or keep
     * the values from an earlier type-2 parse if the object is reused.
     */
    private String miniProgramId;
    private String miniProgramPath;

    public String getContactInfo() {
        return contactInfo;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOpenType() {
        return openType;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public void parseJson(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            return;
        }
        json = paramJSONObject;
        id = getInt("id", 0);
        contactInfo = getString("contactInfo");
        type = getInt("type", 0);
        openType = getInt("openType", 0);
        status = getInt("status", 0);
        img = getString("img");
        url = getString("url");
        remark = getString("remark");
        // Read with a default of 0, so entries without "weight" sort after all positive weights.
        weight = getInt("weight", 0);
        nickName = getString("nickName");

        // type 2: contactInfo holds the mini program id and url its path
        if (2 == type) {
            miniProgramId = contactInfo;
            miniProgramPath = url;
        }
    }

    @Override
    public int compareTo(@NonNull VipVo o) {
        return o.getWeight() - this.getWeight();
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }
}
