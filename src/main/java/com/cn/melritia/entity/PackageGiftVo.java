package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "packagegiftvo"; its keys are the field names.
 */
public class PackageGiftVo extends JsonParseInterface {

    public String imageRes;
    public String name;

    @Override
    public String getShortName() {
        return PackageGiftVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        imageRes = getString("imageRes");
        name = getString("name");
    }

}
