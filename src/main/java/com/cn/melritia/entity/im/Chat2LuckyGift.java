/*
 * Parses a lucky-gift message from JSON: user and anchor ids and names, gift id, image and count,
 * the gift gold total, and the prize gold, multiple and value type. Values come out through
 * getters; roomId alone can also be replaced afterwards with setRoomId. It builds no JSON, and
 * getShortName returns null.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class Chat2LuckyGift extends JsonParseInterface implements Serializable {
    private String anchorUserId;
    private String anchorUserName;
    private String giftId;
    private String giftImage;
    private int giftNum;
    private int giftTotalGolds;
    private int prizeGold;
    private int prizeMultiple;
    private int prizeValType;
    private String userId;
    private String userName;
    private String roomId;

    public String getAnchorUserId() {
        return anchorUserId;
    }

    public String getAnchorUserName() {
        return anchorUserName;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getGiftTotalGolds() {
        return giftTotalGolds;
    }

    public int getPrizeGold() {
        return prizeGold;
    }

    public int getPrizeMultiple() {
        return prizeMultiple;
    }

    public int getPrizeValType() {
        return prizeValType;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public void parseJson(JSONObject obj) {
        // A null object returns early and leaves every field at its previous value, which is 0 or
        // null on a fresh instance.
        if (obj == null) {
            return;
        }
        this.json = obj;

        userId = getString("userId");
        userName = getString("userName");
        anchorUserId = getString("anchorUserId");
        anchorUserName = getString("anchorUserName");
        giftId = getString("giftId");
        giftNum = getInt("giftNum", 0);
        giftTotalGolds = getInt("giftTotalGolds", 0);
        prizeGold = getInt("prizeGold", 0);
        prizeMultiple = getInt("prizeMultiple", 0);
        prizeValType = getInt("prizeValType", 0);
        giftImage = getString("giftImage");
        // roomId is assigned on every parse, so a setRoomId call made before a later parseJson is
        // overwritten; call setRoomId after parsing.
        roomId = getString("roomId");
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        // Returns null rather than a name, unlike the "" or literal names returned by the sibling
        // parsers.
        return null;
    }
}
