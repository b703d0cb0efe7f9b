/*
 * Reads a headline notice about a gift sent from one user to another, along with the anchor's
 * room, identity and levels, into public fields. Ints default to 0 when a key is missing;
 * buildJson returns null and getShortName an empty string, so the object is read-only in practice.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatHeadLine extends JsonParseInterface implements Serializable {
    public String msg;
    public String giftName;
    public String giftUrl;//礼物的url
    public String senderName;
    public String senderIcon;
    public String receiverName;
    public String receiverIcon;

    /**
     * Count of the gift; 0 when absent.
     */
    public int num;
    /**
     * Gold value from the message; 0 when absent.
     */
    public int gold;
    /**
     * Held as an int read from "time"; 0 when the key is missing.
     */
    public int time;

    public String roomId;//房间id
    public String anchorUserId;//主播的id
    public String anchorNickname;//主播昵称
    public String anchorIcon;//主播头像

    public String anchorUserLevel;//主播的用户等级
    public String anchorAnchorLevel;//主播的主播等级
    /**
     * 0 when the key is absent.
     */
    public int anchorType;

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) return;
        this.json = jsonObject;
        msg = getString("msg");
        num = getInt("num", 0);
        gold = getInt("gold", 0);
        time = getInt("time", 0);
        giftUrl = getString("giftUrl");
        senderName = getString("senderName");
        senderIcon = getString("senderIcon");
        receiverName = getString("receiverName");
        giftName = getString("giftName");
        receiverIcon = getString("receiverIcon");
        anchorUserId = getString("anchorUserId");
        roomId = getString("roomId");
        anchorNickname = getString("anchorNickname");
        anchorIcon = getString("anchorIcon");
        anchorUserLevel = getString("anchorUserLevel");
        anchorAnchorLevel = getString("anchorAnchorLevel");
        anchorType = getInt("anchorType", 0);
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
