/*
 * Parses a name, two scores kept as strings, and a nested list whose elements become
 * ActProgressLayoutVo objects.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Service entity "actfairyextradatavo"; its keys are the field names.
 */
public class ActFairyExtraDataVo extends JsonParseInterface {

    private List<ActProgressLayoutVo> list;
    private String name;
    private String score1;
    private String score2;

    @Override
    public String getShortName() {
        return ActFairyExtraDataVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null object leaves the previous values in place.
        if (jsonObject == null)
            return;
        json = jsonObject;
        // Serialises the whole object back to text and lets JsonUtil read the array under the key
        // list into ActProgressLayoutVo objects.
        list = JsonUtil.parseJSonList(ActProgressLayoutVo.class, jsonObject.toString(), "list");
        name = getString("name");
        score1 = getString("score1");
        score2 = getString("score2");
    }

    public List<ActProgressLayoutVo> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getScore1() {
        return score1;
    }

    public String getScore2() {
        return score2;
    }

}
