/*
 * Holds one participant entry from a service answer. parseJson copies nine keys of a JSON object
 * into fields, and the getters hand them back. Only parsing is overridden here, and no setters
 * exist, so the values change only through another parseJson call.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "participantvo"; its keys are the field names.
 */
public class ParticipantVo extends JsonParseInterface {

    private String acceptGold;
    private String anchorIcon;
    private String anchorLevel;
    private String anchorNickname;
    private int anchorType;
    private String roomId;
    private String simpleName;
    private String uid;
    private String userLevel;

    @Override
    public String getShortName() {
        return ParticipantVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null object returns at once. Every field keeps its previous value (null or 0 on a
        // fresh instance), and json is not replaced.
        if (jsonObject == null)
            return;
        // The helper calls below take only a key, so they read from this stored object. The
        // assignment has to come before them, and it keeps a reference to the caller's object
        // rather than a copy made here.
        json = jsonObject;
        acceptGold = getString("acceptGold");
        anchorIcon = getString("anchorIcon");
        anchorLevel = getString("anchorLevel");
        anchorNickname = getString("anchorNickname");
        // anchorType is the only key read as a number. Both levels, acceptGold and uid stay String
        // fields.
        anchorType = getInt("anchorType", 0);
        roomId = getString("roomId");
        simpleName = getString("simpleName");
        uid = getString("uid");
        userLevel = getString("userLevel");
    }

    public String getAcceptGold() {
        return acceptGold;
    }

    public String getAnchorIcon() {
        return anchorIcon;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public String getAnchorNickname() {
        return anchorNickname;
    }

    public int getAnchorType() {
        return anchorType;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public String getUid() {
        return uid;
    }

    public String getUserLevel() {
        return userLevel;
    }

}
