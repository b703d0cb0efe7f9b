/*
 * Holds a rich-rank page: a list of RichRankVo entries, an optional single RichRankVo, an
 * explanatory text and a url. The list is parsed through JsonUtil from the serialized object. The
 * single entry is parsed directly from its nested object.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Service entity "richranklistvo"; its keys are the field names.
 */
public class RichRankListVo extends JsonParseInterface {

    private List<RichRankVo> list;
    private RichRankVo richRankVo;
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
        // The whole stored object is turned back into text for JsonUtil, which pulls the array
        // under "list".
        list = JsonUtil.parseJSonList(RichRankVo.class, json.toString(), "list");
        // optJSONObject returns null when the key is missing or is not an object. In that case
        // richRankVo is not rebuilt, so on a reused instance it keeps the value from an earlier
        // parse.
        JSONObject rankObject = json.optJSONObject("richRankVo");
        if (rankObject != null) {
            richRankVo = new RichRankVo();
            richRankVo.parseJson(rankObject);
        }
        specialExpain = getString("specialExpain");
        url = getString("url");
    }

    public List<RichRankVo> getList() {
        return list;
    }

    public RichRankVo getRichRankVo() {
        return richRankVo;
    }

    public String getSpecialExpain() {
        return specialExpain;
    }

    public String getUrl() {
        return url;
    }

}
