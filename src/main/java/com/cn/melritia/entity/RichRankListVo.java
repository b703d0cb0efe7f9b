package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "richranklistvo"; its keys are the field names.
 */
public class RichRankListVo extends JsonParseInterface {

    private String list;
    private String richRankVo;
    private String specialExpain;
    private String url;

    @Override
    public String getShortName() {
        return RichRankListVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        list = getString("list");
        richRankVo = getString("richRankVo");
        specialExpain = getString("specialExpain");
        url = getString("url");
    }

    public String getList() {
        return list;
    }

    public String getRichRankVo() {
        return richRankVo;
    }

    public String getSpecialExpain() {
        return specialExpain;
    }

    public String getUrl() {
        return url;
    }

}
