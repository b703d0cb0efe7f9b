/*
 * Reads a price and a type as ints from one JSON object. Both are read-only afterwards, and
 * nothing here turns them back into JSON.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "priceconfigvo"; its keys are the field names.
 */
public class PriceConfigVo extends JsonParseInterface {

    private int price;
    private int type;

    @Override
    public String getShortName() {
        return PriceConfigVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        // Both keys use getInt with 0 as the second argument, so that value is what a caller sees
        // when a key yields nothing.
        price = getInt("price", 0);
        type = getInt("type", 0);
    }

    public int getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

}
