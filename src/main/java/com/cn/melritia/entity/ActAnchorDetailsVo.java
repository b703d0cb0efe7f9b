/*
 * Fills its fields from a JSONObject in parseJson through the base class's getters and keeps the
 * object in json. There is no buildJson, and apart from receivesNum nothing can be changed after
 * parsing.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "actanchordetailsvo"; its keys are the field names.
 */
public class ActAnchorDetailsVo extends JsonParseInterface {

    private String avatar;
    private String name;
    private long receivesNum;
    private String userId;

    @Override
    public String getShortName() {
        return ActAnchorDetailsVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null object leaves every field, including json, at its previous value.
        if (jsonObject == null)
            return;
        json = jsonObject;
        avatar = getString("avatar");
        name = getString("name");
        // The 0 passed to getLong is the default when the key has no usable value.
        receivesNum = getLong("receivesNum", 0);
        userId = getString("userId");
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public long getReceivesNum() {
        return receivesNum;
    }

    /**
     * The only setter, so a caller can change the count locally after parsing.
     */
    public void setReceivesNum(long receivesNum) {
        this.receivesNum = receivesNum;
    }

    public String getUserId() {
        return userId;
    }

}
