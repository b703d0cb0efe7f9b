/*
 * Reads a level-up notice (avatar, content text and nickname) from a received JSON object and
 * offers only getters. The object is stored in json first because the base getString helper reads
 * from it. A null object changes nothing.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "yearlevelupvo"; its keys are the field names.
 */
public class YearLevelUpVo extends JsonParseInterface {

    private String avatar;
    private String content;
    private String nickName;

    @Override
    public String getShortName() {
        return YearLevelUpVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        avatar = getString("avatar");
        content = getString("content");
        nickName = getString("nickName");
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getNickName() {
        return nickName;
    }

}
