/*
 * Reads a gift for new users: icon, msg and numStr, all as text; numStr is kept as received and
 * never turned into a number. Only parseJson fills it, and a null object leaves the fields and
 * json as before.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "newpeoplegiftvo"; its keys are the field names.
 */
public class NewPeopleGiftVo extends JsonParseInterface {

    private String icon;
    private String msg;
    private String numStr;

    @Override
    public String getShortName() {
        return NewPeopleGiftVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        icon = getString("icon");
        msg = getString("msg");
        numStr = getString("numStr");
    }

    public String getIcon() {
        return icon;
    }

    public String getMsg() {
        return msg;
    }

    public String getNumStr() {
        return numStr;
    }

}
