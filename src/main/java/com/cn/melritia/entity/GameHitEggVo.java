/*
 * Carries an egg-hitting game request and its result to and from a JSON object with single-letter
 * keys. A request is created through one of the constructors and serialized by buildJson, which
 * writes only the game id, player, room, game type and combo count. A reply is read back by
 * parseJson, which fills fourteen fields. toString joins those same fourteen fields with "*".
 */
package com.cn.melritia.entity;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHitEggVo extends JsonParseInterface {
	/**
	 * Read from key "q" by parseJson and printed by toString; it has no getter.
	 */
	private int toUserVal;
	private int gameId; // 游戏ID
	private int spendGold; // 花费金币
	private int gameType; // 游戏类别
	/**
	 * Filled from key "h" by parseJson and shown in toString only.
	 */
	private int prizeCarId;
	private int prizeGold; // 奖品金币
	private String playUserId; // 砸蛋用户
	private int isUse;
	/**
	 * Filled from key "p" by parseJson and shown in toString only.
	 */
	private int userValue;
	private int isBilling; // 砸蛋者是否计费
	private String roomId; // 房间ID
	private int prizeType;
	private String prizeValue;
	private int seriesConf; // 连击次数
	private String prizeId; // 奖品ID
	private String prizeItemTitle;
	private String prizeItemDesc;
	private String prizeRate;
	private String playGameResult;
	private String playAnchorUserId; //主播用户ID

	/**
	 * @param playUserId
	 *            玩家ID
	 * @param roomId
	 *            房间ID
	 * @param gameType
	 *            游戏类型
	 */
	public GameHitEggVo(String playUserId, String roomId, int gameType) {
		this.playUserId = playUserId;
		this.roomId = roomId;
		this.gameType = gameType;
	}

	/**
	 * @param playUserId
	 *            玩家ID
	 * @param roomId
	 *            房间ID
	 * @param seriesConf
	 *            连击次数
	 * @param gameType
	 *            游戏类型
	 */
	public GameHitEggVo(String playUserId, String roomId, int seriesConf,
			int gameType) {
		// Only this constructor sets seriesConf; the three-argument one leaves it at 0, so
		// buildJson then sends "x" as 0.
		this.playUserId = playUserId;
		this.roomId = roomId;
		this.gameType = gameType;
		this.seriesConf = seriesConf;
	}

	public GameHitEggVo() {
	}

	public int getGameId() {
		return gameId;
	}

	public int getSpendGold() {
		return spendGold;
	}

	public int getGameType() {
		return gameType;
	}

	public String getPlayUserId() {
		return playUserId;
	}

	public int getIsUse() {
		return isUse;
	}

	public int getIsBilling() {
		return isBilling;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public void setPlayUserId(String playUserId) {
		this.playUserId = playUserId;
	}

	public void setIsUse(int isUse) {
		this.isUse = isUse;
	}

	public void setIsBilling(int isBilling) {
		this.isBilling = isBilling;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public int getPrizeType() {
		return prizeType;
	}

	public String getPrizeValue() {
		return prizeValue;
	}

	public void setPrizeType(int prizeType) {
		this.prizeType = prizeType;
	}

	public void setPrizeValue(String prizeValue) {
		this.prizeValue = prizeValue;
	}

	public int getSeriesConf() {
		return seriesConf;
	}

	public void setSeriesConf(int seriesConf) {
		this.seriesConf = seriesConf;
	}

	@Override
	public String getShortName() {
		return "gamevo";
	}

	@Override
	public void parseJson(JSONObject result) {
		NSLogUtils.i("xxx", result);
		// A null result leaves every field unchanged, including json.
		if (result != null) {
			// Must be assigned before the getInt and getString calls below, which take only a key
			// and so read from the inherited json.
			this.json = result;
			gameId = getInt("a", 0);
			spendGold = getInt("d", 0);
			gameType = getInt("e", 0);
			prizeCarId = getInt("h", 0);
			prizeGold = getInt("i", 0);
			playUserId = getString("k");
			isUse = getInt("n", 0);
			userValue = getInt("p", 0);
			toUserVal = getInt("q", 0);
			isBilling = getInt("r", 0);
			roomId = getString("s");
			prizeType = getInt("v", 0);
			prizeValue = getString("w");
			seriesConf = getInt("x", 0);
		}
	}

	@Override
	public JSONObject buildJson() {
		try {
			// A new object on each call, so values from an earlier parseJson are not sent back;
			// only keys a, k, s, e and x are written.
			json = new JSONObject();
			put("a", gameId);
			put("k", playUserId);
			put("s", roomId);
			put("e", gameType);
			put("x", seriesConf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String toString() {
		// Example: gameId 3, spendGold 10 and every other field 0 or null gives
		// "3*10*0*0*0*null*0*0*0*0*null*0*null*0", in the same order in which parseJson reads the
		// fields.
		String vo = gameId + "*" + spendGold + "*" + gameType + "*"
				+ prizeCarId + "*" + prizeGold + "*" + playUserId + "*" + isUse
				+ "*" + userValue + "*" + toUserVal + "*" + isBilling + "*"
				+ roomId + "*" + prizeType + "*" + prizeValue + "*" + seriesConf;
		return vo;
	}
}
