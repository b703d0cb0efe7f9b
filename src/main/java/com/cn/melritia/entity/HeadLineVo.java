/*
 * Holds one headline record read from the service: parseJson copies sixteen keys from a JSONObject
 * into fields, and getters and setters expose them. The parsed object stays in the shared json
 * field until buildJson runs. buildJson replaces it with a new object holding only the receiver
 * and user names and icons, so any later helper read sees just those four keys. Numeric keys land
 * in int fields and default to 0; text keys default to null.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "headlinevo"; its keys are the field names.
 */
public class HeadLineVo extends JsonParseInterface {

    private String anchorAnchorLevel;
    private String anchorIcon;
    private String anchorNickname;
    /**
     * Like giftNum, gold and time, this holds 0 when the key is missing or its value can't be read
     * as a number, so a sent 0 can't be told apart from an absent key.
     */
    private int anchorType;
    private String anchorUserId;
    private String anchorUserLevel;
    private String giftName;
    private int giftNum;
    private String giftUrl;
    private int gold;
    private String receiverIcon;
    private String receiverName;
    private String roomId;
    private int time;
    private String userIcon;
    private String userName;

    @Override
    public String getShortName() {
        return HeadLineVo.class.getSimpleName().toLowerCase();
    }

    /**
     * Starts from a fresh JSONObject, so the parsed content in json is discarded. A null among the
     * four strings leaves its key out, because put with a null value stores nothing. The anchor,
     * gift, room and time fields are never written.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("receiverIcon", receiverIcon);
            put("receiverName", receiverName);
            put("userIcon", userIcon);
            put("userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A null argument returns at once, leaving json and every field as they were after the last
     * parse or set.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        // The helpers below read from json, so it must be assigned before any getString or getInt
        // call.
        json = jsonObject;
        anchorAnchorLevel = getString("anchorAnchorLevel");
        anchorIcon = getString("anchorIcon");
        anchorNickname = getString("anchorNickname");
        anchorType = getInt("anchorType", 0);
        anchorUserId = getString("anchorUserId");
        anchorUserLevel = getString("anchorUserLevel");
        giftName = getString("giftName");
        giftNum = getInt("giftNum", 0);
        giftUrl = getString("giftUrl");
        gold = getInt("gold", 0);
        receiverIcon = getString("receiverIcon");
        receiverName = getString("receiverName");
        roomId = getString("roomId");
        time = getInt("time", 0);
        userIcon = getString("userIcon");
        userName = getString("userName");
    }

    public String getAnchorAnchorLevel() {
        return anchorAnchorLevel;
    }

    public void setAnchorAnchorLevel(String anchorAnchorLevel) {
        this.anchorAnchorLevel = anchorAnchorLevel;
    }

    public String getAnchorIcon() {
        return anchorIcon;
    }

    public void setAnchorIcon(String anchorIcon) {
        this.anchorIcon = anchorIcon;
    }

    public String getAnchorNickname() {
        return anchorNickname;
    }

    public void setAnchorNickname(String anchorNickname) {
        this.anchorNickname = anchorNickname;
    }

    public int getAnchorType() {
        return anchorType;
    }

    public void setAnchorType(int anchorType) {
        this.anchorType = anchorType;
    }

    public String getAnchorUserId() {
        return anchorUserId;
    }

    public void setAnchorUserId(String anchorUserId) {
        this.anchorUserId = anchorUserId;
    }

    public String getAnchorUserLevel() {
        return anchorUserLevel;
    }

    public void setAnchorUserLevel(String anchorUserLevel) {
        this.anchorUserLevel = anchorUserLevel;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getReceiverIcon() {
        return receiverIcon;
    }

    public void setReceiverIcon(String receiverIcon) {
        this.receiverIcon = receiverIcon;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
