/*
 * Holds a reward panel with a title, description, tips and a list of AwardVo items, filled by
 * parseJson; buildJson returns null.
 */
package com.cn.melritia.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class AwardAllVo extends JsonParseInterface implements Serializable {

    private String userId;
    private String title;        // 标题
    private String desc;        // 描述
    private List<AwardVo> awardVoList;    // 奖品列表
    private String tips;

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        this.json = json;

        userId = getString("userId");
        title = getString("title");
        desc = getString("desc");
        // Unlike the list fields of the other classes here, the items are parsed from the text
        // that getString("list") returns, through the two-argument parseJSonList, instead of from
        // the whole JSON text plus a key name.
        awardVoList = (List<AwardVo>) (List) JsonUtil.parseJSonList(AwardVo.class, getString("list"));
        tips = getString("tips");
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return AwardAllVo.class.getSimpleName().toLowerCase();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<AwardVo> getAwardVoList() {
        return awardVoList;
    }

    public void setAwardVoList(List<AwardVo> awardVoList) {
        this.awardVoList = awardVoList;
    }

    /**
     * tips has a getter but no setter, so only parseJson assigns it.
     */
    public String getTips() {
        return tips;
    }
}
