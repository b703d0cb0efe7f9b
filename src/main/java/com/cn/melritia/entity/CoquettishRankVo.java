package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "coquettishrankvo"; its keys are the field names.
 */
public class CoquettishRankVo extends JsonParseInterface {

    private int pageNum;
    private int pagelimit;
    private int type;

    @Override
    public String getShortName() {
        return CoquettishRankVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("pageNum", pageNum);
            put("pagelimit", pagelimit);
            put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJson2() {
        try {
            json = new JSONObject();
            put("pageNum", pageNum);
            put("pagelimit", pagelimit);
            put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        pageNum = getInt("pageNum", 0);
        pagelimit = getInt("pagelimit", 0);
        type = getInt("type", 0);
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPagelimit(int pagelimit) {
        this.pagelimit = pagelimit;
    }

    public void setType(int type) {
        this.type = type;
    }

}
