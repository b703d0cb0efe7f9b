/*
 * Holds one show image of a streamer with an id, a url and a bigUrl, parsed from entries such as
 * the "imgs" list that AnchorGuideInfo reads; buildJson returns a new empty JSONObject and the
 * short name is "anchorshowimgvo".
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

import java.util.Locale;

public class AnchorShowImgVo extends JsonParseInterface  {
    public int id;
    public String url;
    public String bigUrl;

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        this.json = json;
        id = getInt("id", 0);
        url = getString("url");
        bigUrl = getString("bigUrl");
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getShortName() {
        return AnchorShowImgVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

}
