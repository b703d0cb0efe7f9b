/*
 * Describes a streamer-run prize draw, built from either of two JSON shapes. parseJson reads the
 * short keys "a" to "h" into this instance, while the static pareJsonIM reads the long-named keys
 * of an instant message and returns a new instance. Only pareJsonIM sets msgType, so after
 * parseJson it stays 0. No JSON is built here, as buildJson returns null.
 */
package com.cn.melritia.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class AnchorLuckDrawVo extends JsonParseInterface implements Serializable {
    private int msgType;    // 消息类型
    private int rewardType;    // 奖励类型
    private int count;    // 中奖人数
    private int num;
    private String content;    // 描述
    private int countDownTime;    // 倒计时
    private List<AnchorLuckDrawConditionVo> conditionVoList;    // 条件列表
    private String userIds;    // 指定用户ids
    private String giftImg;    // 礼物图片

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        this.json = json;

        // Note that num comes from "b" and count from "c"; the remaining keys follow in order: d
        // content, e countDownTime, f conditions, g userIds, h giftImg.
        rewardType = getInt("a", 0);
        num = getInt("b", 0);
        count = getInt("c", 0);
        content = getString("d");
        countDownTime = getInt("e", 0);
        conditionVoList = (List<AnchorLuckDrawConditionVo>) (List) JsonUtil.parseJSonList(AnchorLuckDrawConditionVo.class, json.toString(), "f");
        userIds = getString("g");
        giftImg = getString("h");
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "lotterygamevo";
    }

    /**
     * Returns null for a null input rather than an empty object; missing int keys fall back to 0
     * and optString gives an empty string for a missing key, and the source object is not stored
     * in the json field.
     */
    public static AnchorLuckDrawVo pareJsonIM(JSONObject json) {
        if (json == null) {
            return null;
        }

        AnchorLuckDrawVo anchorLuckDrawVo = new AnchorLuckDrawVo();

        anchorLuckDrawVo.msgType = json.optInt("msgtype", 0);
        anchorLuckDrawVo.rewardType = json.optInt("prizeType", 0);
        anchorLuckDrawVo.num = json.optInt("number", 0);
        anchorLuckDrawVo.count = json.optInt("prizeNum", 0);
        anchorLuckDrawVo.content = json.optString("definedInfo");
        anchorLuckDrawVo.countDownTime = json.optInt("ramineTime", 0);
        // Keys such as "ramineTime" and "contidion" must match the incoming message exactly as
        // spelled here; changing their spelling would leave these fields unfilled.
        anchorLuckDrawVo.conditionVoList = (List<AnchorLuckDrawConditionVo>) (List) JsonUtil.parseJSonList(AnchorLuckDrawConditionVo.class, json.toString(), "contidion");
        anchorLuckDrawVo.userIds = json.optString("userIds");
        anchorLuckDrawVo.giftImg = json.optString("giftImg");

        return anchorLuckDrawVo;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public List<AnchorLuckDrawConditionVo> getConditionVoList() {
        return conditionVoList;
    }

    public void setConditionVoList(List<AnchorLuckDrawConditionVo> conditionVoList) {
        this.conditionVoList = conditionVoList;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }
}
