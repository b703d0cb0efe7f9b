/*
 * Carries one gift entry for the boost feature: parseJson fills the display and progress fields
 * from a server object, while buildJson sends back only the chosen dedicate amount. The two
 * directions share no keys, so dedicate never comes from parsing and must be set by the caller
 * through setDedicate before building.
 */
package com.cn.melritia.entity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoquettishTeamDevoteVo extends JsonParseInterface {

	private int id; // 礼物id
	private String name; // 礼物名称
	private String icon; // 礼物图片
	private int level; // 礼物等级
	private String giftIcon; // 星碟奖励礼物
	private long maxDedicate; // 助力星碟星碟最大上限
	private long currentDedicate; // 当前星碟数值
	private int isDedicated; // 今日是否已经助力使用 1是使用,0:未使用
	private int dedicate; // 助力星碟数量
	/**
	 * Filled from the avaDedicates entry of the parsed object, keyed by integer.
	 */
	private Map<Integer, Object> avaDedicates; // 可助力星碟数量

	@Override
	public JSONObject buildJson() {
		try {
			// Replaces the shared json field, so a previously parsed object is no longer held; on
			// JSONException the trace is printed and the object is still returned.
			json = new JSONObject();
			put("dedicate", dedicate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String getShortName() {
		return "dedicate";
	}

	public Map<Integer, Object> getAvaDedicates() {
		return avaDedicates;
	}

	public long getCurrentDedicate() {
		return currentDedicate;
	}

	public String getGiftIcon() {
		return giftIcon;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public int getIsDedicated() {
		return isDedicated;
	}

	public int getLevel() {
		return level;
	}

	public long getMaxDedicate() {
		return maxDedicate;
	}

	public String getName() {
		return name;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		this.json = json;
		this.id = getInt("id", 0);
		this.name = getString("name");
		this.icon = getString("icon");
		this.level = getInt("level", 0);
		this.giftIcon = getString("giftIcon");
		this.maxDedicate = getLong("maxDedicate", 0);
		this.currentDedicate = getLong("currentDedicate", 0);
		this.isDedicated = getInt("isDedicated", 0);
		this.avaDedicates = JsonUtil.parseJsonMap(json.toString(), "avaDedicates");
	}

	public void setDedicate(int dedicate) {
		this.dedicate = dedicate;
	}
	
}
