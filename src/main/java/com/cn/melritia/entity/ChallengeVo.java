/*
 * Holds one PK challenge between two rooms, parsed from keys "a" to "r". Keys "a" to "e" describe
 * the challenger and "f" to "j" the one being challenged, in the same order: user id, name,
 * avatar, room id, coins. The challenge id, mode, gifts, time limit, display flag, result, gift
 * names and total time follow. buildJson writes only the challenger user id under "a". Only pkTime
 * has a setter, so the other fields change only through a new parseJson call.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeVo extends JsonParseInterface {
    private String	challengerUserId;//挑战者用户ID
    private String	challengerName;//挑战者昵称
    private String	challengerAvatar;//挑战者头像地址
    private String	challengerRoomId;//挑战者房主用户ID
    private long	challengerGolds;//挑战者PK币
    private String	beChallengerUserId;//被挑战者用户ID
    private String	beChallengerName;//被挑战者昵称
    private String	beChallengerAvatar;//被挑战者头像地址
    private String	beChallengerRoomId;//被挑战者房主用户ID
    private long	beChallengerGolds;//被挑战者PK币
    private int		challengerId;//挑战ID
    private int		model;//模式：1：积分模式，2：PK币模式，3：话题模式
    private String	gifts;//礼物ID串
    private long	timeLimit;//时间限定：是：3：负责失败模式1100：普通模式
    private String	isShow;//挑战者礼物换行，默认:Y：换行，N:不换行
    private int		resultStatus;//结果：1:成功,2:失败,3:平局,4：取消挑战
    private String	giftNames;//礼物名称
    private int		pkTime;//PK的总时间

    public int getPkTime() {
        return pkTime;
    }

    public void setPkTime(int pkTime) {
        this.pkTime = pkTime;
    }

    public String getGiftNames() {
        return giftNames;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public String getIsShow() {
        return isShow;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public String getGifts() {
        return gifts;
    }

    public int getModel() {
        return model;
    }

    public int getChallengerId() {
        return challengerId;
    }

    public long getBeChallengerGolds() {
        return beChallengerGolds;
    }

    public String getBeChallengerRoomId() {
        return beChallengerRoomId;
    }

    public String getBeChallengerAvatar() {
        return beChallengerAvatar;
    }

    public String getBeChallengerName() {
        return beChallengerName;
    }

    public String getBeChallengerUserId() {
        return beChallengerUserId;
    }

    public long getChallengerGolds() {
        return challengerGolds;
    }

    public String getChallengerRoomId() {
        return challengerRoomId;
    }

    public String getChallengerAvatar() {
        return challengerAvatar;
    }

    public String getChallengerName() {
        return challengerName;
    }

    public String getChallengerUserId() {
        return challengerUserId;
    }

    @Override
    public String getShortName() {
        return ChallengeVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // The json field is stored first, because the getters below take only a key.
        this.json = json;
        challengerUserId = getString("a");
        challengerName = getString("b");
        challengerAvatar = getString("c");
        challengerRoomId = getString("d");
        // The coin totals use getLong with default 0, so a missing value reads as zero coins
        // rather than failing.
        challengerGolds = getLong("e", 0);
        beChallengerUserId = getString("f");
        beChallengerName = getString("g");
        beChallengerAvatar = getString("h");
        beChallengerRoomId = getString("i");
        beChallengerGolds = getLong("j", 0);
        challengerId = getInt("k", 0);
        // A missing "l" gives mode 1, the points mode in the field comment, rather than 0.
        model = getInt("l", 1);
        gifts = getString("m");
        timeLimit = getLong("n", 0);
        isShow = getString("o");
        // A missing "p" gives result 1, the success value in the field comment, so an absent
        // result reads as success.
        resultStatus = getInt("p", 1);
        giftNames = getString("q");
        // A missing "r" gives a total time of 0.
        pkTime = getInt("r",0);
    }

    @Override
    public JSONObject buildJson() {
        try {
            // A new object is built on each call, replacing the stored json, so the parsed fields
            // other than challengerUserId are dropped from it.
            json = new JSONObject();
            put("a", challengerUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
