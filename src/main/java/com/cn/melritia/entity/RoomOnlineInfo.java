/*
 * Serves one online-info request and its answers. setRoomid fills the only value sent, and
 * buildJson or buildJson2GetInfoList wraps it under the key "roomid". parseJson reads a message
 * entry with its text, login flag, type and send time. Both build methods start a new json,
 * discarding any parsed one.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "roomonlineinfo"; its keys are the field names.
 */
public class RoomOnlineInfo extends JsonParseInterface {

    private String defaultmsg;
    private String isNeedLogin;
    private int msgType;
    private String sendTime;
    private String roomid;

    @Override
    public String getShortName() {
        return RoomOnlineInfo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            // The key is all lower case, "roomid", unlike the camel-case keys of the other fields.
            put("roomid", roomid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJson2GetInfoList() {
        try {
            json = new JSONObject();
            put("roomid", roomid);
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
        defaultmsg = getString("defaultmsg");
        isNeedLogin = getString("isNeedLogin");
        // msgType is the only int here; the others, including sendTime, stay strings.
        msgType = getInt("msgType", 0);
        sendTime = getString("sendTime");
        roomid = getString("roomid");
    }

    public String getDefaultmsg() {
        return defaultmsg;
    }

    public String getIsNeedLogin() {
        return isNeedLogin;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

}
