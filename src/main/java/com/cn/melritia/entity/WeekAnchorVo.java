/*
 * Reads one weekly anchor entry out of a received JSON object: ids, levels, type, icon, name,
 * count text and room. It only parses; the getters expose the values and nothing here writes them
 * back to JSON. A null object returns at once and keeps the previous values.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "weekanchorvo"; its keys are the field names.
 */
public class WeekAnchorVo extends JsonParseInterface {

    private String anchorId;
    private String anchorLevel;
    private int anchorType;
    private String icon;
    private String name;
    private String num;
    private String roomId;
    private String userLevel;

    @Override
    public String getShortName() {
        return WeekAnchorVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        // The getString and getInt calls below receive only a key and read from the stored object,
        // so json must be assigned before them.
        json = jsonObject;
        anchorId = getString("anchorId");
        anchorLevel = getString("anchorLevel");
        anchorType = getInt("anchorType", 0);
        icon = getString("icon");
        name = getString("name");
        num = getString("num");
        roomId = getString("roomId");
        userLevel = getString("userLevel");
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public int getAnchorType() {
        return anchorType;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserLevel() {
        return userLevel;
    }

}
