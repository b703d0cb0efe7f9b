/*
 * Parses the launch-page settings: two image strings, a jump target with its int type, and a theme
 * type. getimgSet(String) turns an image string into an ordered set of URLs, reading it as a JSON
 * array first and falling back to a comma split.
 */
package com.cn.melritia.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Service entity "appstartuppagevo"; its keys are the field names.
 */
public class AppStartUpPageVo extends JsonParseInterface {

    private String imgArr;
    private String jumpTarget;
    private int jumpType;
    private int themeType;
    private String imgSet;

    @Override
    public String getShortName() {
        return AppStartUpPageVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        imgArr = getString("imgArr");
        jumpTarget = getString("jumpTarget");
        jumpType = getInt("jumpType", 0);
        themeType = getInt("themeType", 0);
        imgSet = getString("imgSet");
    }

    public String getImgArr() {
        return imgArr;
    }

    public String getJumpTarget() {
        return jumpTarget;
    }

    public int getJumpType() {
        return jumpType;
    }

    public int getThemeType() {
        return themeType;
    }

    /**
     * The no-argument getter returns the raw imgSet string without parsing it.
     */
    public String getimgSet() {
        return imgSet;
    }

    /**
     * The launch image URLs of imgArr (a JSON array, or a comma-separated list) as a set; null
     * when there are none.
     */
    public Set<String> getimgSet(String arr) {
        // Null or blank input returns null, not an empty set, so callers must check the result.
        if (arr == null || arr.trim().length() == 0)
            return null;
        // LinkedHashSet keeps the order in which each URL first appears and drops repeats, so
        // ["a","b","a"] gives a, b.
        Set<String> set = new LinkedHashSet<>();
        try {
            JSONArray array = new JSONArray(arr);
            // Elements that are not strings are added as their text form.
            for (int i = 0; i < array.length(); i++)
                set.add(array.optString(i));
        } catch (JSONException e) {
            // Text that is not a JSON array, such as "a.png, b.png", is split on commas and
            // trimmed to a.png and b.png; an empty piece, as in "a,,b", adds an empty string to
            // the set.
            for (String url : arr.split(","))
                set.add(url.trim());
        }
        return set;
    }

}
