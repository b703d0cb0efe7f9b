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
    private String anchorType;
    private String anchorUserId;
    private String anchorUserLevel;
    private String giftName;
    private String giftNum;
    private String giftUrl;
    private String gold;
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

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        anchorAnchorLevel = getString("anchorAnchorLevel");
        anchorIcon = getString("anchorIcon");
        anchorNickname = getString("anchorNickname");
        anchorType = getString("anchorType");
        anchorUserId = getString("anchorUserId");
        anchorUserLevel = getString("anchorUserLevel");
        giftName = getString("giftName");
        giftNum = getString("giftNum");
        giftUrl = getString("giftUrl");
        gold = getString("gold");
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

    public void setAnchorAnchorLevel(String v) {
        this.anchorAnchorLevel = v;
    }

    public String getAnchorIcon() {
        return anchorIcon;
    }

    public void setAnchorIcon(String v) {
        this.anchorIcon = v;
    }

    public String getAnchorNickname() {
        return anchorNickname;
    }

    public void setAnchorNickname(String v) {
        this.anchorNickname = v;
    }

    public String getAnchorType() {
        return anchorType;
    }

    public void setAnchorType(int v) {
        this.anchorType = String.valueOf(v);
    }

    public String getAnchorUserId() {
        return anchorUserId;
    }

    public void setAnchorUserId(String v) {
        this.anchorUserId = v;
    }

    public String getAnchorUserLevel() {
        return anchorUserLevel;
    }

    public void setAnchorUserLevel(String v) {
        this.anchorUserLevel = v;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String v) {
        this.giftName = v;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int v) {
        this.giftNum = String.valueOf(v);
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String v) {
        this.giftUrl = v;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(int v) {
        this.gold = String.valueOf(v);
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

    public void setRoomId(String v) {
        this.roomId = v;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int v) {
        this.time = v;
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
