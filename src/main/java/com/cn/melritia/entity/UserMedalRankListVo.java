/*
 * Reads one page of a medal ranking: paging counters plus a list of UserMedalRankVo rows taken
 * from the "data" key.
 */
package com.cn.melritia.entity;

import java.util.List;

import org.json.JSONObject;

public class UserMedalRankListVo extends JsonParseInterface {

    private int pageLimit;
    private int pageCount;
    private int count;
    private int pageNum;
    private List<UserMedalRankVo> dataList;

    public int getCount() {
        return count;
    }

    public List<UserMedalRankVo> getDataList() {
        return dataList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    public int getPageNum() {
        return pageNum;
    }

    @Override
    public String getShortName() {
        return "page";
    }

    @Override
    public void parseJson(JSONObject paramJSONObject) {
        // A null argument leaves json and all fields as they were.
        if (paramJSONObject == null) {
            return;
        }
        json = paramJSONObject;
        pageLimit = getInt("pageLimit", 0);
        pageCount = getInt("pageCount", 0);
        count = getInt("count", 0);
        pageNum = getInt("pageNum", 0);
        // Hands the whole object's text and the key "data" to JsonUtil. The cast through the raw
        // List lets the returned list be viewed as List<UserMedalRankVo> without a compile error,
        // but the element types are not checked at this point.
        dataList = (List<UserMedalRankVo>) (List) JsonUtil.parseJSonList(UserMedalRankVo.class, paramJSONObject.toString(), "data");
    }

    /**
     * Always returns null, so this class is only read from JSON and never written.
     */
    @Override
    public JSONObject buildJson() {
        return null;
    }
}
