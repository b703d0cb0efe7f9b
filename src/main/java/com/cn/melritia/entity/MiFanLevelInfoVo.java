/*
 * Reads a single int, currentLevel, from a service object, with 0 passed as the default.
 * MiFanUserInfoVo builds one from its nested "miFanLevelInfoVo" object.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "mifanlevelinfovo": a fan-club member's level; its keys are the field names.
 */
public class MiFanLevelInfoVo extends JsonParseInterface {

    private int currentLevel;

    @Override
    public String getShortName() {
        return MiFanLevelInfoVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        currentLevel = getInt("currentLevel", 0);
    }

    public int getCurrentLevel() {
        return currentLevel;
    }
}
