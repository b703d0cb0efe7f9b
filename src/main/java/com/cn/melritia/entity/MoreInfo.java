/*
 * Holds a named entry with an int image resource and an int type, in public fields. The
 * two-argument constructor fills name and resImage and leaves type at 0, while parseJson fills all
 * three from a service object.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "moreinfo"; its keys are the field names.
 */
public class MoreInfo extends JsonParseInterface {

    public String name;
    public int resImage;
    public int type;

    public MoreInfo() {
    }

    public MoreInfo(String name, int resImage) {
        this.name = name;
        this.resImage = resImage;
    }

    @Override
    public String getShortName() {
        return MoreInfo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        name = getString("name");
        resImage = getInt("resImage", 0);
        type = getInt("type", 0);
    }

}
