/*
 * Reads a lucky gift package's icon, id, message and numStr from a service object, all as text,
 * and keeps the object in the inherited json field. There are only getters, so parseJson is the
 * only way to fill it, and a null object leaves it unchanged.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "luckgiftpackagevo"; its keys are the field names.
 */
public class LuckGiftPackageVo extends JsonParseInterface {

    private String icon;
    private String id;
    private String msg;
    private String numStr;

    @Override
    public String getShortName() {
        return LuckGiftPackageVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        icon = getString("icon");
        id = getString("id");
        msg = getString("msg");
        numStr = getString("numStr");
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getNumStr() {
        return numStr;
    }

}
