package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "submitimagevo"; its keys are the field names.
 */
public class SubmitImageVo extends JsonParseInterface {


    @Override
    public String getShortName() {
        return SubmitImageVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
    }

}
