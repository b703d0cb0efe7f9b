/*
 * Receives a room's stream details from the service. parseJson copies the default live URL, a live
 * flag, a video name and the wsSecret and wsTime strings into fields, and the getters hand them
 * out unchanged. All five stay strings, including isLive, so callers compare text rather than a
 * boolean.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "roomencryptvo"; its keys are the field names.
 */
public class RoomEncryptvo extends JsonParseInterface {

    private String defaultLiveURL;
    private String isLive;
    private String liveVideoName;
    private String wsSecret;
    private String wsTime;

    @Override
    public String getShortName() {
        return RoomEncryptvo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null answer returns at once and keeps the previous values.
        if (jsonObject == null)
            return;
        json = jsonObject;
        defaultLiveURL = getString("defaultLiveURL");
        isLive = getString("isLive");
        liveVideoName = getString("liveVideoName");
        wsSecret = getString("wsSecret");
        wsTime = getString("wsTime");
    }

    public String getDefaultLiveURL() {
        return defaultLiveURL;
    }

    public String getIsLive() {
        return isLive;
    }

    public String getLiveVideoName() {
        return liveVideoName;
    }

    public String getWsSecret() {
        return wsSecret;
    }

    public String getWsTime() {
        return wsTime;
    }

}
