/*
 * Holds one award entry read from a service JSON object. parseJson is the only code that fills the
 * four fields, and the getters expose them unchanged, so an instance reads as empty until
 * parseJson has run on a non-null object.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "awardvo"; its keys are the field names.
 */
public class AwardVo extends JsonParseInterface {

    private int awardCount;
    private String awardIcon;
    private String awardName;
    private int prizeType;

    @Override
    public String getShortName() {
        return AwardVo.class.getSimpleName().toLowerCase();
    }

    /**
     * A null argument returns at once and keeps every field as it was.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        awardCount = getInt("awardCount", 0);
        awardIcon = getString("awardIcon");
        awardName = getString("awardName");
        prizeType = getInt("prizeType", 0);
    }

    public int getAwardCount() {
        return awardCount;
    }

    public String getAwardIcon() {
        return awardIcon;
    }

    public String getAwardName() {
        return awardName;
    }

    public int getPrizeType() {
        return prizeType;
    }

}
