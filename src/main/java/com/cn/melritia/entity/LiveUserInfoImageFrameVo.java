/*
 * Reads an avatar frame's image address, style number and svga address from a service object. It
 * has only getters and is Serializable, so the parsed fields can be serialized as they are.
 */
package com.cn.melritia.entity;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "liveuserinfoimageframevo"; its keys are the field names.
 */
public class LiveUserInfoImageFrameVo extends JsonParseInterface implements Serializable {

    private String imgUrl;
    private int styleType;
    private String svgaUrl;

    @Override
    public String getShortName() {
        return LiveUserInfoImageFrameVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        imgUrl = getString("imgUrl");
        styleType = getInt("styleType", 0);
        svgaUrl = getString("svgaUrl");
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getStyleType() {
        return styleType;
    }

    public String getSvgaUrl() {
        return svgaUrl;
    }

}
