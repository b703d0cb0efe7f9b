/*
 * Holds state parsed from a JSON object with single-letter keys a to h: point, remaining play
 * count, ripe status and level, a show-tree flag, a message, a ripe point and a description.
 * buildJson sends back only ripeLevel, under the same key d it is read from, so a parsed or
 * setRipeLevel value round-trips unchanged.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChristmasVo extends JsonParseInterface {
    private int point;

    private int remainPlayCount;

    private String ripeStatus;

    private int ripeLevel;

    private String isShowTree;

    private String msg;

    private int ripePoint;

    private String describe;

    @Override
    public JSONObject buildJson() {
        try {
            // Each call replaces the json field, so keys a to c and e to h from an earlier parse
            // are not in the result.
            json = new JSONObject();
            put("d", ripeLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    public String getDescribe() {
        return describe;
    }

    public String getIsShowTree() {
        return isShowTree;
    }

    public String getMsg() {
        return msg;
    }

    public int getPoint() {
        return point;
    }

    public int getRemainPlayCount() {
        return remainPlayCount;
    }

    public int getRipeLevel() {
        return ripeLevel;
    }

    public int getRipePoint() {
        return ripePoint;
    }

    public String getRipeStatus() {
        return ripeStatus;
    }

    @Override
    public String getShortName() {
        // Derived from the class name, giving "christmasvo"; renaming the class changes this
        // value.
        return ChristmasVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject json) {
        // Null input returns early and keeps every earlier value.
        if (null == json) {
            return;
        }

        this.json = json;
        this.point = getInt("a", 0);
        this.remainPlayCount = getInt("b", 0);
        this.ripeStatus = getString("c");
        this.ripeLevel = getInt("d", 0);
        this.isShowTree = getString("e");
        this.msg = getString("f");
        this.ripePoint = getInt("g", 0);
        this.describe = getString("h");
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setRipeLevel(int ripeLevel) {
        this.ripeLevel = ripeLevel;
    }
}
