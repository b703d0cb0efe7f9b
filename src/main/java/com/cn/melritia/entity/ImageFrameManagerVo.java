/*
 * Holds one entry with explain, imageUrl, isWear, name, remainingTime, styleId and svgaUrl.
 * parseJson reads all seven keys, but buildJson writes only the first five. styleId and svgaUrl
 * are therefore read-only and are missing from a rebuilt object. Setters exist only for the five
 * written fields.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "imageframemanagervo"; its keys are the field names.
 */
public class ImageFrameManagerVo extends JsonParseInterface {

    private String explain;
    private String imageUrl;
    /**
     * An int read with default 0, so after parsing a missing key and an explicit 0 look the same.
     */
    private int isWear;
    private String name;
    private int remainingTime;
    private int styleId;
    private String svgaUrl;

    @Override
    public String getShortName() {
        return ImageFrameManagerVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /**
     * Replaces json with a new object, so afterwards the parsed styleId and svgaUrl can no longer
     * be reached through the helpers. Null strings are left out by put.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("explain", explain);
            put("imageUrl", imageUrl);
            put("isWear", isWear);
            put("name", name);
            put("remainingTime", remainingTime);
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
        explain = getString("explain");
        imageUrl = getString("imageUrl");
        isWear = getInt("isWear", 0);
        name = getString("name");
        remainingTime = getInt("remainingTime", 0);
        styleId = getInt("styleId", 0);
        svgaUrl = getString("svgaUrl");
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsWear() {
        return isWear;
    }

    public void setIsWear(int isWear) {
        this.isWear = isWear;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStyleId() {
        return styleId;
    }

    public String getSvgaUrl() {
        return svgaUrl;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

}
