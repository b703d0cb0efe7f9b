/*
 * Describes one task: code, content, icon, title, prize, status and a list of prizes. parseJson
 * reads all of them, while buildJson sends only code and status, so a caller can change status
 * with setStatus and send it together with the task's code. MeTaskStickyGridHeadersVo builds one
 * of these from its nested object.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Service entity "mytaskvo"; its keys are the field names.
 */
public class MyTaskVo extends JsonParseInterface {

    private String code;
    private String content;
    private String icon;
    private int prize;
    private List<Object> prizeVoList;
    private int status;
    private String title;

    @Override
    public String getShortName() {
        return MyTaskVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("code", code);
            put("status", status);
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
        code = getString("code");
        content = getString("content");
        icon = getString("icon");
        prize = getInt("prize", 0);
        // The list is parsed as RedDiamondPrizeVo entries from the whole object's text, then cast
        // through a raw List to fit the List<Object> field, so callers must cast the elements
        // back.
        prizeVoList = (List) JsonUtil.parseJSonList(RedDiamondPrizeVo.class, jsonObject.toString(), "prizeVoList");
        status = getInt("status", 0);
        title = getString("title");
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public int getPrize() {
        return prize;
    }

    public List<Object> getPrizeVoList() {
        return prizeVoList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

}
