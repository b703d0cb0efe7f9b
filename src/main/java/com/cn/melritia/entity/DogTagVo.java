/*
 * Converts three strings (name, image and color) to and from JSON using the same plain keys in
 * both directions, so the output of buildJson parses back into the same field values.
 */
package com.cn.melritia.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
 * "name": "银卡", 名字，
 * "image": "http: xxxxxxxxxx.png/jpg", 图标显示
 * "color": "string" 显示条颜色。
 * }
 */
public class DogTagVo extends JsonParseInterface implements Serializable {

    private String name;
    private String image;
    private String color;

    @Override
    public void parseJson(JSONObject jsonObject) {
        // Null input keeps the earlier values.
        if (jsonObject == null) {
            return;
        }

        this.json = jsonObject;

        name = getString("name");
        image = getString("image");
        color = getString("color");
    }

    @Override
    public JSONObject buildJson() {
        try {

            // Rebuilt on each call. A JSONException leaves a partial object, which is still
            // returned.
            json = new JSONObject();

            put("name", name);
            put("image", image);
            put("color", color);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public String getShortName() {
        // Returns "dogtagvo".
        return DogTagVo.class.getSimpleName().toLowerCase();
    }

    public String getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
