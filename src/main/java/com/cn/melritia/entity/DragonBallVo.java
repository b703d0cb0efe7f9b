/*
 * Holds one activity entry parsed from single-letter JSON keys a to h. buildJson returns null, so
 * the object cannot be turned back into JSON through this interface, and the setters change only
 * the local copy.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

/**
 * 夺宝活动数据
 */
public class DragonBallVo extends JsonParseInterface {

    /**
     * 夺宝的id
     */
    private int dragonBallId;
    /**
     * 夺宝图片地址
     */
    private String dragonBallUrl;
    /**
     * 礼物图片地址
     */
    private String giftImg;
    /**
     * 需要多少金额才能参与本次夺宝
     */
    private int giftTotal;
    /**
     * 用户自己已经夺宝的数量0个，标识无
     */
    private int currentNum;
    /**
     * 是否显示夺宝排行，值为ON、Off
     */
    private String isShow;
    /**
     * 用户的排名,0表示未上榜
     */
    private int ranking;
    /**
     * 夺宝数量（一次多少个），多了扣钱
     */
    private int dragonBallCount;


    @Override
    public void parseJson(JSONObject jsonObject) {
        // Null input leaves all fields unchanged.
        if (jsonObject == null) {
            return;
        }
        json = jsonObject;

        // Every int field passes 0 as the getInt argument. Per the field comments, 0 for
        // currentNum means none and 0 for ranking means not ranked.
        dragonBallId = getInt("a",0);
        dragonBallUrl = getString("b");
        giftImg = getString("c");
        giftTotal = getInt("d",0);
        currentNum = getInt("e",0);
        // Kept as the raw string, with no conversion to a boolean.
        isShow = getString("f");
        ranking = getInt("g",0);
        dragonBallCount = getInt("h",0);
    }

    @Override
    public JSONObject buildJson() {
        // Returns null rather than an empty object, so callers cannot serialize this type through
        // buildJson.
        return null;
    }
    @Override
    public String getShortName() {
        return DragonBallVo.class.getSimpleName().toLowerCase();
    }


    public int getCurrentNum() {
        return currentNum;
    }

    public int getDragonBallCount() {
        return dragonBallCount;
    }

    public int getDragonBallId() {
        return dragonBallId;
    }

    public String getDragonBallUrl() {
        return dragonBallUrl;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public int getGiftTotal() {
        return giftTotal;
    }

    public int getRanking() {
        return ranking;
    }

    /**
     * Getter for isShow without the get prefix. It returns the string itself, not a boolean.
     */
    public String isShow() {
        return isShow;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public void setDragonBallCount(int dragonBallCount) {
        this.dragonBallCount = dragonBallCount;
    }

    public void setDragonBallId(int dragonBallId) {
        this.dragonBallId = dragonBallId;
    }

    public void setDragonBallUrl(String dragonBallUrl) {
        this.dragonBallUrl = dragonBallUrl;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public void setGiftTotal(int giftTotal) {
        this.giftTotal = giftTotal;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setShow(String isShow) {
        this.isShow = isShow;
    }
}
