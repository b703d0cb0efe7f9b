/*
 * Collects details of one video load through setters and writes them into a JSON object whose keys
 * partly differ from the field names. parseJson reads back only userId, so a parsed instance
 * carries no other values. toString prints every field under its Java name, not under its JSON
 * key.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoNodeInfo extends JsonParseInterface {

    private String userId;
    private String anchorId;
    private String roomId;
    private long videoShowTime;
    private long requestTime;
    private String pullDomainName;
    private String nodeIP;
    private int loadVideoState;
    /**
     * Set to 0 explicitly; the other numeric fields also start at 0 by Java default, so an unset
     * field is sent as 0.
     */
    private int errorCode = 0;

    @Override
    public JSONObject buildJson() {
        try {
            // Built fresh from the current field values on every call, so whatever was earlier
            // held in json is replaced.
            json = new JSONObject();
            put("userId", userId);
            put("anchorId", anchorId);
            put("roomId", roomId);
            put("videoShowTime", videoShowTime);
            put("requestTime", requestTime);
            // pullDomainName goes out under "videoPath" and loadVideoState under "status", so code
            // reading this JSON must use those keys.
            put("videoPath", pullDomainName);
            put("nodeIP", nodeIP);
            put("status", loadVideoState);
            put("errorCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getShortName() {
        // Every instance reports the same short name, "data".
        return "data";
    }

    @Override
    public void parseJson(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            return;
        }
        json = paramJSONObject;
        // Only userId is read; the other fields keep whatever the setters last put in them.
        userId = getString("userId");
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLoadVideoState(int loadVideoState) {
        this.loadVideoState = loadVideoState;
    }

    public void setNodeIP(String nodeIP) {
        this.nodeIP = nodeIP;
    }

    public void setPullDomainName(String pullDomainName) {
        this.pullDomainName = pullDomainName;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoShowTime(long videoShowTime) {
        this.videoShowTime = videoShowTime;
    }

    @Override
    public String toString() {
        return "VideoNodeInfo{" +
                "userId='" + userId + '\'' +
                ", anchorId='" + anchorId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", videoShowTime=" + videoShowTime +
                ", requestTime=" + requestTime +
                ", pullDomainName='" + pullDomainName + '\'' +
                ", nodeIP='" + nodeIP + '\'' +
                ", loadVideoState=" + loadVideoState +
                ", errorCode=" + errorCode +
                '}';
    }
}
