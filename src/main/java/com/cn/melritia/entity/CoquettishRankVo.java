/*
 * Holds paging and type values for a rank query. All three are stored as strings, and the int
 * setter overloads convert with String.valueOf, so buildJson and buildJson2 emit them as strings
 * under the same three keys.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "coquettishrankvo"; its keys are the field names.
 */
public class CoquettishRankVo extends JsonParseInterface {

    private String pageNum;
    private String pagelimit;
    private String type;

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

    /**
     * Same three keys as buildJson, and it likewise replaces json.
     */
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

    /**
     * Null input keeps the current values; otherwise all three keys are read back with getString
     * to match the string fields.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        pageNum = getString("pageNum");
        pagelimit = getString("pagelimit");
        type = getString("type");
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * For example, setPageNum(2) stores "2", so the built object has pageNum "2" rather than the
     * number 2.
     */
    public void setPageNum(int pageNum) {
        this.pageNum = String.valueOf(pageNum);
    }

    public void setPagelimit(String pagelimit) {
        this.pagelimit = pagelimit;
    }

    public void setPagelimit(int pagelimit) {
        this.pagelimit = String.valueOf(pagelimit);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType(int type) {
        this.type = String.valueOf(type);
    }

}
