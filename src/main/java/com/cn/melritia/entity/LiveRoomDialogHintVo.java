/*
 * Maps no fields: parseJson only keeps a non-null object in the inherited json field, so any data
 * is read through that object, and a null input changes nothing.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "liveroomdialoghintvo"; its keys are the field names.
 */
public class LiveRoomDialogHintVo extends JsonParseInterface {


    @Override
    public String getShortName() {
        return LiveRoomDialogHintVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
    }

}
