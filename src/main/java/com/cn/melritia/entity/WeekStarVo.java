/*
 * Holds one weekly-star entry read from a JSON object. parseJson fills a gift id, image and name
 * from the short keys a, b and c, and a list of WeekAnchorVo from key d. buildJson returns null,
 * so nothing is written back, and getShortName reports "data".
 */
package com.cn.melritia.entity;

import java.util.List;

import org.json.JSONObject;

/**
 * Function:周星
 */
public class WeekStarVo extends JsonParseInterface {
    private int giftId;

    private String giftImg;

    private String giftName;

    private List<WeekAnchorVo> list;

    public int getGiftId() {
        return giftId;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public String getGiftName() {
        return giftName;
    }

    public List<WeekAnchorVo> getList() {
        return list;
    }

    /***
     * "data": {
     * "a": 周星ID
     * "b": 周星图片
     * "c": 周星名称
     * "d": 主播列表
     * }
     **/

    @Override
    public void parseJson(JSONObject json) {
        // A null input returns at once and leaves every field as it was.
        if (json == null) {
            return;
        }
        this.json = json;
        giftId = getInt("a", 0);
        giftImg = getString("b");
        giftName = getString("c");
        // The list is parsed from the object's text form under key d. The double cast through the
        // raw List passes JsonUtil's result on, unchecked, as a List<WeekAnchorVo>.
        list = (List<WeekAnchorVo>) (List) JsonUtil.parseJSonList(WeekAnchorVo.class, json.toString(), "d");
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "data";
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setList(List<WeekAnchorVo> list) {
        this.list = list;
    }
}
