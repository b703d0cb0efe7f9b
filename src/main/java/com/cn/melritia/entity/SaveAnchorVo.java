/*
 * Holds the contribution state of an anchor-rescue event, read from a JSON object. parseJson fills
 * the counters and flags from keys "a" to "f" and the detail list from "g", and the getters expose
 * them. The object is only read here, since buildJson returns null.
 */
package com.cn.melritia.entity;

import java.util.List;

import org.json.JSONObject;

/**
 * 救助主播VO
 */
public class SaveAnchorVo extends JsonParseInterface {
    private int total; //获得的贡献值
    private int ripeLevel; //贡献等级
    private int ripePoint; //贡献值
    private int OpenStatus; //建房时是否已经获足贡献值
    private String showMsg;
    private String showSeedFlag;
    private List<ActAnchorDetailsVo> saveAnchorDetailsVos;
    public SaveAnchorVo() {

    }

    @Override
    public String toString() {
        return "SaveAnchorVo{ " +
                "total="+total +
                " ripeLevel="+ ripeLevel +
                " ripePoint="+ ripePoint +
                " showMsg="+ showMsg +
                " showSeedFlag="+showSeedFlag +
                " OpenStatus="+OpenStatus +
                "' saveAnchorDetailsVos="+saveAnchorDetailsVos+
                "'";
    }

    public int getOpenStatus() {
        return OpenStatus;
    }

    public int getRipeLevel() {
        return ripeLevel;
    }

    public int getRipePoint() {
        return ripePoint;
    }

    public List<ActAnchorDetailsVo> getSaveAnchorDetailsVos() {
        return saveAnchorDetailsVos;
    }

    @Override
    public String getShortName() {
        return SaveAnchorVo.class.getSimpleName().toLowerCase();
    }

    public String getShowMsg() {
        return showMsg;
    }

    public String getShowSeedFlag() {
        return showSeedFlag;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        // Missing numeric keys fall back to 0.
        total = getInt("a",0);
        ripeLevel = getInt("b", 0);
        ripePoint = getInt("c",0);
        showMsg = getString("d");
        showSeedFlag = getString("e");
        OpenStatus = getInt("f",0);
        // The detail list is parsed from the whole object's text under key "g". The cast through a
        // raw List turns the helper's result into a list of ActAnchorDetailsVo without a
        // compile-time check.
        saveAnchorDetailsVos = (List<ActAnchorDetailsVo>) (List) JsonUtil.parseJSonList(ActAnchorDetailsVo.class,jsonObject.toString(), "g");
    }
}
