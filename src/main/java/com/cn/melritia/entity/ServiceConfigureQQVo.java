/*
 * Reads a customer-service contact entry from service JSON into an int jumpType, a qq string and a
 * title, exposed through getters. The object is receive-only.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "serviceconfigureqqvo"; its keys are the field names.
 */
public class ServiceConfigureQQVo extends JsonParseInterface {

    private int jumpType;
    private String qq;
    private String title;

    @Override
    public String getShortName() {
        // Returns "serviceconfigureqqvo", the simple name lower-cased with the default locale.
        return ServiceConfigureQQVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // Null input returns early and keeps earlier values.
        if (jsonObject == null)
            return;
        json = jsonObject;
        jumpType = getInt("jumpType", 0);
        qq = getString("qq");
        title = getString("title");
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getQq() {
        return qq;
    }

    public String getTitle() {
        return title;
    }

}
