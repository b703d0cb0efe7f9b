/*
 * Parses a guard payload of room id, image and level from JSON; fields are exposed by getters
 * only, and buildJson returns null.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class Chat2Guard extends JsonParseInterface implements Serializable {

    private String image;
    private int level;
    private String roomId;

    public String getImage() {
        return image;
    }

    public int getLevel() {
        return level;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public String getShortName() {
        return Chat2Guard.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.json = obj;
        roomId = getString("roomId");
        image = getString("image");
        // level is read with 1 as the second argument, whereas the other int reads in these
        // parsers pass 0.
        level = getInt("level", 1);
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }
}
