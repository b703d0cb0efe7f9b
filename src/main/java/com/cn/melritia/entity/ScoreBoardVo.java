/*
 * Carries the state of a PK scoreboard received as JSON. parseJson reads keys "a" to "k" into the
 * fields and parses the participant list from "c" into ParticipantVo objects. Only the participant
 * list and the time limit have setters for changes after parsing. buildJson returns null, so the
 * board is not built back into JSON here.
 */
package com.cn.melritia.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ScoreBoardVo extends JsonParseInterface implements Serializable {
    private String chall; //PK内容
    private String beChallList;  //是不是主播  "1"是主播   "0是副播
    private List<ParticipantVo> participantVoList;
    private int model; //模式
    private String gifts; //PK礼物
    private String resultStatus; //PK进程
    private String sbTime;   //PK所用时间
    private long timeLimit; //PK限时
    private int beChallId; //pk对象Id,  如果是在主播端接收，则自己Id;
    private String isShow;
    private int codex; //PK附加内容  0,默认  1,PK神助攻  2.PK预置附加值超级神助攻
    public ScoreBoardVo() {
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        chall = getString("a");
        beChallList = getString("b");
        // The list is parsed from the whole object's text under key "c", then cast through a raw
        // List to a typed list without a compile-time check.
        participantVoList = (List<ParticipantVo>) (List) JsonUtil.parseJSonList(ParticipantVo.class, jsonObject.toString(), "c");
        model = getInt("d", 0);
        gifts = getString("e");
        resultStatus = getString("f");
        sbTime = getString("g");
        // timeLimit is read as a long with 0 as fallback, while sbTime stays the string as sent.
        timeLimit = getLong("h", 0);
        beChallId = getInt("i", 0);
        isShow = getString("j");
        // codex falls back to 0, the default mode in the field's comment.
        codex = getInt("k", 0);
    }

    @Override
    public String getShortName() {
        return ScoreBoardVo.class.getSimpleName().toLowerCase();
    }

    public String getChall() {
        return chall;
    }


    public String getBeChallList() {
        return beChallList;
    }


    public List<ParticipantVo> getParticipantVoList() {
        return participantVoList;
    }

    public void setParticipantVoList(List<ParticipantVo> participantVoList) {
        this.participantVoList = participantVoList;
    }

    public int getModel() {
        return model;
    }

    public String getGifts() {
        return gifts;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getSbTime() {
        return sbTime;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public int getBeChallId() {
        return beChallId;
    }

    public String getIsShow() {
        return isShow;
    }

    public int getCodex() {
        return codex;
    }
}
