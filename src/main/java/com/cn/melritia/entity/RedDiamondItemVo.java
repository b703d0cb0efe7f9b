/*
 * Describes one red-diamond item, read from JSON only. All four keys are kept as strings,
 * including id and needValue, and no setters exist.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "reddiamonditemvo"; its keys are the field names.
 */
public class RedDiamondItemVo extends JsonParseInterface {

    private String desc;
    private String icon;
    private String id;
    private String needValue;

    @Override
    public String getShortName() {
        // Locale.ROOT fixes the lowercase mapping regardless of the device locale, so this always
        // gives "reddiamonditemvo".
        return RedDiamondItemVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        // A missing key leaves the matching field with whatever getString returns for it. Callers
        // converting needValue to a number must handle that.
        desc = getString("desc");
        icon = getString("icon");
        id = getString("id");
        needValue = getString("needValue");
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getNeedValue() {
        return needValue;
    }

}
