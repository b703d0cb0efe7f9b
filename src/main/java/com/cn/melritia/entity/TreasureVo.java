/*
 * Models a treasure game's prize round. The setters fill gameId, knotPrizeNum and prizePosition,
 * and buildJson or buildJsonPrizeNum sends those three keys. parseJson reads the answer's prize
 * content, id, number, image, name and type, along with the same three keys. Both build methods
 * start a fresh json, so a parsed answer is dropped once a request is built.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "treasurevo"; its keys are the field names.
 */
public class TreasureVo extends JsonParseInterface {

    private String content;
    private int id;
    private String number;
    private String prize;
    private String prizeImage;
    private String prizeName;
    private int prizeType;
    private String gameId;
    private String knotPrizeNum;
    private int prizePosition;

    @Override
    public String getShortName() {
        return TreasureVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("gameId", gameId);
            put("knotPrizeNum", knotPrizeNum);
            // prizePosition is put as an int, while gameId and knotPrizeNum go as strings.
            put("prizePosition", prizePosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the same three keys in the same order as buildJson.
     */
    public JSONObject buildJsonPrizeNum() {
        try {
            json = new JSONObject();
            put("gameId", gameId);
            put("knotPrizeNum", knotPrizeNum);
            put("prizePosition", prizePosition);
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
        content = getString("content");
        // id and prizeType are ints read with 0 as the fallback; number and prize stay strings.
        id = getInt("id", 0);
        number = getString("number");
        prize = getString("prize");
        prizeImage = getString("prizeImage");
        prizeName = getString("prizeName");
        prizeType = getInt("prizeType", 0);
        gameId = getString("gameId");
        knotPrizeNum = getString("knotPrizeNum");
        prizePosition = getInt("prizePosition", 0);
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getPrize() {
        return prize;
    }

    public String getPrizeImage() {
        return prizeImage;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * Stores the number as its decimal text, so setGameId(12) sends "12", the same as
     * setGameId("12").
     */
    public void setGameId(int gameId) {
        this.gameId = String.valueOf(gameId);
    }

    public void setKnotPrizeNum(String knotPrizeNum) {
        this.knotPrizeNum = knotPrizeNum;
    }

    /**
     * Same conversion as setGameId(int): setKnotPrizeNum(5) stores "5".
     */
    public void setKnotPrizeNum(int knotPrizeNum) {
        this.knotPrizeNum = String.valueOf(knotPrizeNum);
    }

    public int getPrizePosition() {
        return prizePosition;
    }

    public void setPrizePosition(int prizePosition) {
        this.prizePosition = prizePosition;
    }

}
