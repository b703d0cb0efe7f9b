/*
 * Reads a room entrance effect into public fields: effect id and level as ints, the user's avatar
 * and nickname as text, and totalGold as a long. Each number has 0 passed as its default, and a
 * null object leaves everything unchanged.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

/**
 * Room entrance effect carried in an IM message's content.
 */
public class NewEnterRoomEffectVo extends JsonParseInterface {

    public int effectsId;
    public int effectLevel;
    public String effectUserAvatar;
    public String effectUserNickname;
    public long totalGold;

    @Override
    public String getShortName() {
        return NewEnterRoomEffectVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        effectsId = getInt("effectsId", 0);
        effectLevel = getInt("effectLevel", 0);
        effectUserAvatar = getString("effectUserAvatar");
        effectUserNickname = getString("effectUserNickname");
        totalGold = getLong("totalGold", 0);
    }
}
