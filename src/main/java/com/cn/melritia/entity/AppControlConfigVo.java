/*
 * Holds one app feature switch with its type, open flag, level, background image, page link and
 * usage limits, read from short JSON keys. buildJson writes back only type, isOpen and level,
 * under the same keys "a", "b" and "c" that parseJson reads, so a parse then build round trip
 * keeps just those three.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

public class AppControlConfigVo extends JsonParseInterface {

    private String bgUrl;    // 背景图
    private int gameExplainId;    // 游戏说明id
    private int type;    // 游戏类型
    private String isOpen;    // 是否开启
    private int level;    // 用户等级
    private String h5Url;
    private int userLevel = 0;    // 使用用户等级
    private int strictMode = 0;    // 是否需要在护模式下使用

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();

            json.put("a", type);
            json.put("b", isOpen);
            json.put("c", level);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        this.json = json;
        type = getInt("a", 0);
        isOpen = getString("b");
        level = getInt("c", 0);
        bgUrl = getString("d");
        h5Url = getString("e");
        // Key "f" is not read; userLevel, strictMode and gameExplainId come from "g", "h" and "i",
        // each with 0 as the fallback.
        userLevel = getInt("g", 0);
        strictMode = getInt("h", 0);
        gameExplainId = getInt("i", 0);
    }

    @Override
    public String getShortName() {
        return "appconfigvo";
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public int getGameExplainId() {
        return gameExplainId;
    }

    public int getType() {
        return type;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public int getLevel() {
        return level;
    }

    public String getH5Url() {
        return h5Url;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getStrictMode() {
        return strictMode;
    }

}
