/*
 * Describes a guard entry. parseJson reads fourteen keys covering the anchor, the user, the price
 * and the room, while buildJson writes only guardType, nickname, priceType and workId, the four
 * fields that have setters. The class also implements Serializable, and the fields declared here
 * are all Strings and ints.
 */
package com.cn.melritia.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "guardvo"; its keys are the field names.
 */
public class GuardVo extends JsonParseInterface implements Serializable {

    private String anchorLevel;
    private String anchorType;
    private String avatar;
    private int guardType;
    private int level;
    private String nickname;
    /**
     * price is an int stored beside priceType; neither is derived from the other here.
     */
    private int price;
    private int priceType;
    private String roomId;
    private int sortIndex;
    private String timeRemainingLong;
    private String userId;
    private String userLevel;
    private int workId;

    @Override
    public String getShortName() {
        return GuardVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        // Each build starts from a new object stored in json, dropping the reference to any parsed
        // reply.
        try {
            json = new JSONObject();
            put("guardType", guardType);
            put("nickname", nickname);
            put("priceType", priceType);
            put("workId", workId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        // A null reply returns first and keeps json and the fields; otherwise json becomes the
        // caller's object itself.
        json = jsonObject;
        anchorLevel = getString("anchorLevel");
        anchorType = getString("anchorType");
        avatar = getString("avatar");
        // The int fields guardType, level, price, priceType, sortIndex and workId pass 0 as the
        // default, while anchorLevel, anchorType, userLevel and timeRemainingLong are read as text
        // with getString.
        guardType = getInt("guardType", 0);
        level = getInt("level", 0);
        nickname = getString("nickname");
        price = getInt("price", 0);
        priceType = getInt("priceType", 0);
        roomId = getString("roomId");
        sortIndex = getInt("sortIndex", 0);
        // timeRemainingLong is a String field, so any arithmetic on it needs a parse first.
        timeRemainingLong = getString("timeRemainingLong");
        userId = getString("userId");
        userLevel = getString("userLevel");
        workId = getInt("workId", 0);
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public String getAnchorType() {
        return anchorType;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGuardType() {
        return guardType;
    }

    public void setGuardType(int guardType) {
        this.guardType = guardType;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getTimeRemainingLong() {
        return timeRemainingLong;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

}
