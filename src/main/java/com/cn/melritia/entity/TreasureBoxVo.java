/*
 * Holds one box record read from a JSON object whose fields sit under single-letter keys "a" to
 * "i", and writes back only md5Str under key "b". parseJson fills every field from the inherited
 * json object. buildJson replaces that object with a new one, so calling buildJson after parseJson
 * drops the parsed object held in json. The setters let callers fill the same fields without any
 * JSON.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

public class TreasureBoxVo extends JsonParseInterface {

    /**
     * Each numeric field is read with getInt or getLong and given 0 (or 0L) as the default, so a
     * missing key leaves 0 here.
     */
    private int boxId;
    private String md5Str;
    private int boxNum;
    private String isShow;
    private long dateTime;
    private String priceImage;
    private String priceName;
    private int priceNum;
    private int priceType;

    @Override
    public JSONObject buildJson() {
        try {
            // A fresh object is built on every call, so keys set on json elsewhere do not carry
            // over. org.json's put removes a key when the value is null, so a null md5Str leaves
            // "b" out of the output.
            json = new JSONObject();
            json.put("b", md5Str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getShortName() {
        return "grabboxvo";
    }

    public int getBoxId() {
        return boxId;
    }

    public String getMd5Str() {
        return md5Str;
    }

    public int getBoxNum() {
        return boxNum;
    }

    public String getIsShow() {
        return isShow;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getPriceImage() {
        return priceImage;
    }

    public String getPriceName() {
        return priceName;
    }

    public int getPriceNum() {
        return priceNum;
    }

    public int getPriceType() {
        return priceType;
    }

    @Override
    public void parseJson(JSONObject paramJSONObject) {
        // A null argument returns at once and leaves json and every field as they were.
        if (paramJSONObject == null) {
            return;
        }
        // json must be set before the get calls below, because the inherited getInt, getString and
        // getLong take only a key and read from this object.
        json = paramJSONObject;
        boxId = getInt("a", 0);
        md5Str=getString("b");
        boxNum = getInt("c", 0);
        isShow=getString("d");
        dateTime = getLong("e", 0L);
        priceName = getString("f");
        priceImage = getString("g");
        priceNum = getInt("h", 0);
        priceType = getInt("i", 0);
    }


    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    public void setMd5Str(String md5Str) {
        this.md5Str = md5Str;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

    public void setPriceNum(int priceNum) {
        this.priceNum = priceNum;
    }

    public void setPriceImage(String priceImage) {
        this.priceImage = priceImage;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
