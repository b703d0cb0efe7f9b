/*
 * Holds the result of using a game prop in six public fields, each written and read under a key
 * equal to its name. buildJson and parseJson use the same key set, so what one writes the other
 * reads, and parseJson ignores a null object.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏道具使用后返回的结果
 */

public class GamePropsResult extends JsonParseInterface {

    public int toolId;
    public int spendToolNum;
    public long spendGold;
    public int spendType;
    public int gameType;
    public String roomId;

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("roomId",roomId);
            put("gameType",gameType);
            put("spendType",spendType);
            put("spendGold",spendGold);
            put("toolId",toolId);
            put("spendToolNum",spendToolNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            json = jsonObject;
            roomId = getString("roomId");
            gameType = getInt("gameType", 0);
            spendType = getInt("spendType", 0);
            spendGold = getLong("spendGold", 0L);
            toolId = getInt("toolId", 0);
            spendToolNum = getInt("spendToolNum", 0);
        }
    }

    /**
     * Returns a fixed mixed-case name, unlike the lowercased names of the sibling types.
     */
    @Override
    public String getShortName() {
        return "GamePropsResult";
    }
}
