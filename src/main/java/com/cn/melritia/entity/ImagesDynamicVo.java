package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "imagesdynamicvo"; its keys are the field names.
 */
public class ImagesDynamicVo extends JsonParseInterface {

    private String bigImage;
    private String smallImage;
    private boolean wide;

    @Override
    public String getShortName() {
        return ImagesDynamicVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        bigImage = getString("bigImage");
        smallImage = getString("smallImage");
        wide = getBoolean("wide", false);
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public boolean isWide() {
        return wide;
    }

}
