/*
 * Describes a game by id and type for requests and reads a game result back. The three build
 * methods each write gameId and gameType into a new object held in json, while prizeGold and
 * playGameResult come only from parseJson.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "gamevo"; its keys are the field names.
 */
public class GameVo extends JsonParseInterface {

    private long prizeGold;
    private String gameId;
    private String gameType;
    private int playGameResult;

    @Override
    public String getShortName() {
        return GameVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("gameId", gameId);
            put("gameType", gameType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the same two keys as buildJson and, like it, replaces the inherited json object.
     */
    public JSONObject buildJson2() {
        try {
            json = new JSONObject();
            put("gameId", gameId);
            put("gameType", gameType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildJsonOnlyType() {
        try {
            json = new JSONObject();
            put("gameId", gameId);
            put("gameType", gameType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        // prizeGold is read as a long and playGameResult as an int, both with 0 passed as the
        // default.
        prizeGold = getLong("prizeGold", 0);
        gameId = getString("gameId");
        gameType = getString("gameType");
        playGameResult = getInt("playGameResult", 0);
    }

    public long getPrizeGold() {
        return prizeGold;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    /**
     * setGameType(1) stores "1", so gameType stays text whichever overload is used.
     */
    public void setGameType(int gameType) {
        this.gameType = String.valueOf(gameType);
    }

    public int getPlayGameResult() {
        return playGameResult;
    }

}
