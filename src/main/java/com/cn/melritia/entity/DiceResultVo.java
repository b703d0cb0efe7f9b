/*
 * Read-only dice outcome. parseJson copies onePoint, twoPoint, result and resultId, and the
 * getters expose them unchanged.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "diceresultvo"; its keys are the field names.
 */
public class DiceResultVo extends JsonParseInterface {

    private int onePoint;
    private int result;
    private String resultId;
    private int twoPoint;

    @Override
    public String getShortName() {
        return DiceResultVo.class.getSimpleName().toLowerCase();
    }

    /**
     * Null input leaves every field as it was. onePoint, result and twoPoint are read as ints,
     * while resultId is kept as a string.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        onePoint = getInt("onePoint", 0);
        result = getInt("result", 0);
        resultId = getString("resultId");
        twoPoint = getInt("twoPoint", 0);
    }

    public int getOnePoint() {
        return onePoint;
    }

    public int getResult() {
        return result;
    }

    public String getResultId() {
        return resultId;
    }

    public int getTwoPoint() {
        return twoPoint;
    }

}
