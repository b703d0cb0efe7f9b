/*
 * Carries the data of one game round between client and server. parseJson fills all twelve fields
 * from single-letter keys a to l. buildJson sends back only the five values a caller can choose
 * (gameType, identify, site, stakeType, multiple), under the same keys they are read from. The
 * setters let a caller change those values between receiving a round and sending a choice.
 */
package com.cn.melritia.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DiceVo extends JsonParseInterface implements Serializable {


    /**
     * 用户id
     */
    private String userId;
    /**
     * 用户名称
     */
    private String nickname;
    /**
     * 用户头像
     */
    private String avatar;
    /**
     * in=游戏类型
     */
    private int gameType;
    /**
     * in=游戏状态
     */
    private int gameStatus;
    /**
     * 自己的心海
     */
    private int site;
    /**
     * 对方的心海
     */
    private int siteFlag;
    /**
     * in=让我放几个心海
     */
    private int identify;
    /**
     * 用户选择的心海个数
     */
    private int stakeType;
    /**
     * 押注的星币
     */
    private int multiple;
    /**
     * in=游戏结果
     */
    private int gameResult;
    /**
     * in=赢了多少
     */
    private int resultGold;

    @Override
    public void parseJson(JSONObject jsonObject) {

        // A null object leaves the previous values in place.
        if (jsonObject == null) {
            return;
        }
        json = jsonObject;

        userId = getString("a");
        nickname = getString("b");
        avatar = getString("c");
        // gameType, site, stakeType, multiple and gameResult pass 1 as the second getInt argument,
        // while the other int fields pass 0, so the two groups do not share a starting value.
        gameType = getInt("d", 1);
        gameStatus = getInt("e", 0);
        site = getInt("f", 1);
        siteFlag = getInt("g", 0);
        identify = getInt("h", 0);
        stakeType = getInt("i", 1);
        multiple = getInt("j", 1);
        gameResult = getInt("k", 1);
        resultGold = getInt("l", 0);

    }

    @Override
    public JSONObject buildJson() {
        try {

            // Identity, status, opponent and result fields are never sent. Because the keys are
            // the same letters parseJson reads, a built object parsed again restores only these
            // five fields.
            json = new JSONObject();


            put("d", gameType);
            put("h", identify);
            put("f", site);
            put("i", stakeType);
            put("j", multiple);

        } catch (JSONException e) {
            // On failure the partly built object is still returned.
            e.printStackTrace();

        }

        return json;
    }

    @Override
    public String getShortName() {
        // Returns "dicevo".
        return DiceVo.class.getSimpleName().toLowerCase();
    }

    public int getGameResult() {
        return gameResult;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public int getGameType() {
        return gameType;
    }

    public int getIdentify() {
        return identify;
    }

    public int getResultGold() {
        return resultGold;
    }

    public int getSite() {
        return site;
    }

    public int getSiteFlag() {
        return siteFlag;
    }

    public int getStakeType() {
        return stakeType;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setGameResult(int gameResult) {
        this.gameResult = gameResult;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public void setResultGold(int resultGold) {
        this.resultGold = resultGold;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public void setSiteFlag(int siteFlag) {
        this.siteFlag = siteFlag;
    }

    public void setStakeType(int stakeType) {
        this.stakeType = stakeType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }
}
