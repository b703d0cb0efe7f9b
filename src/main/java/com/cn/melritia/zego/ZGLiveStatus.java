/*
 * Fills its fields from a JSON object by key. Missing numbers default to 0, and a null object
 * leaves every field unchanged.
 */
package com.cn.melritia.zego;

import com.cn.melritia.entity.JsonParseInterface;

import org.json.JSONObject;

/**
 * Live start/stop notice sent in a room's custom command (type "live_status"): status 2 is
 * stopped; currTime orders the notices.
 */
public class ZGLiveStatus extends JsonParseInterface {

    public String type;
    public String roomId;
    public int status;
    public long currTime;

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        type = getString("type");
        roomId = getString("roomId");
        // A missing status reads as 0, which is not the stopped value 2.
        status = getInt("status", 0);
        currTime = getLong("currTime", 0);
    }

    @Override
    public String toString() {
        return "ZGLiveStatus [type=" + type + ", roomId=" + roomId + ", status=" + status + ", currTime=" + currTime + "]";
    }
}
