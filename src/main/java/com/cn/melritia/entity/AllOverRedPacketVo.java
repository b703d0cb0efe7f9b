/*
 * Read-only holder of seven string keys parsed from a JSONObject with the base class's getString.
 * There are no setters and no buildJson, so the values come only from parseJson.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "alloverredpacketvo"; its keys are the field names.
 */
public class AllOverRedPacketVo extends JsonParseInterface {

    private String anchorAvatar;
    private String anchorId;
    private String anchorName;
    private String roomId;
    private String senderName;
    private String teamId;
    private String teamName;

    @Override
    public String getShortName() {
        return AllOverRedPacketVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // Null input returns early and leaves the fields and json as they were.
        if (jsonObject == null)
            return;
        json = jsonObject;
        anchorAvatar = getString("anchorAvatar");
        anchorId = getString("anchorId");
        anchorName = getString("anchorName");
        roomId = getString("roomId");
        senderName = getString("senderName");
        teamId = getString("teamId");
        teamName = getString("teamName");
    }

    public String getAnchorAvatar() {
        return anchorAvatar;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

}
