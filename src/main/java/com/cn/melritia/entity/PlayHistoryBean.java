/*
 * Describes one play-history record with fifteen keys. Unlike most entities here, it is symmetric:
 * buildJson writes exactly the keys parseJson reads, with the same types, so an instance can be
 * built from setters, sent, and read back without loss. Getters exist for only part of the fields.
 * id, liveState, requestTime, stopRoomTime, userId, videoPath and videoShowTime can be set or
 * parsed but leave the object only through buildJson output.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "playhistorybean"; its keys are the field names.
 */
public class PlayHistoryBean extends JsonParseInterface {

    private String addTime;
    private String anchorId;
    private String anchorLevel;
    private String avatar;
    private int id;
    private int isSubmit;
    private int liveState;
    private String nickName;
    private String remark;
    private String requestTime;
    private String roomId;
    private String stopRoomTime;
    private String userId;
    private String videoPath;
    private String videoShowTime;

    @Override
    public String getShortName() {
        return PlayHistoryBean.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("addTime", addTime);
            put("anchorId", anchorId);
            put("anchorLevel", anchorLevel);
            put("avatar", avatar);
            // id, isSubmit and liveState are the int keys. Their counterparts in parseJson use
            // getInt with 0, so a missing key and an explicit 0 look the same after a round trip.
            put("id", id);
            put("isSubmit", isSubmit);
            put("liveState", liveState);
            put("nickName", nickName);
            put("remark", remark);
            put("requestTime", requestTime);
            put("roomId", roomId);
            put("stopRoomTime", stopRoomTime);
            put("userId", userId);
            put("videoPath", videoPath);
            put("videoShowTime", videoShowTime);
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
        addTime = getString("addTime");
        anchorId = getString("anchorId");
        anchorLevel = getString("anchorLevel");
        avatar = getString("avatar");
        id = getInt("id", 0);
        isSubmit = getInt("isSubmit", 0);
        liveState = getInt("liveState", 0);
        nickName = getString("nickName");
        remark = getString("remark");
        requestTime = getString("requestTime");
        roomId = getString("roomId");
        stopRoomTime = getString("stopRoomTime");
        userId = getString("userId");
        videoPath = getString("videoPath");
        videoShowTime = getString("videoShowTime");
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setAnchorLevel(String anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStopRoomTime(String stopRoomTime) {
        this.stopRoomTime = stopRoomTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoShowTime(String videoShowTime) {
        this.videoShowTime = videoShowTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoomId() {
        return roomId;
    }

}
