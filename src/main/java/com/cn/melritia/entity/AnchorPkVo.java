/*
 * Holds one side of a streamer versus streamer PK match. parseJson fills every field from short
 * keys "a" to "k", while the static parseJson2 builds a fresh instance from long-named keys but
 * sets only id, room, nickname, icon and gold, leaving the match fields at 0 or null. buildJson
 * sends back just the anchor id and room id under "a" and "b", the same keys parseJson reads them
 * from.
 */
package com.cn.melritia.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorPkVo extends JsonParseInterface implements Serializable {

    private String anchorId;    // 主播id
    private String roomId;    // 房间id
    private String nickName;    // 昵称
    private String icon;    // 头像地址
    private long gold;    // 获得的礼金
    private int type;    // pk类型
    private int pkTime;    // pk时长
    private long remainTime;    // 剩余时长
    private int isPunishTime;    // 是否是惩罚时间
    private String userLevel;
    private String anchorLevel;

    /**
     * Returns null for null input; missing keys give optString's empty string or a gold of 0, and
     * unlike parseJson it does not keep the source object in the json field.
     */
    public static AnchorPkVo parseJson2(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        AnchorPkVo vo = new AnchorPkVo();
        vo.setAnchorId(obj.optString("anchorId"));
        vo.setIcon(obj.optString("icon"));
        vo.setNickName(obj.optString("nickName"));
        vo.setGold(obj.optLong("gold", 0));
        vo.setRoomId(obj.optString("roomId"));

        return vo;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        this.json = json;
        setAnchorId(getString("a"));
        setRoomId(getString("b"));
        setNickName(getString("c"));
        setIcon(getString("d"));
        setGold(getLong("e", 0));
        setType(getInt("f", 0));
        setPkTime(getInt("g", 0));
        // remainTime is read as a long and isPunishTime as an int flag, each with 0 as the
        // fallback.
        setRemainTime(getLong("h", 0));
        setIsPunishTime(getInt("i", 0));
        setUserLevel(getString("j"));
        setAnchorLevel(getString("k"));
    }

    @Override
    public JSONObject buildJson() {
        // A new object replaces the json field before the puts; if a JSONException occurs it is
        // printed and the json field is still returned.
        try {
            json = new JSONObject();

            put("a", anchorId);
            put("b", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getShortName() {
        // Gives "anchorpkvo", the lower-cased simple class name.
        return AnchorPkVo.class.getSimpleName().toLowerCase();
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPkTime() {
        return pkTime;
    }

    public void setPkTime(int pkTime) {
        this.pkTime = pkTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public int getIsPunishTime() {
        return isPunishTime;
    }

    public void setIsPunishTime(int isPunishTime) {
        this.isPunishTime = isPunishTime;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(String anchorLevel) {
        this.anchorLevel = anchorLevel;
    }
}
