/*
 * Holds progress figures parsed from an answer: current and level experience as ints, plus a rank
 * and a rankUserID as strings. currentExp alone has a setter, so a caller can adjust it locally.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "progressbarvo"; its keys are the field names.
 */
public class ProgressbarVo extends JsonParseInterface {

    private int currentExp;
    private int levelExp;
    private String rank;
    private String rankUserID;

    @Override
    public String getShortName() {
        return ProgressbarVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        currentExp = getInt("currentExp", 0);
        levelExp = getInt("levelExp", 0);
        rank = getString("rank");
        rankUserID = getString("rankUserID");
    }

    public int getCurrentExp() {
        return currentExp;
    }

    /**
     * The value set here lasts until the next parseJson, which overwrites currentExp along with
     * every other field.
     */
    public void setCurrentExp(int currentExp) {
        this.currentExp = currentExp;
    }

    public int getLevelExp() {
        return levelExp;
    }

    public String getRank() {
        return rank;
    }

    public String getRankUserID() {
        return rankUserID;
    }

}
