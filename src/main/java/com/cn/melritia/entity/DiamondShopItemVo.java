/*
 * Reads a single "type" string from a shop item object and exposes it through getType.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "diamondshopitemvo"; its keys are the field names.
 */
public class DiamondShopItemVo extends JsonParseInterface {

    private String type;

    @Override
    public String getShortName() {
        return DiamondShopItemVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        type = getString("type");
    }

    public String getType() {
        return type;
    }

}
