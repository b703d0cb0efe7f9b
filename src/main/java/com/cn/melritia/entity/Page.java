/*
 * Paging settings for a list request and its reply. Callers set pageNum and pagelimit and call
 * buildJson2 for the request, and parseJson stores the reply's short keys in the same fields as
 * text. buildJson also writes count, using the long names rather than the short ones that
 * parseJson reads.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging block "page": requests carry pageNum and pagelimit, answers "a" count, "b" pageNum and
 * "c" pagelimit, all as text.
 */
public class Page extends JsonParseInterface {

    private String count;
    private String pageNum;
    private String pagelimit;

    @Override
    public String getShortName() {
        return Page.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("count", count);
            put("pageNum", pageNum);
            put("pagelimit", pagelimit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Only the page asked for and its size. */
    public JSONObject buildJson2() {
        try {
            // A fresh object each time, so a reply kept in json by parseJson is dropped.
            json = new JSONObject();
            put("pageNum", pageNum);
            put("pagelimit", pagelimit);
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
        // All three stay as text, so a caller wanting numbers must parse them; for example, "20"
        // becomes 20.
        count = getString("a");
        pageNum = getString("b");
        pagelimit = getString("c");
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPagelimit() {
        return pagelimit;
    }

    public void setPagelimit(String pagelimit) {
        this.pagelimit = pagelimit;
    }
}
