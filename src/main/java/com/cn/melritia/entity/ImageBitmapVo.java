package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "imagebitmapvo"; its keys are the field names.
 */
public class ImageBitmapVo extends JsonParseInterface {

    public String bitmap;
    public String uri;

    @Override
    public String getShortName() {
        return ImageBitmapVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        bitmap = getString("bitmap");
        uri = getString("uri");
    }

}
