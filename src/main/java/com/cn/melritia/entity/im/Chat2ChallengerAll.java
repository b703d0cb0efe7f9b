/*
 * Adds the fields of a server-wide challenge broadcast on top of the two challenger sides that
 * Chat2ChallengerBase reads.
 */
package com.cn.melritia.entity.im;

import org.json.JSONObject;

/**
 * 有人发起挑战  全服广播
 */
public class Chat2ChallengerAll extends Chat2ChallengerBase{

    public int pkType;
    public int pkTime;
    public int model;
    public String gifts;
    public long timeLimit;
    @Override
    public void parseJson(JSONObject object) {
        super.parseJson(object);
        pkType = getInt("pkType",0);
        pkTime = getInt("pkTime",0);
        // The model number comes from the key modle, spelled that way.
        model = getInt("modle",0);
        gifts = getString("gifts");
        timeLimit = getLong("timeLimit",0L);
    }
}
