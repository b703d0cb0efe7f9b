/*
 * Reads one game prize from JSON keys spelled out in full, such as "prizeName" and "number",
 * rather than single letters. Each number falls back to 0 when missing. The object is only parsed,
 * never serialized: buildJson and getShortName both return null. Only the game id, count, prize
 * id, image and name have getters and setters; the other parsed fields are kept but not exposed.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

public class CatchFishGamePrizeVo extends JsonParseInterface {

	private int prizeType;//礼物类型 0为金币 1为宝箱，2脸框,3为礼物,4坐骑,5车厢,6守护，7宝箱

	private int treasureNum;//宝箱编号

	private int libaoType;//礼包类型

	private int spendGold;//扣除金币数

	private int price;//奖品价格

	private String prizeImg;//奖品图片

	private int bigRewardFlag;//大奖标识 0为小奖，1为大奖

	private int gameType;//游戏类型 0-老虎机，1-砸金蛋',2-捕鱼,3-旋转棒'

	private int prizeId;

	private String prizeName;

	private int winning;//是否中奖 1中奖，0不中奖

	private int num;//数量，等于1是金币，对于宝藏等其他来说就是代表时间

	private int gameId;

	private int sortWeight;

	public int getGameId() {
		return gameId;
	}

	public int getNum() {
		return num;
	}

	public int getPrizeId() {
		return prizeId;
	}

	public String getPrizeImg() {
		return prizeImg;
	}

	public String getPrizeName() {
		return prizeName;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}

		// The json field is stored first, because the getters below take only a key.
		this.json = json;

		// The prize id comes from the plain "id" key.
		prizeId = getInt("id", 0);
		gameId = getInt("gameId", 0);
		prizeName = getString("prizeName");
		prizeImg = getString("prizeImage");
		num = getInt("number", 0);
		treasureNum = getInt("treasureNum", 0);
		spendGold = getInt("spendGold", 0);
		gameType = getInt("gameType", 0);
		prizeType = getInt("prizeType", 0);
		winning = getInt("winning", 0);
		price = getInt("price", 0);
		libaoType = getInt("libaoType", 0);
		bigRewardFlag =getInt("bigRewardFlag",0);
		sortWeight = getInt("sortWeight", 0);
	}

	@Override
	public JSONObject buildJson() {
		// This returns null rather than an empty object, so a caller must check for null before
		// using the result.
		return null;
	}

	@Override
	public String getShortName() {
		return null;
	}

	public void setGameId(int gameId) { this.gameId = gameId;}

	public void setNum(int num) { this.num = num; }

	public void setPrizeId(int prizeId) { this.prizeId = prizeId; }

	public void setPrizeImg(String prizeImg) { this.prizeImg = prizeImg; }

	public void setPrizeName(String prizeName) { this.prizeName = prizeName; }
}
