/*
 * Holds one red-diamond prize from an answer: icon, msg and two separate text forms of the amount,
 * num and numStr. type is the only int. Everything is read-only after parsing.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "reddiamondprizevo"; its keys are the field names.
 */
public class RedDiamondPrizeVo extends JsonParseInterface {

    private String icon;
    private String msg;
    private String num;
    private String numStr;
    private int type;

    @Override
    public String getShortName() {
        return RedDiamondPrizeVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        icon = getString("icon");
        msg = getString("msg");
        // num and numStr are read independently and both kept as String. Neither is derived from
        // the other here.
        num = getString("num");
        numStr = getString("numStr");
        type = getInt("type", 0);
    }

    public String getIcon() {
        return icon;
    }

    public String getMsg() {
        return msg;
    }

    public String getNum() {
        return num;
    }

    public String getNumStr() {
        return numStr;
    }

    public int getType() {
        return type;
    }

}
