/*
 * Parses a fan-group payload of level, team name, a count and an image URL from JSON into public
 * fields.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class Chat2MFans extends JsonParseInterface implements Serializable {

    public int level;
    public String teamName;
    public int num;
    public String imageUrl;


    @Override
    public void parseJson(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.json = obj;
        level = getInt("level", 0);
        teamName = getString("teamName");
        num = getInt("num", 0);
        // imageUrl is taken from key "url"; getShortName returns the fixed name "fans" instead of
        // one derived from the class.
        imageUrl = getString("url");
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "fans";
    }
}
