/*
 * Holds one entry of a rich ranking read from a service JSON object. parseJson copies six keys
 * into fields, and the getters hand them out. There are no setters or build method, so the object
 * is receive-only.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "richrankvo"; its keys are the field names.
 */
public class RichRankVo extends JsonParseInterface {

    private String avatar;
    private String gold;
    private String id;
    private String level;
    private String name;
    private int rankNum;

    @Override
    public String getShortName() {
        return RichRankVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null object leaves every field and the stored json unchanged. json is set first
        // because getString and getInt take only a key and read from it.
        if (jsonObject == null)
            return;
        json = jsonObject;
        avatar = getString("avatar");
        gold = getString("gold");
        id = getString("id");
        level = getString("level");
        name = getString("name");
        // rankNum is the only int here, read with 0 passed as the fallback.
        rankNum = getInt("rankNum", 0);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGold() {
        return gold;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getRankNum() {
        return rankNum;
    }

}
