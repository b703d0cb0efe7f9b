/*
 * Holds a gift's image resource id and name in public fields. They are set either by the
 * two-argument constructor or by parseJson, where imageRes has 0 passed as its default.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "packagegiftvo"; its keys are the field names.
 */
public class PackageGiftVo extends JsonParseInterface {

    public int imageRes;
    public String name;

    public PackageGiftVo() {
    }

    public PackageGiftVo(int imageRes, String name) {
        this.imageRes = imageRes;
        this.name = name;
    }

    @Override
    public String getShortName() {
        return PackageGiftVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        imageRes = getInt("imageRes", 0);
        name = getString("name");
    }

}
