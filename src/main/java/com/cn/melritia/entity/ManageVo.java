package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "managevo"; its keys are the field names.
 */
public class ManageVo extends JsonParseInterface {


    @Override
    public String getShortName() {
        return ManageVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
    }

}
