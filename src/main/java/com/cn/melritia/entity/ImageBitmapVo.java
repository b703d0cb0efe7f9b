package com.cn.melritia.entity;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "imagebitmapvo"; its keys are the field names.
 */
public class ImageBitmapVo extends JsonParseInterface {

    public Bitmap bitmap;
    public String uri;

    public ImageBitmapVo() {
    }

    public ImageBitmapVo(Bitmap bitmap, String uri) {
        this.bitmap = bitmap;
        this.uri = uri;
    }

    @Override
    public String getShortName() {
        return ImageBitmapVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        uri = getString("uri");
    }

}
