/*
 * Carries a content text and a theme. The setters fill them, buildJson sends them, and parseJson
 * reads the same two keys back. There are no getters, so parsed values are reachable only through
 * the stored json.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "publishvo"; its keys are the field names.
 */
public class PublishVo extends JsonParseInterface {

    private String content;
    private String theme;

    @Override
    public String getShortName() {
        return PublishVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("content", content);
            put("theme", theme);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        content = getString("content");
        theme = getString("theme");
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

}
