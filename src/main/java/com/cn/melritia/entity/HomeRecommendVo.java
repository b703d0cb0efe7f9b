/*
 * Holds one home-page recommendation: parseJson reads the text and type keys with the shared
 * helpers and hands the nested list to JsonUtil, and getters expose the result. There are no
 * setters and no buildJson override, so the inherited buildJson returns the parsed object itself.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Service entity "homerecommendvo"; its keys are the field names.
 */
public class HomeRecommendVo extends JsonParseInterface {

    private List<Anchorinfo> anchorinfoList;
    private String content;
    private String giftImg;
    private String giftNum;
    private String imageUrl;
    private String nonceId;
    private String title;
    private int type;

    @Override
    public String getShortName() {
        return HomeRecommendVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        // The whole object is turned back into text and passed along with the key
        // "anchorinfoList", so this list comes from JsonUtil rather than from the get helpers.
        anchorinfoList = JsonUtil.parseJSonList(Anchorinfo.class, json.toString(), "anchorinfoList");
        content = getString("content");
        giftImg = getString("giftImg");
        giftNum = getString("giftNum");
        imageUrl = getString("imageUrl");
        nonceId = getString("nonceId");
        title = getString("title");
        type = getInt("type", 0);
    }

    public List<Anchorinfo> getAnchorinfoList() {
        return anchorinfoList;
    }

    public String getContent() {
        return content;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNonceId() {
        return nonceId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

}
