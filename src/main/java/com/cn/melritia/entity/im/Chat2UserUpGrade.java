/*
 * Holds a level-up notice for a user or an anchor, read one way only from a JSON object. parseJson
 * fills every private field from the inherited json helpers and the getters expose them; a few
 * setters let callers change the message, current level and the two flags afterwards. buildJson
 * and getShortName both return null, so the class cannot be written back to JSON.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class Chat2UserUpGrade extends JsonParseInterface implements Serializable {

    private String msg;

    private int nowLevel;

    private int oldLevel;

    /**
     * True when the upgrade belongs to an anchor rather than to a user; false when the key is
     * absent.
     */
    private boolean isAnchorUpgrade;

    /**
     * False when the key is absent, so a notice stays in a single room unless the message says
     * otherwise.
     */
    private boolean isAllRoomNotify;

    private  int rank;

    private String roomId;

    private String anchorId;

    private String anchorName;

    private String avatar;

    private String uriMsg;

    public boolean isAllRoomNotify() {
        return isAllRoomNotify;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getNowLevel() {
        return nowLevel;
    }

    public void setNowLevel(int nowLevel) {
        this.nowLevel = nowLevel;
    }

    public int getOldLevel() {
        return oldLevel;
    }

    public boolean isAnchorUpgrade() {
        return isAnchorUpgrade;
    }

    public int getRank() {
        return rank;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setAnchorUpgrade(boolean anchorUpgrade) {
        isAnchorUpgrade = anchorUpgrade;
    }

    public void setAllRoomNotify(boolean allRoomNotify) {
        isAllRoomNotify = allRoomNotify;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUriMsg() {
        return uriMsg;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) return;
        this.json = jsonObject;
        isAllRoomNotify = getBoolean("isAllRoomNotify",false);
        msg = getString("msg");
        // The current level is read from the all-lowercase key "nowlevel", unlike "oldLevel" on
        // the line below.
        nowLevel = getInt("nowlevel",0);
        isAnchorUpgrade = getBoolean("isAnchorUpgrade",false);
        oldLevel = getInt("oldLevel",0);
        rank = getInt("rank",0);
        roomId = getString("roomId");
        anchorId = getString("anchorId");
        // anchorName is filled from the key "nickName".
        anchorName = getString("nickName");
        avatar = getString("avatar");
        uriMsg = getString("uriMsg");
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }


}
