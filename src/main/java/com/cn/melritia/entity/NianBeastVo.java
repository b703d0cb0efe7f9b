/*
 * Reads a default image name and a list of animation images from a service object.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Service entity "nianbeastvo"; its keys are the field names.
 */
public class NianBeastVo extends JsonParseInterface {

    private List<Object> animImageList;
    private String defaultImage;

    @Override
    public String getShortName() {
        return NianBeastVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        defaultImage = getString("defaultImage");
        // json was set one line earlier, so json.toString() is this object's text. If this line
        // ran first, it would parse whatever json held before. Entries are parsed as ImagesVo and
        // cast through a raw List to fit List<Object>.
        animImageList = (List<Object>) (List) JsonUtil.parseJSonList(ImagesVo.class, json.toString(), "animImageList");
    }

    public List<Object> getAnimImageList() {
        return animImageList;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

}
