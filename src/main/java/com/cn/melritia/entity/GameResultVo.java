/*
 * Holds the outcome of a game activity such as a wheel spin: the game id, the prize's type, id,
 * name and count, the prizes left and the plays left. buildJson and parseJson map these seven
 * fields to keys a to g in the same order, so the two agree. roomId is set only through the
 * two-argument constructor and appears in toString, but in neither JSON method.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏类活动结果
 * Gamble:博彩
 * 转盘结果Vo
 */
public class GameResultVo extends JsonParseInterface {

    /**
     * 游戏id
     */
    private int gameId;
    /**
     * 奖品类型
     */
    private int gamePrizeType;
    /**
     * 奖品ID
     */
    private int gamePrizeId;
    /**
     * 奖品剩余数量
     */
    private int prizeRemainSum;
    /**
     * 奖品名称
     */
    private String gamePrizeName;
    /**
     * 奖品数量
     */
    private int gamePrizeNum;
    /**
     * 房间Id
     */
    private String roomId;
    /**
     * 剩余次数
     */
    private int remainPlayTimes;

    /**
     * Creates a new object in json and fills keys a to g. A JSONException is printed, and the
     * object built so far is returned.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("a", gameId);
            put("b", gamePrizeType);
            put("c", gamePrizeId);
            put("d", prizeRemainSum);
            put("e", gamePrizeName);
            put("f", gamePrizeNum);
            put("g", remainPlayTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public int getGameId() {
        return gameId;
    }

    public int getGamePrizeId() {
        return gamePrizeId;
    }

    public String getGamePrizeName() {
        return gamePrizeName;
    }

    public int getGamePrizeNum() {
        return gamePrizeNum;
    }

    public int getGamePrizeType() {
        return gamePrizeType;
    }

    public int getPrizeRemainSum() {
        return prizeRemainSum;
    }

    public int getRemainPlayTimes() {
        return remainPlayTimes;
    }

    /**
     * A null object leaves all fields unchanged. Otherwise each key a to g is read, with 0 as the
     * second argument for the int fields, and roomId keeps whatever value the constructor gave it.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            json = jsonObject;
            gameId = getInt("a", 0);
            gamePrizeType = getInt("b", 0);
            gamePrizeId = getInt("c", 0);
            prizeRemainSum = getInt("d", 0);
            gamePrizeName = getString("e");
            gamePrizeNum = getInt("f", 0);
            remainPlayTimes=getInt("g",0);
        }
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGamePrizeId(int gamePrizeId) {
        this.gamePrizeId = gamePrizeId;
    }

    public void setGamePrizeName(String gamePrizeName) {
        this.gamePrizeName = gamePrizeName;
    }

    public void setGamePrizeNum(int gamePrizeNum) {
        this.gamePrizeNum = gamePrizeNum;
    }

    public void setGamePrizeType(int gamePrizeType) {
        this.gamePrizeType = gamePrizeType;
    }

    public void setPrizeRemainSum(int prizeRemainSum) {
        this.prizeRemainSum = prizeRemainSum;
    }

    public void setRemainPlayTimes(int remainPlayTimes) {
        this.remainPlayTimes = remainPlayTimes;
    }

    /**
     * Lists every field, including roomId. remainPlayTimes is wrapped in quotes like the string
     * fields, so 3 plays print as remainPlayTimes='3'.
     */
    @Override
    public String toString() {
        return "GameResultVo{" +
                "gameId=" + gameId +
                ", gamePrizeType=" + gamePrizeType +
                ", gamePrizeId=" + gamePrizeId +
                ", prizeRemainSum=" + prizeRemainSum +
                ", gamePrizeName='" + gamePrizeName + '\'' +
                ", gamePrizeNum=" + gamePrizeNum +
                ", roomId='" + roomId + '\'' +
                ", remainPlayTimes='" + remainPlayTimes + '\'' +
                '}';
    }

    /**
     * The three constructors differ only in which of gameId and roomId they set. Fields they leave
     * out keep Java defaults: 0 for ints and null for roomId.
     */
    public GameResultVo() {
    }

    public GameResultVo(int gameId) {
        this.gameId = gameId;
    }

    public GameResultVo(int gameId, String roomId) {
        this.gameId = gameId;
        this.roomId = roomId;
    }

    @Override
    public String getShortName() {
        return "gameresultvo";
    }
}
