/*
 * Holds the count and url of one result. parseJson and buildJson use the same two keys, so
 * building after parsing reproduces both, except a null url, which put leaves out.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "hiteggresultvo"; its keys are the field names.
 */
public class HitEggResultVo extends JsonParseInterface {

    private int count;
    private String url;

    @Override
    public String getShortName() {
        return HitEggResultVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("count", count);
            put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A missing or non-numeric count becomes 0 and a missing url null; a null argument changes
     * nothing.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        count = getInt("count", 0);
        url = getString("url");
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
