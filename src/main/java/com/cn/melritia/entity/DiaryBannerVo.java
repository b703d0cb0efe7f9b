/*
 * Read-only banner record. parseJson copies the image URL, link URL and title strings, and the
 * getters return them unchanged; there are no setters or builder.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "diarybannervo"; its keys are the field names.
 */
public class DiaryBannerVo extends JsonParseInterface {

    private String appShowImgUrl;
    private String linkUrl;
    private String title;

    @Override
    public String getShortName() {
        return DiaryBannerVo.class.getSimpleName().toLowerCase();
    }

    /**
     * Null input returns early, so on a fresh instance the three strings stay null.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        appShowImgUrl = getString("appShowImgUrl");
        linkUrl = getString("linkUrl");
        title = getString("title");
    }

    public String getAppShowImgUrl() {
        return appShowImgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

}
