/*
 * Describes one special effect a user holds. parseJson reads its id, name, image, explanation,
 * in-use flag and validTime. On the request side, setters fill id and isUsing, and buildJson sends
 * only those two keys, so the other fields never leave the client.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "specialeffectvo"; its keys are the field names.
 */
public class SpecialEffectVo extends JsonParseInterface {

    private String explain;
    private String id;
    private String image;
    private int isUsing;
    private String name;
    private long validTime;

    @Override
    public String getShortName() {
        return SpecialEffectVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            // Replacing json here discards the parsed data; a JSONException is printed and the
            // partly filled object is returned.
            json = new JSONObject();
            put("id", id);
            put("isUsing", isUsing);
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
        id = getString("id");
        image = getString("image");
        isUsing = getInt("isUsing", 0);
        name = getString("name");
        // validTime is read through getLong so values past the int range fit; isUsing is an int,
        // not a boolean.
        validTime = getLong("validTime", 0);
    }

    public String getExplain() {
        return explain;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public int getIsUsing() {
        return isUsing;
    }

    public void setIsUsing(int isUsing) {
        this.isUsing = isUsing;
    }

    public String getName() {
        return name;
    }

    public long getValidTime() {
        return validTime;
    }

}
