/*
 * Public fields describing video playback stalls for one room, written out by buildJson under keys
 * that mostly differ from the field names. parseJson reads back only userId.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoReportVo extends JsonParseInterface {

    public String userId, roomId;
    public String domainName, nodeIP;
    public int stuckCount, limitPoint;
    public long videoShowTime, stuckTime;

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            // Key mapping: nodeIP goes to "nodeIp", domainName to "host", videoShowTime to
            // "loadTime", stuckCount to "lagCount", stuckTime to "lagTime" and limitPoint to
            // "slow".
            put("userId", userId);
            put("nodeIp", nodeIP);
            put("host", domainName);
            put("roomId", roomId);
            put("loadTime", videoShowTime);
            put("lagCount", stuckCount);
            put("lagTime", stuckTime);
            put("slow", limitPoint);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getShortName() {
        return "clientVideoReport";
    }

    @Override
    public void parseJson(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            return;
        }
        json = paramJSONObject;
        // Only userId is read from the input; every other field stays as it was.
        userId = getString("userId");
    }
}
