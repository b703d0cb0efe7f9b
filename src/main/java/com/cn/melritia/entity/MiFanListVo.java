/*
 * Reads one page of fan-club results: a count and a pageNum as ints, plus two lists, with team
 * entries under "dataList" and member entries under "userDataList". Each list is handed to
 * JsonUtil.parseJSonList together with the whole object turned back into text and the key to look
 * under. As a result, the object is serialized twice per parse.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Service entity "mifanlistvo"; its keys are the field names.
 */
public class MiFanListVo extends JsonParseInterface {

    private int count;
    private List<MiFanTeamInfoVo> dataList;
    private int pageNum;
    private List<MiFanUserInfoVo> userDataList;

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
        dataList = JsonUtil.parseJSonList(MiFanTeamInfoVo.class, jsonObject.toString(), "dataList");
        pageNum = getInt("pageNum", 0);
        userDataList = JsonUtil.parseJSonList(MiFanUserInfoVo.class, jsonObject.toString(), "userDataList");
    }

    public int getCount() {
        return count;
    }

    public List<MiFanTeamInfoVo> getDataList() {
        return dataList;
    }

    public int getPageNum() {
        return pageNum;
    }

    public List<MiFanUserInfoVo> getUserDataList() {
        return userDataList;
    }

}
