/*
 * Holds a big and a small image string that round-trip through JSON. parseJson reads "bigImage"
 * and "smallImage", and buildJson writes the same two keys from the same fields. There are no
 * accessors, so only the JSON methods reach the values.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "submitimagevo"; its keys are the field names.
 */
public class SubmitImageVo extends JsonParseInterface {

    /** An uploaded image (F2), as the upload answers it and the post (D2) sends it back. */
    private String bigImage;
    private String smallImage;

    @Override
    public String getShortName() {
        return SubmitImageVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public JSONObject buildJson() {
        try {
            // A new JSONObject replaces the stored one before the two keys are put, and a
            // JSONException is printed rather than thrown.
            json = new JSONObject();
            put("bigImage", bigImage);
            put("smallImage", smallImage);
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
        bigImage = getString("bigImage");
        smallImage = getString("smallImage");
    }

}
