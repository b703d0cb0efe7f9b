/*
 * Carries a gift-exchange entry to and from JSON with single-letter keys. parseJson reads all
 * seven fields from keys a to g. buildJson writes only typeId and gold under a and b, so the
 * outgoing object is a short request and the other fields arrive only from incoming data. Both
 * methods use the inherited json field, so each call replaces whatever object it held before.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换礼物Vo
 */
public class ExchangeGiftVo extends JsonParseInterface {

    /**
     * 类型id
     */
    private int typeId;
    /**
     * 金币数量
     */
    private int gold;
    /**
     * 是否是礼物限时公告
     */
    private String isTopLimit;
    /**
     * 礼物限时公告金币数量
     */
    private int topLimitGold;
    /***
     * cover礼物名称字段
     */
    private String giftName;
    /***
     * cover礼物数量
     */
    private int giftNum;
    /***
     * cover礼物图片地址
     */
    private String gftImageUrl;

    /**
     * Makes a new JSONObject in json before the put calls, which write into that field. A
     * JSONException is printed, and the partly filled object is still returned.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("a", typeId);
            put("b", gold);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public String getGftImageUrl() {
        return gftImageUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getGold() {
        return gold;
    }

    public String getIsTopLimit() {
        return isTopLimit;
    }

    /**
     * Lowercases the class's simple name, giving "exchangegiftvo", so renaming the class changes
     * this value.
     */
    @Override
    public String getShortName() {
        return ExchangeGiftVo.class.getSimpleName().toLowerCase();
    }

    public int getTopLimitGold() {
        return topLimitGold;
    }

    public int getTypeId() {
        return typeId;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            json = jsonObject;
            typeId = getInt("a", 0);
            gold = getInt("b", 0);
            isTopLimit = getString("c");
            topLimitGold = getInt("d", 0);
            giftName = getString("e");
            giftNum = getInt("f", 0);
            gftImageUrl = getString("g");
        }
    }

    public void setGftImageUrl(String gftImageUrl) {
        this.gftImageUrl = gftImageUrl;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setIsTopLimit(String isTopLimit) {
        this.isTopLimit = isTopLimit;
    }

    public void setTopLimitGold(int topLimitGold) {
        this.topLimitGold = topLimitGold;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

}
