/*
 * Parses a recharge notice from JSON: source type, room and user ids, notify amount, a gold amount
 * and a first-charge flag, exposed through getters only.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class Chat2RechargeSuccess extends JsonParseInterface implements Serializable {

    private int sourceType;
    private String roomId;
    private String userId;
    private int notifyMoney;
    private long gold;
    private boolean firstCharge;


    public long getGold() {
        return gold;
    }

    public int getNotifyMoney() {
        return notifyMoney;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFirstCharge() {
        return firstCharge;
    }

    @Override
    public void parseJson(JSONObject obj) {
        if (obj == null) {
            return;
        }

        this.json = obj;

        // sourceType passes 1 as its second argument, the other numbers pass 0, and firstCharge
        // passes false.
        sourceType =  getInt("sourceType", 1);
        roomId = getString("roomId");
        userId = getString("userId");
        notifyMoney= getInt("notifyMoney", 0);
        // gold is a long read through getLong, with the int literal 0 widened to 0L, while
        // notifyMoney stays an int.
        gold= getLong("gold", 0);
        firstCharge= getBoolean("firstCharge", false);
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
