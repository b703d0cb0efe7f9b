/*
 * Describes a room moderation action and its answer. The setters fill user, anchor, room, token,
 * message, hours and type. buildJson or one of the three buildJson2 variants then writes those
 * seven keys into a fresh json, and parseJson reads the same keys back plus nickname. Every build
 * method replaces the inherited json, so a parsed object loses its source JSON once a request is
 * built from it.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "roombannedoperationvo"; its keys are the field names.
 */
public class RoomBannedOperationVo extends JsonParseInterface {

    private String nickname;
    private String userId;
    private String anchorId;
    private int hours;
    private String msg;
    private String roomId;
    private String token;
    private int type;

    @Override
    public String getShortName() {
        return RoomBannedOperationVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        // A failing put is printed, not thrown, so the returned json then holds only the keys
        // written before the failure.
        try {
            json = new JSONObject();
            put("userId", userId);
            put("anchorId", anchorId);
            put("hours", hours);
            put("msg", msg);
            put("roomId", roomId);
            put("token", token);
            put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the same seven keys, in the same order, as buildJson; the four build methods differ
     * only by name.
     */
    public JSONObject buildJson2GagRoom() {
        try {
            json = new JSONObject();
            put("userId", userId);
            put("anchorId", anchorId);
            put("hours", hours);
            put("msg", msg);
            put("roomId", roomId);
            put("token", token);
            put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJson2Shield() {
        try {
            json = new JSONObject();
            put("userId", userId);
            put("anchorId", anchorId);
            put("hours", hours);
            put("msg", msg);
            put("roomId", roomId);
            put("token", token);
            put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJson2horn() {
        try {
            json = new JSONObject();
            put("userId", userId);
            put("anchorId", anchorId);
            put("hours", hours);
            put("msg", msg);
            put("roomId", roomId);
            put("token", token);
            put("type", type);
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
        // nickname is only read, never sent: no build method puts it and no setter writes it.
        nickname = getString("nickname");
        userId = getString("userId");
        anchorId = getString("anchorId");
        // hours and type are ints read through getInt with 0 passed as its fallback; the other
        // keys stay strings.
        hours = getInt("hours", 0);
        msg = getString("msg");
        roomId = getString("roomId");
        token = getString("token");
        type = getInt("type", 0);
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

}
