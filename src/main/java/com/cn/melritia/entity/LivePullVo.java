/*
 * Holds a live stream's pull settings as received from the service and sends the addressing part
 * back. parseJson copies every key into the fields and keeps the given object in the inherited
 * json field. buildJson replaces that json with a fresh object holding only the six fields that
 * have setters, so defaultLiveURL and isLive are only ever read in. The setters change fields
 * only; json reflects them after the next buildJson call.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "livepullvo"; its keys are the field names.
 */
public class LivePullVo extends JsonParseInterface {

    /**
     * Filled only by parseJson: there is no setter, and buildJson doesn't send it.
     */
    private String defaultLiveURL;
    /**
     * Kept as the int received, 0 when absent, since 0 is the default passed to getInt.
     */
    private int isLive;
    private String pullDomain;
    private String streamDir;
    private String streamName;
    private String streamParameter;
    private long time;
    private String roomId;

    @Override
    public String getShortName() {
        return LivePullVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            // A new object on each call, so keys from an earlier parse are not carried into the
            // request.
            json = new JSONObject();
            put("pullDomain", pullDomain);
            put("streamDir", streamDir);
            put("streamName", streamName);
            put("streamParameter", streamParameter);
            put("time", time);
            put("roomId", roomId);
        } catch (JSONException e) {
            // On a failed put the trace is printed and the partly filled object is still returned,
            // never null.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null input leaves every field and json as they were.
        if (jsonObject == null)
            return;
        json = jsonObject;
        defaultLiveURL = getString("defaultLiveURL");
        isLive = getInt("isLive", 0);
        pullDomain = getString("pullDomain");
        streamDir = getString("streamDir");
        streamName = getString("streamName");
        streamParameter = getString("streamParameter");
        time = getLong("time", 0);
        roomId = getString("roomId");
    }

    public String getDefaultLiveURL() {
        return defaultLiveURL;
    }

    public int getIsLive() {
        return isLive;
    }

    public String getPullDomain() {
        return pullDomain;
    }

    public void setPullDomain(String pullDomain) {
        this.pullDomain = pullDomain;
    }

    public String getStreamDir() {
        return streamDir;
    }

    public void setStreamDir(String streamDir) {
        this.streamDir = streamDir;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getStreamParameter() {
        return streamParameter;
    }

    public void setStreamParameter(String streamParameter) {
        this.streamParameter = streamParameter;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

}
