/*
 * Holds one broadcast announcement line parsed from JSON: the message text, horn flag, type,
 * target, color, event code and user id. buildJson returns null, so nothing is written back.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class Chat2Announcement extends JsonParseInterface implements Serializable{
    public String msg;
    public boolean isShowHorn;//是否显示喇叭

    /**
     * msg : XXX升级铂金1了；
     * targetid : 4546309
     * userid : 0
     * color : #000
     * type : 1
     * isShowHorn : false
     */
    public int type;
    public String targetId;
    public String userId;
    public String color;
    public int event;

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        this.json = json;

        msg = getString("msg");
        isShowHorn = getBoolean("isShowHorn",false);
        // type and event both default to 0 when their keys are absent.
        type = getInt("type",0);
        // This key is all lowercase (targetid), while the user id is read from the camel-case key
        // userId.
        targetId = getString("targetid");
        color = getString("color");
        event = getInt("event",0);
        userId = getString("userId");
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
