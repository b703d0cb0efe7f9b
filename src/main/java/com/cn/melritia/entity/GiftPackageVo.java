/*
 * Keeps a gift-package reply as it is: parseJson stores the given object in json and reads no
 * fields, and no build method is declared here.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "giftpackagevo"; its keys are the field names.
 */
public class GiftPackageVo extends JsonParseInterface {


    @Override
    public String getShortName() {
        return GiftPackageVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
    }

}
