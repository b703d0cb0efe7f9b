/*
 * Parses a custom text message from JSON: the message, its colour and heading text, plus gift,
 * gold, room and anchor details exposed through getters. Parsing is one-way, since buildJson
 * returns null, and getShortName gives an empty string.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class Chat2MsgCustom extends JsonParseInterface implements Serializable {
    private String anchorLevel;
    private String anchorName;
    private String giftId;
    private String giftName;
    private int giftNum;
    private int golds;
    private String headMsg;
    private String msg;
    private String msgColor;
    private String roomId;

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getGolds() {
        return golds;
    }

    public String getHeadMsg() {
        return headMsg;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgColor() {
        return msgColor;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public void parseJson(JSONObject obj) {
        // On null input the method returns before touching json, so an object that was parsed
        // earlier keeps its old values.
        if (obj == null) {
            return;
        }
        this.json = obj;
        msg = getString("msg");
        msgColor = getString("msgColor");
        headMsg = getString("headMsg");
        giftId = getString("giftId");
        // giftNum and golds pass 0 as the second argument, while the string reads take only a key,
        // so what a missing string key yields is up to getString.
        giftNum = getInt("giftNum", 0);
        roomId = getString("roomId");
        golds = getInt("golds", 0);
        anchorLevel = getString("anchorLevel");
        anchorName = getString("anchorName");
        giftName = getString("giftName");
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
