package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "mifanlistvo"; its keys are the field names.
 */
public class MiFanListVo extends JsonParseInterface {

    private int count;
    private String dataList;
    private int pageNum;
    private String userDataList;

    @Override
    public String getShortName() {
        return MiFanListVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        count = getInt("count", 0);
        dataList = getString("dataList");
        pageNum = getInt("pageNum", 0);
        userDataList = getString("userDataList");
    }

    public int getCount() {
        return count;
    }

    public String getDataList() {
        return dataList;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getUserDataList() {
        return userDataList;
    }

}
