package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "imagesdynamicvo"; its keys are the field names.
 */
public class ImagesDynamicVo extends JsonParseInterface {

    private String bigImage;
    private String smallImage;
    private int width;
    private int height;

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
        width = getInt("width", 0);
        height = getInt("height", 0);
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getSmallImage() {
        return smallImage;
    }

    /** A landscape image (wider than high); shown alone at a wide ratio. */
    public boolean isWide() {
        return width > height;
    }

}
