/*
 * Holds one badge: parseJson fills every field from the short keys "a" to "e", and buildJson
 * writes back only the id and the isAdornUserMedal flag under the same keys "a" and "b". The
 * setters change exactly those two fields, so an edited badge can be turned straight into a
 * request body.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 徽章实体
 * 
 * 
 */
public class Badge extends JsonParseInterface {

	private int id;
	private String isAdornUserMedal;
	private String name;
	private String lightenImg;
	private String nickName;// 赠送徽章用户

	@Override
	public String getShortName() {
		return Badge.class.getSimpleName().toLowerCase();
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// The json field is stored before the getters run, because they take only a key.
		this.json = json;
		// A missing "a" gives id 0.
		id = getInt("a", 0);
		isAdornUserMedal = getString("b");
		name = getString("c");
		lightenImg = getString("d");
		nickName = getString("e");
	}

	@Override
	public JSONObject buildJson() {
		try {
			// A new object is built on each call, replacing the stored json, so fields read in
			// parseJson but not written here are dropped.
			json = new JSONObject();
			put("a", id);
			put("b", isAdornUserMedal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLightenImg() {
		return lightenImg;
	}
	
	public String getNickName() {
		return nickName;
	}
	
	public String getIsAdornUserMedal() {
		return isAdornUserMedal;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void setIsAdornUserMedal(String isAdornUserMedal) {
		this.isAdornUserMedal = isAdornUserMedal;
	}
}
