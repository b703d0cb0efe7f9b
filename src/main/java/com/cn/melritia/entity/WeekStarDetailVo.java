/*
 * Holds one gift's row in a weekly star ranking (gift id, name, icon, received count, remark and
 * rank), read from JSON keys that match the field names. buildJson returns null and getShortName
 * an empty string. The setters let callers fill a row without JSON.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

/**
 * 周星榜单信息
 */

public class WeekStarDetailVo extends JsonParseInterface {

    private String giftIcon;
    private String giftId;
    private String giftName;
    /**
     * The rank is kept as the String that getString returns and is not parsed to a number.
     */
    private String rank;
    private int receiveNum;
    private String remark;

    /**
     * Declares the public no-argument constructor explicitly; it sets nothing, so every field
     * starts at its Java default.
     */
    public WeekStarDetailVo() {
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getRank() {
        return rank;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public void parseJson(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            return;
        }
        json = paramJSONObject;
        giftId = getString("giftId");
        giftName = getString("giftName");
        giftIcon = getString("giftIcon");
        // The only numeric read; it is given 0 as the default, so a missing "receiveNum" reads as
        // 0.
        receiveNum = getInt("receiveNum", 0);
        remark = getString("remark");
        rank = getString("rank");
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "";
    }
}
